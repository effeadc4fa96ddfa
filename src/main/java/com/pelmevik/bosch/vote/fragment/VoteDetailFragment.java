/*
 * Hosts a survey's questions in a ViewPager, one page per question, with previous, next and submit
 * controls and an "index/total" label. Intent extras choose the survey and the display mode, and
 * the presenter loads the detail. It then calls showVoteDetailView, which stores the questions and
 * builds the pager. Pages receive the Question objects themselves and record answers on them.
 * Submit checks the required questions against those objects and serialises all of them into a
 * JSON array for the presenter. afterVoteSubmit reports the outcome and closes the activity on
 * success.
 */
package com.pelmevik.bosch.vote.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.view.exam.CourseExamGuideView;
import com.pelmevik.bosch.vote.VoteContract;
import com.pelmevik.bosch.vote.bean.Question;
import com.pelmevik.bosch.vote.bean.QuestionOption;
import com.pelmevik.bosch.vote.bean.SurveyDetail;
import com.pelmevik.bosch.vote.model.VoteModel;
import com.pelmevik.bosch.vote.other.VoteDetailTypeBase;
import com.pelmevik.bosch.vote.presenter.VotePresenter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailFragment extends Fragment implements View.OnClickListener, VoteContract.VoteDetailView {

    private ViewPager mViewPager;//ViewPager
    private List<Question> mModels;//题目集合
    private TextView mIndexText;//题目索引
    private TextView mUpText;//上一题
    private TextView mNextText;//下一题
    private TextView mSubmitText;//提交按钮
    /**
     * Set only from the loaded detail and sent alongside the answers on submit.
     */
    private Integer mPaperId;//试卷编号

    /**
     * Read from the intent with default 0, and only the value 1 is treated as open when pages are
     * created.
     */
    private Integer mIsOpen;//是否是公开问卷
    public static final String EXTRA_ANSWER = "vote.detail.showAnswer";
    private boolean mIsShowAnswer;//是否是显示结果

    /**
     * Passed straight to the presenter together with the survey id when loading; the default is 0.
     */
    private Integer mIsLook;

    private VotePresenter mPresenter;

    /**
     * Starts as the intent value and is replaced by the id in the loaded detail.
     */
    private Integer mSurveyId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_vote_main, container, false);
        TextView backText = (TextView) view.findViewById(R.id.course_exam_back_text);
        backText.setOnClickListener(this);//返回事件
        TextView titleText = (TextView) view.findViewById(R.id.course_exam_main_title);
        titleText.setText("投票详情");
        mSurveyId = getActivity().getIntent().getIntExtra("surveyId",0);
        mIsOpen = getActivity().getIntent().getIntExtra("isOpen",0);
        mIsShowAnswer = getActivity().getIntent().getBooleanExtra("isShowAnswer",false);
        mIsLook = getActivity().getIntent().getIntExtra("isLook",0);
        mUpText = (TextView) view.findViewById(R.id.course_exam_up_text);
        mUpText.setOnClickListener(this);//上一题
        mNextText = (TextView) view.findViewById(R.id.course_exam_next_text);
        mNextText.setOnClickListener(this);//下一题
        mSubmitText = (TextView) view.findViewById(R.id.course_exam_submit_text);
        mSubmitText.setOnClickListener(this);//提交
        mIndexText = (TextView) view.findViewById(R.id.course_exam_title_index);
        mViewPager = (ViewPager) view.findViewById(R.id.course_exam_viewPager);//ViewPager加载
        VoteContract.VoteModel model = new VoteModel(getActivity());
        mPresenter = new VotePresenter(model, this);
        // The pager is not built here; it is built in showVoteDetailView once the presenter
        // delivers the detail, so mModels stays null until then.
        mPresenter.getSurveyDetail(mSurveyId,mIsLook);

        // In result mode submit is hidden from the start, and onPageSelected keeps it hidden on
        // the last page as well.
        if (mIsShowAnswer) {
            mSubmitText.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_exam_back_text://返回
                getActivity().finish();
                break;
            case R.id.course_exam_up_text://上一题
                // ViewPager clamps the requested item to the valid range, so Up on the first page
                // and Next on the last page leave the page unchanged.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.course_exam_next_text://下一题
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            case R.id.course_exam_submit_text://提交
                // Submission happens only when every required question has an answer; otherwise a
                // toast asks the user to finish.
                if (answerIsFilled()) {
                    submitText();
                } else {
                    Toast.makeText(getActivity(), "您还有必答调查项目未投票", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    private void submitText() {
        mPresenter.saveSurveyAnswer(mSurveyId, mPaperId, getMyAnswer());
    }

    private class ExamPagerAdapter extends FragmentPagerAdapter {

        ExamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is built from the question at its position, and the Integer open flag
            // becomes a boolean by comparing it with 1.
            return VoteDetailTypeBase.newInstance(position, mModels.get(position), mIsShowAnswer, mIsOpen == 1);
        }

        @Override
        public int getCount() {
            return mModels.size();
        }
    }

    private void initPager() {
        mViewPager.setAdapter(new ExamPagerAdapter(getChildFragmentManager()));
        // Keeps up to three pages on each side alive, so neighbouring pages keep their views and
        // input while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        // Jumping to item 1 before the listener is attached, then back to 0 after it, makes the
        // pager report a change to page 0 whenever there are at least two questions, so
        // onPageSelected sets the first page's label and buttons.
        mViewPager.setCurrentItem(1);
        // With more than one question Next is shown and Submit hidden up front; with exactly one
        // question neither is touched here.
        if (mViewPager.getAdapter().getCount() > 1) {
            mNextText.setVisibility(View.VISIBLE);
            mSubmitText.setVisibility(View.INVISIBLE);
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The middle branch never runs for two pages, so the first-page and last-page
                // branches restore the buttons themselves. For example, with two questions page 0
                // shows only Next, and page 1 shows Up and Submit (unless in result mode).
                if (position == 0) {
                    mUpText.setVisibility(View.INVISIBLE);
                    if (mViewPager.getAdapter().getCount() == 2) {
                        mSubmitText.setVisibility(View.INVISIBLE);
                        mNextText.setVisibility(View.VISIBLE);
                    }
                } else if (position == mViewPager.getAdapter().getCount() - 1) {
                    mNextText.setVisibility(View.INVISIBLE);
                    mSubmitText.setVisibility(mIsShowAnswer ? View.INVISIBLE : View.VISIBLE);
                    if (mViewPager.getAdapter().getCount() == 2) {
                        mUpText.setVisibility(View.VISIBLE);
                    }
                } else {
                    mUpText.setVisibility(View.VISIBLE);
                    mNextText.setVisibility(View.VISIBLE);
                    mSubmitText.setVisibility(View.INVISIBLE);
                }
                // Position is zero-based, so page index 2 of 5 shows "3/5".
                String indexStr = (position + 1) + "/" + mViewPager.getAdapter().getCount();
                mIndexText.setText(indexStr);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
        new CourseExamGuideView(getActivity()).showGuide();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showVoteDetailView(SurveyDetail surveyDetail) {
        // The survey id from the response overrides the one read from the intent, and both ids are
        // reused on submit.
        mModels = surveyDetail.getQuestions();
        mPaperId = surveyDetail.getPaperId();
        mSurveyId = surveyDetail.getSurveyId();
        initPager();
    }

    @Override
    public void afterVoteSubmit(boolean result, String msg) {
        // The callback can arrive after the fragment has detached, when getActivity is null, so
        // nothing is shown then.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        if(result){
            // RESULT_OK and finishing happen only on success; on failure the toast shows and the
            // screen stays open for another try.
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Only questions with isMust == 1 are checked, and the loop stops at the first missing answer.
     * Types 0 and 1 need at least one checked option, and other types need a non-empty uAnswer. An
     * empty list returns true.
     */
    private boolean answerIsFilled() {
        boolean isEmpty = false;
        for (Question detailModel : mModels) {
            if (detailModel.getIsMust() == 1) {
                int type = detailModel.getqType();
                // 0 and 1 are the choice types, the others carry a typed answer
                if (type == 0 || 1 == type) {
                    if (checkOptions(detailModel)) {
                        isEmpty = true;
                        break;
                    }
                } else {
                    if (Strings.isNullOrEmpty(detailModel.getuAnswer())) {
                        isEmpty = true;
                        break;
                    }
                }
            }
        }
        return !isEmpty;
    }

    /**
     * Returns true when no option is checked, which is why the caller treats true as "unanswered".
     */
    private boolean checkOptions(Question detailModel) {
        int n = 0;
        for (QuestionOption choiceModel : detailModel.getOptions()) {
            if (choiceModel.isChecked()) {
                ++n;
            }
        }
        return n == 0;
    }

    /**
     * Builds one object per question with content, id and type keys. For types 0 and 1, checked
     * ids 4 and 7 build ",4,7", and substring(1) drops the leading comma to give "4,7". An empty
     * type 2 answer sends "", an empty type 3 answer sends "0", and any other type gets no content
     * key.
     */
    private String getMyAnswer() {
        JSONArray jsonArray = new JSONArray();
        for (Question detailModel : mModels) {
            JSONObject jsonObject = new JSONObject();
            try {
                String detailAnswer = "";
                switch (detailModel.getqType()) {
                    case 0:
                    case 1:
                        for (QuestionOption choiceModel : detailModel.getOptions()) {
                            if (choiceModel.isChecked()) {
                                detailAnswer += ("," + choiceModel.getId());
                            }
                        }
                        if (Strings.isNullOrEmpty(detailAnswer)) {
                            jsonObject.put("content", "");
                        } else {
                            jsonObject.put("content", detailAnswer.substring(1));
                        }
                        break;
                    case 2:
                        if (Strings.isNullOrEmpty(detailModel.getuAnswer())) {
                            jsonObject.put("content", "");
                        } else {
                            jsonObject.put("content", detailModel.getuAnswer());
                        }
                        break;
                    case 3:
                        if (Strings.isNullOrEmpty(detailModel.getuAnswer())) {
                            jsonObject.put("content", "0");
                        } else {
                            jsonObject.put("content", detailModel.getuAnswer());
                        }
                        break;
                }
                jsonObject.put("id", detailModel.getqId());
                jsonObject.put("type", detailModel.getqType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }
}
