/*
 * Shows per-question results for one survey inside the activity that hosts it. onCreateView reads
 * surveyId and isOpen from that activity's intent, wires the back text to finish the activity,
 * then accessData builds a model and presenter and requests the result. The presenter answers
 * through showVoteDetailResultView, which fills the list. showLoading and hideLoading do nothing,
 * so no progress dialog appears.
 */
package com.pelmevik.bosch.vote.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.vote.VoteContract;
import com.pelmevik.bosch.vote.adapter.VoteResultAdapter;
import com.pelmevik.bosch.vote.bean.Question;
import com.pelmevik.bosch.vote.bean.SurveyDetail;
import com.pelmevik.bosch.vote.model.VoteModel;
import com.pelmevik.bosch.vote.presenter.VotePresenter;

import java.util.List;

public class VoteResultFragment extends Fragment implements VoteContract.VoteDetailResultView {

    private VotePresenter mPresenter;

    private ListView mListView;

    private List<Question> mModels;

    private Integer mIsOpen;

    private Integer mSurveyId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote_result, container, false);
        TextView backText = (TextView) view.findViewById(R.id.vote_result_back);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Both extras default to 0 when the launching intent lacks them.
        mSurveyId = getActivity().getIntent().getIntExtra("surveyId", 0);
        mIsOpen = getActivity().getIntent().getIntExtra("isOpen", 0);
        mListView = (ListView) view.findViewById(R.id.vote_result_list);
        accessData();
        return view;
    }

    private void accessData() {
        VoteContract.VoteModel model = new VoteModel(getActivity());
        mPresenter = new VotePresenter(model, this);
        // The request is asynchronous. The list stays empty until the presenter calls
        // showVoteDetailResultView.
        mPresenter.getSurveyDetailResult(mSurveyId,2);
    }

    @Override
    public void showVoteDetailResultView(SurveyDetail surveyDetail) {
        // Builds a new adapter on each result, over the question list kept in mModels, so a
        // repeated call replaces the list rather than appending to it.
        mModels = surveyDetail.getQuestions();
        mListView.setAdapter(new VoteResultAdapter(getActivity(), mModels, getActivity().getWindowManager()));
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }


}
