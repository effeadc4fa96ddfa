/*
 * Shows one page-by-page list of surveys for the status filter it was created with, and acts as
 * the view that VotePresenter reports to. onCreateView wires the list, its empty-state image and
 * the pull-to-refresh layout, builds the model, presenter and adapter, then asks for page 1.
 * Pulling down resets mPageIndex and calls refreshSurveyList, whose result replaces the list
 * through showRefreshVoteList. Pulling up advances the page and calls getMoreSurveyList, whose
 * result is appended through showMoreVoteList. toVoteDetail opens the detail screen, and a
 * successful return from an answering screen reloads from page 1.
 */
package com.pelmevik.bosch.vote.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.vote.VoteContract;
import com.pelmevik.bosch.vote.activity.VoteDetailActivity;
import com.pelmevik.bosch.vote.adapter.VoteMainAdapter;
import com.pelmevik.bosch.vote.bean.Survey;
import com.pelmevik.bosch.vote.model.VoteModel;
import com.pelmevik.bosch.vote.presenter.VotePresenter;

import java.util.List;

public class VoteFragment extends Fragment implements VoteContract.VoteView {

    /**
     * Holds the rows shown; getModels returns the adapter's own list, which the show methods clear
     * or append to before calling notifyDataSetChanged.
     */
    private VoteMainAdapter mAdapter;

    private VotePresenter mPresenter;

    private ListView mListView;

    private ImageView mNoDataImage;

    /**
     * Status filter read from the arguments in onCreateView and sent unchanged with every list
     * request from this fragment.
     */
    private Integer mStatus;

    private ProgressLoadingDialog mProgress;

    /**
     * 1-based number of the last page requested. Refresh sets it to 1, load-more raises it before
     * the request, and an empty load-more result lowers it again.
     */
    private Integer mPageIndex = 1;

    private MaterialRefreshLayout materialRefreshLayout;

    /**
     * Both gestures post their request 3000 ms later. The spinner keeps running until
     * showRefreshVoteList or showMoreVoteList calls finishRefresh or finishRefreshLoadMore.
     */
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageIndex = 1;
                    mPresenter.refreshSurveyList(mStatus, Constant.LISTVIEW_PAGESIZE, mPageIndex);
                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Raised before the request. For example, with page 2 loaded this asks for
                    // page 3; if page 3 comes back empty, showMoreVoteList puts the index back to
                    // 2 so the next pull asks for page 3 again.
                    mPageIndex++;
                    mPresenter.getMoreSurveyList(mStatus, Constant.LISTVIEW_PAGESIZE, mPageIndex);
                }
            }, 3000);
        }
    };

    /**
     * Stores status under the key "status" that onCreateView reads back. Bundle.putInt takes an
     * int, so a null status throws NullPointerException when it is unboxed.
     */
    public static  VoteFragment newInstance(Integer status){
        VoteFragment f = new VoteFragment();
        Bundle args = new Bundle();
        args.putInt("status", status);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vote, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_vote_list);
        mNoDataImage = (ImageView) view.findViewById(R.id.iv_vote_list_nodata);
        // The image is shown in place of the list whenever the adapter reports no items.
        mListView.setEmptyView(mNoDataImage);

        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);

        VoteContract.VoteModel model = new VoteModel(getActivity());
        // Requires the arguments set by newInstance. getInt yields 0 if the key is absent.
        mStatus = getArguments().getInt("status");
        mPresenter = new VotePresenter(model, this);
        mAdapter = new VoteMainAdapter(mPresenter);
        mListView.setAdapter(mAdapter);

        // The first load goes to showVoteList, which appends rather than replaces.
        mPresenter.getSurveyList(mStatus, Constant.LISTVIEW_PAGESIZE, mPageIndex);
        return  view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used for status-1 surveys in toVoteDetail. Other request
        // codes, or a cancelled result, leave the list as it is.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            refreshData();
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused. Back can cancel it, but a touch outside it
        // cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }


    @Override
    public void hideLoading() {
        // Guards against hideLoading arriving before any showLoading has created the dialog.
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    /**
     * Same request as the pull-down path, but sent at once without the 3 s delay. It reaches
     * showRefreshVoteList, which calls finishRefresh even when no spinner is running.
     */
    public void refreshData(){
        mPageIndex = 1;
        mPresenter.refreshSurveyList(mStatus, Constant.LISTVIEW_PAGESIZE, mPageIndex);
    }

    //show vote list data
    @Override
    public void showVoteList(List<Survey> surveyList) {
        // Adds to whatever rows are already present.
        mAdapter.getModels().addAll(surveyList);
        mAdapter.notifyDataSetChanged();
    }

    // jump to vote detail page
    @Override
    public void toVoteDetail(Survey survey) {
        // Status 1 opens the survey for answering with isLook 0 and waits for a result. Status 2
        // opens it with answers shown. Status 0 only shows a toast. Any other value does nothing.
        switch (survey.getStatus()) {
            case 1:
                Intent beginIntent = new Intent(getActivity(), VoteDetailActivity.class);
                beginIntent.putExtra("surveyId", survey.getSurveyID());
                beginIntent.putExtra("isOpen", survey.getIsOpen());
                beginIntent.putExtra("isLook", 0);
                startActivityForResult(beginIntent, 0);
                break;
            case 2:
                Intent doneIntent = new Intent(getActivity(), VoteDetailActivity.class);
                doneIntent.putExtra("surveyId", survey.getSurveyID());
                doneIntent.putExtra("isOpen", survey.getIsOpen());
                doneIntent.putExtra("isShowAnswer", true);
                // For example, isOpen 1 gives isLook 2, and isOpen 0 or any other value gives
                // isLook 1.
                doneIntent.putExtra("isLook", survey.getIsOpen() == 1 ? 2 : 1);
                // Started without a result, so coming back from a status-2 survey does not reload
                // the list.
                startActivity(doneIntent);
                break;
            case 0:
                Toast.makeText(getActivity(), "调查暂未开始", Toast.LENGTH_SHORT).show();
            default:
                break;
        }
    }

    @Override
    public void showRefreshVoteList(List<Survey> surveyList) {
        // Clears the rows before adding, so a refresh replaces the list instead of growing it. It
        // then stops the pull-down spinner.
        mAdapter.getModels().clear();
        mAdapter.getModels().addAll(surveyList);
        mAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void showMoreVoteList(List<Survey> surveyList) {
        // An empty or null page means there is nothing further, so the page counter is rolled
        // back. A non-empty page is appended with the index left as is.
        if (surveyList==null || surveyList.size()==0) {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            mPageIndex--;
        }
        if (surveyList != null) {
            mAdapter.getModels().addAll(surveyList);
        }
        mAdapter.notifyDataSetChanged();
        // Called on every outcome so the load-more spinner always stops.
        materialRefreshLayout.finishRefreshLoadMore();
    }
}
