/*
 * Runs one exam attempt, or a read-only review of answers, as a ViewPager with one question page
 * for each ExamDetailModel in mModels. onCreateView reads the id, the source and the review flag
 * from the activity's intent. In review mode the models come from the intent and the pager is
 * built at once; otherwise ExamPresenter is asked for the paper, and its callback
 * showExamPaperView converts it, builds the pager and starts a countdown. A confirmed submit, or
 * the timer running out, turns mModels into JSON in getSubmitStr and sends it through the
 * presenter. afterSubmitExamPaper then either broadcasts and closes, or opens ExamResultActivity
 * with the returned questions and scores.
 */
package com.pelmevik.bosch.exam.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.DialogCustomTitle;
import com.pelmevik.bosch.course.view.exam.CourseExamGuideView;
import com.pelmevik.bosch.exam.ExamContract;
import com.pelmevik.bosch.exam.activity.ExamResultActivity;
import com.pelmevik.bosch.exam.base.ExamDetailFactory;
import com.pelmevik.bosch.exam.base.ExamDetailTypeBase;
import com.pelmevik.bosch.exam.base.ExamUtil;
import com.pelmevik.bosch.exam.bean.ExamDetailAnswerModel;
import com.pelmevik.bosch.exam.bean.ExamDetailModel;
import com.pelmevik.bosch.exam.bean.ExamPaper;
import com.pelmevik.bosch.exam.bean.ExamSubmit;
import com.pelmevik.bosch.exam.model.ExamModel;
import com.pelmevik.bosch.exam.presenter.ExamPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExamDetailFragment extends Fragment implements
        View.OnClickListener, ExamContract.ExamPaperView {

    /**
     * Read from EXTRA_ID (0 when the extra is missing) and sent with every presenter request.
     */
    private int mEuId;
    /**
     * Whole seconds left as of the last timer tick. A manual submit reports this value, and it
     * stays 0 until the timer first ticks.
     */
    private int mUserRemainingTime;
    private ViewPager mViewPager;
    private TextView mUpText, mNextText, mSubmitText, mIndexText, titleText;
    /**
     * Shared by the pager adapter, which builds one page per entry, and by getSubmitStr, which
     * reads the answers and also writes userAnswerContent back into each entry.
     */
    private List<ExamDetailModel> mModels;
    private ExamDetailFactory mExamFactory;
    /**
     * Created only in exam mode, in showExamPaperView; onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Intent extra keys. EXTRA_FROM and EXTRA_MODEL are also used when starting
     * ExamResultActivity.
     */
    public static final String EXTRA_ID = "exam.detail.id";
    public static final String EXTRA_MODEL = "exam.detail.model";
    public static final String EXTRA_POSITION = "exam.detail.position";
    public static final String EXTRA_ANSWER = "exam.detail.showAnswer";
    public static final String EXTRA_FROM = "exam.from";
    /**
     * Read from EXTRA_FROM with a default of 0. The value 1 makes a successful submit broadcast
     * and close instead of opening the result screen.
     */
    private Integer mExamFrom;
    private ExamContract.Presenter mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_exam_main,
                container, false);
        TextView backText = (TextView) view.findViewById(R.id.course_exam_back_text);
        backText.setOnClickListener(this);
        mUpText = (TextView) view.findViewById(R.id.course_exam_up_text);
        mUpText.setOnClickListener(this);
        mNextText = (TextView) view.findViewById(R.id.course_exam_next_text);
        mNextText.setOnClickListener(this);
        mSubmitText = (TextView) view
                .findViewById(R.id.course_exam_submit_text);
        mSubmitText.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.course_exam_main_title);
        mIndexText = (TextView) view.findViewById(R.id.course_exam_title_index);
        mViewPager = (ViewPager) view.findViewById(R.id.course_exam_viewPager);
        mEuId = getActivity().getIntent().getIntExtra(ExamDetailFragment.EXTRA_ID, 0);
        mExamFrom = getActivity().getIntent().getIntExtra(ExamDetailFragment.EXTRA_FROM, 0);

        ExamModel model = new ExamModel(getActivity());
        mPresenter = new ExamPresenter(model, this);

        // The same flag chooses the data source below and is handed to every page through the
        // factory.
        boolean showAnswer = getActivity().getIntent().getBooleanExtra(EXTRA_ANSWER, false);
        mExamFactory = new ExamDetailFactory(showAnswer);
        if (showAnswer) {
            // Review mode expects the caller to have put the model list under EXTRA_MODEL, because
            // the pager reads its size directly.
            mModels = (List<ExamDetailModel>) getActivity().getIntent().getSerializableExtra(ExamDetailFragment.EXTRA_MODEL);
            initPager();
        } else {
            // Exam mode builds the pager later, when the presenter calls showExamPaperView.
            mPresenter.getExamPaper(mEuId, false);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_exam_back_text:
                boolean showAnswer = getActivity().getIntent().getBooleanExtra(EXTRA_ANSWER, false);
                // In review mode, back closes at once. During an exam it first asks for
                // confirmation, and closing leaves the answers unsent while onDestroy stops the
                // timer.
                if (showAnswer) {
                    getActivity().finish();
                    break;
                }
                new AlertDialog.Builder(getActivity())
                        .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "提示"))
                        .setMessage("是否确定退出考试")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                        .show();
                break;
            case R.id.course_exam_up_text:
                // ViewPager keeps the index within its page range, so stepping past either end
                // leaves the page unchanged.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                break;
            case R.id.course_exam_next_text:
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                break;
            case R.id.course_exam_submit_text:
                new AlertDialog.Builder(getActivity())
                        .setCustomTitle(DialogCustomTitle.getCustomTitle(getActivity(), "提示"))
                        .setMessage("是否确定提交试卷")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitExam();
                            }
                        })
                        .show();
                break;
            default:
                break;
        }
    }

    private void initPager() {
        mViewPager.setAdapter(new ExamPagerAdapter(getChildFragmentManager()));
        // Keeps up to three pages on each side of the current one alive, so nearby question
        // fragments are not rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(3);
        if (getActivity().getIntent().getBooleanExtra(EXTRA_ANSWER, false))
            mSubmitText.setVisibility(View.INVISIBLE);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Button visibility depends on the page. For example, with 5 pages: page 1 hides
                // Up; page 5 hides Next and shows Submit unless reviewing; pages 2 to 4 show Up
                // and Next and hide Submit. With exactly 2 pages there is no middle page to
                // restore the other arrow, so the two end branches do it themselves.
                if (position == 0) {
                    mUpText.setVisibility(View.INVISIBLE);
                    if (mViewPager.getAdapter().getCount() == 2) {
                        mSubmitText.setVisibility(View.INVISIBLE);
                        mNextText.setVisibility(View.VISIBLE);
                    }
                } else if (position == mViewPager.getAdapter().getCount() - 1) {
                    mNextText.setVisibility(View.INVISIBLE);
                    if (!getActivity().getIntent().getBooleanExtra(EXTRA_ANSWER, false))
                        mSubmitText.setVisibility(View.VISIBLE);
                    if (mViewPager.getAdapter().getCount() == 2) {
                        mUpText.setVisibility(View.VISIBLE);
                    }
                } else {
                    mUpText.setVisibility(View.VISIBLE);
                    mNextText.setVisibility(View.VISIBLE);
                    mSubmitText.setVisibility(View.INVISIBLE);
                }
                // Position 2 of 10 pages shows 3/10.
                String index = (position + 1) + "/" + mViewPager.getAdapter().getCount();
                mIndexText.setText(index);
            }
        });
        int destPosition = getActivity().getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Move to a different page first so the page-selected callback fires for destPosition
        mViewPager.setCurrentItem(1 != destPosition ? 1 : 0);
        // Starting from page 0: destPosition 0 goes to 1 and then back to 0; destPosition 1 stays
        // on 0 and then moves to 1; destPosition 3 goes to 1 and then to 3. In each case the final
        // change fires onPageSelected.
        mViewPager.setCurrentItem(destPosition);
        new CourseExamGuideView(getActivity()).showGuide();
    }

    @Override
    public void showExamPaperView(List<ExamPaper> examPapers,
                                  Integer leftLength) {
        // A new list replaces any earlier one, and ExamUtil fills it from the fetched papers
        // before the adapter reads it.
        mModels = new ArrayList<ExamDetailModel>();
        ExamUtil.ExamPaperChange(mModels, examPapers);
        initPager();
        // leftLength is taken as seconds: 90 becomes 90000 ms, counted down in ticks of 1000 ms.
        mCountDownTimer = new CountDownTimer(leftLength * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 89400 ms left gives 89 seconds and the title 00:01:29.
                mUserRemainingTime = (int) millisUntilFinished / 1000;
                titleText.setText(formatTime(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // When time runs out, the paper is sent without a dialog and with 0 seconds
                // reported as left.
                mPresenter.submitExamPaper(mEuId, getSubmitStr(), 0, mExamFrom);
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void endExamView() {

    }

    @Override
    public void getExerciseResultView(boolean success, Double userScore,
                                      Double totalScore, Integer isPass) {

    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void afterSubmitExamPaper(boolean success, Double userScore,
                                     Double totalScore, Integer isPass, Integer leftTimes, List<ExamPaper> examPapers) {
        // The reply can arrive after the fragment has left its activity, and then there is nothing
        // to show or close.
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), success ? "提交成功" : "提交失败", Toast.LENGTH_LONG).show();
        // On failure only the toast is shown, and the exam page stays open.
        if (!success)
            return;
        // The comparison unboxes the Integer. This path sends the receiver_grade_pass broadcast
        // and closes without a result screen.
        if (mExamFrom == 1) {
            Intent user = new Intent();
            user.setAction("receiver_grade_pass");
            getActivity().sendBroadcast(user);
            getActivity().finish();
        } else {
            // The models are rebuilt from the papers returned by the submit, rather than kept from
            // the local answers, before being passed on.
            mModels = new ArrayList<ExamDetailModel>();
            ExamUtil.ExamPaperChange(mModels, examPapers);
            Intent next = new Intent(getActivity(), ExamResultActivity.class);
            next.putExtra(EXTRA_FROM, mExamFrom);
            next.putExtra("result_extra_id", mEuId);
            next.putExtra(EXTRA_MODEL, (Serializable) mModels);
            next.putExtra("result_is_pass", isPass);
            next.putExtra("result_left_times", leftTimes);
            next.putExtra("result_total_score", totalScore);
            next.putExtra("result_user_score", userScore);
            startActivity(next);
            getActivity().finish();
        }

    }

    /**
     * For each model, getAnswerContent supplies the values that are sent, split on commas into
     * ExamSubmit, while getAnswerContentNotSubmit fills userAnswerContent so the models carry the
     * user's picks afterwards. An unanswered question gives the empty string, which splits into
     * one empty entry.
     */
    private String getSubmitStr() {
        List<ExamSubmit> submits = new ArrayList<ExamSubmit>();
        for (ExamDetailModel model : mModels) {
            ExamSubmit submit = new ExamSubmit(model.getId(), getAnswerContent(model).split(","));
            submits.add(submit);
            List<String> userAnswer = new ArrayList<String>();
            String[] strs = getAnswerContentNotSubmit(model).split(",");
            if (strs != null && strs.length > 0) {
                for (String str : strs) {
                    userAnswer.add(str);
                }
            }
            model.setUserAnswerContent(userAnswer);
        }
        // If Jackson fails to serialize, the error is printed and an empty string is returned and
        // sent.
        ObjectMapper mMapper = new ObjectMapper();
        String json = "";
        try {
            json = mMapper.writeValueAsString(submits);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * The values sent depend on the question type. Types 2 and 3 give the ids of checked answers;
     * types 1 and 5 give every typed answer in order; type 4 gives 1 or 0 from the checked
     * answer's orderIndex; other types give an empty string. For example, type 2 with ids 7 and 9
     * checked builds ",7,9", which is trimmed to "7,9".
     */
    private String getAnswerContent(ExamDetailModel model) {
        String answerContent = "";
        switch (model.getType()) {
            case 2:
            case 3:
                for (ExamDetailAnswerModel answerModel : model.getAnswers()) {
                    if (answerModel.isChecked()) {
                        answerContent += "," + answerModel.getId();
                    }
                }
                break;
            case 1:
            case 5:
                for (ExamDetailAnswerModel answerModel : model.getAnswers()) {
                    answerContent += "," + answerModel.getMyAnswer();
                }
                break;
            case 4:
                for (ExamDetailAnswerModel answerModel : model.getAnswers()) {
                    if (answerModel.isChecked()) {
                        answerContent += "," + (answerModel.getOrderIndex() == 1 ? "1" : "0");
                    }
                }
                break;
            default:
        }
        // Every value is added with a leading comma, so only the first comma needs removing.
        if (answerContent.startsWith(",")) {
            answerContent = answerContent.substring(1);
        }
        return answerContent;
    }

    /**
     * Same shape as getAnswerContent, except that types 2 and 3 record the orderIndex of checked
     * answers instead of their ids, and type 4 records isRight of the checked answer. For example,
     * checked options at orderIndex 1 and 3 give "1,3".
     */
    private String getAnswerContentNotSubmit(ExamDetailModel model) {
        String answerContent = "";
        switch (model.getType()) {
            case 2:
            case 3:
                for (ExamDetailAnswerModel answerModel : model.getAnswers()) {
                    if (answerModel.isChecked()) {
                        answerContent += "," + answerModel.getOrderIndex();
                    }
                }
                break;
            case 1:
            case 5:
                for (ExamDetailAnswerModel answerModel : model.getAnswers()) {
                    answerContent += "," + answerModel.getMyAnswer();
                }
                break;
            case 4:
                for (ExamDetailAnswerModel answerModel : model.getAnswers()) {
                    if (answerModel.isChecked()) {
                        answerContent += "," + (answerModel.isRight() ? "1" : "0");
                    }
                }
                break;
            default:
        }
        if (answerContent.startsWith(",")) {
            answerContent = answerContent.substring(1);
        }
        return answerContent;
    }

    /**
     * A manual submit reports the seconds left as of the last tick.
     */
    private void submitExam() {
        String answerStr = getSubmitStr();
        mPresenter.submitExamPaper(mEuId, answerStr, mUserRemainingTime, mExamFrom);
    }

    /**
     * FragmentPagerAdapter keeps the pages it creates in the child FragmentManager, so getItem
     * runs only the first time a position is needed. Each page gets the factory, its position and
     * its model.
     */
    private class ExamPagerAdapter extends FragmentPagerAdapter {

        public ExamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return ExamDetailTypeBase
                    .newInstance(mExamFactory, position, mModels.get(position));
        }

        @Override
        public int getCount() {
            return mModels.size();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops onFinish from submitting after the fragment is gone.
        if (null != mCountDownTimer)
            mCountDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, padding each value below 10 with a
     * leading zero. For example, 3725000 ms gives 01:02:05, and 100 hours or more show three hour
     * digits.
     */
    public static String formatTime(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long hour = (ms) / hh;
        long minute = (ms - hour * hh) / mi;
        long second = (ms - hour * hh - minute * mi) / ss;

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        return String.format("%s:%s:%s", strHour, strMinute, strSecond);


    }


}
