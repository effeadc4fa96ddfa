/*
 * Shows the outcome of one exam: question count, pass state, scores, a grid of per-question
 * results, right and wrong counts, a percentage and a pie chart. onCreateView reads the question
 * list and scores from the host Activity's Intent. When no list arrived, it asks ExamPresenter for
 * the paper; showExamPaperView then converts that paper and requests the stored result, whose
 * callback overwrites the score lines. onDataSuccess always runs decodeAnswer before drawing,
 * because the grid and initCount depend on the myAnswer and rightAnswer strings it writes into
 * each ExamDetailModel. The buttons leave through ExamDetailActivity, either to retake the exam
 * or, once the presenter has ended it, to look over the answers.
 */
package com.pelmevik.bosch.exam.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.PieChartUI;
import com.pelmevik.bosch.exam.ExamContract;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.pelmevik.bosch.exam.adapter.ExamResultAdapter;
import com.pelmevik.bosch.exam.base.ExamUtil;
import com.pelmevik.bosch.exam.bean.ExamDetailAnswerModel;
import com.pelmevik.bosch.exam.bean.ExamDetailModel;
import com.pelmevik.bosch.exam.bean.ExamPaper;
import com.pelmevik.bosch.exam.model.ExamModel;
import com.pelmevik.bosch.exam.presenter.ExamPresenter;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 考试结果界面
 */
public class ExamResultFragment extends Fragment implements View.OnClickListener, ExamContract.ExamPaperView {

    /**
     * 结果跳转参数
     */
    public final static String EXTRA_DONE_ID = "result_extra_done_id";
    /**
     * Keys under which the Intent carries the exam id and result; onCreateView reads each numeric
     * one with a default of 0 when it is absent.
     */
    public final static String EXTRA_ID = "result_extra_id";
    public final static String EXTRA_USER_SCORE = "result_user_score";//得分
    public final static String EXTRA_TOTAL_SCORE = "result_total_score";//总分
    public final static String EXTRA_IS_PASS = "result_is_pass";//是否通过
    public final static String EXTRA_LEFT_TIMES = "result_left_times";//剩余可参加次数

    private GridView mGridView;//底部答题情况
    private LinearLayout mContentLinear;
    private TextView mTotalText;//底部答完情况
    private TextView mTvUserScore;//用户分数
    private TextView mTvTotalScore;//总分
    private TextView mTvIsPass;//是否通过
    private TextView mTvRightRate;//正确率
    private Button mBtnExamAgain;//再做一次
    private Button mBtnExamEnd;//结束考试
    //Presenter
    private ExamContract.Presenter mPresenter;
    //列表值
    private List<ExamDetailModel> mModels;
    //进入来源
    private Integer mExamFrom;
    //考试id
    private int mExamId;
    //用户成绩
    private Double mUserScore;
    //考试总成绩
    private Double mTotalScore;
    //是否通过
    private Integer mIsPass;
    //剩余次数
    private Integer mLeftTimes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_exam_result, container, false);
        //获取传递的参数
        mModels = (List<ExamDetailModel>) getActivity().getIntent().getSerializableExtra("exam.detail.model");
        // A missing extra reads as 0, so a missing pass flag shows as not passed and a missing
        // left-times count blocks the retake button.
        mExamId = getActivity().getIntent().getIntExtra(EXTRA_ID, 0);
        mExamFrom = getActivity().getIntent().getIntExtra("exam.from", 0);
        mUserScore = getActivity().getIntent().getDoubleExtra(EXTRA_USER_SCORE, 0);
        mTotalScore = getActivity().getIntent().getDoubleExtra(EXTRA_TOTAL_SCORE, 0);
        mIsPass = getActivity().getIntent().getIntExtra(EXTRA_IS_PASS, 0);
        mLeftTimes = getActivity().getIntent().getIntExtra(EXTRA_LEFT_TIMES, 0);

        mContentLinear = (LinearLayout) view.findViewById(R.id.course_exam_result_content);
        mTotalText = (TextView) view.findViewById(R.id.course_exam_result_totalCount);
        mGridView = (GridView) view.findViewById(R.id.course_exam_result_grid);
        mBtnExamAgain = (Button) view.findViewById(R.id.btn_test_again);
        mBtnExamEnd = (Button) view.findViewById(R.id.btn_test_end);
        mTvUserScore = (TextView) view.findViewById(R.id.tv_course_exam_score);
        mTvTotalScore = (TextView) view.findViewById(R.id.tv_course_total_score);
        mTvIsPass = (TextView) view.findViewById(R.id.tv_course_is_pass);
        mTvRightRate = (TextView) view.findViewById(R.id.course_exam_result_wrongRate);

        mBtnExamEnd.setOnClickListener(this);
        mBtnExamAgain.setOnClickListener(this);

        //再做一次按钮
        mBtnExamAgain.setVisibility(mExamFrom == 1 ? View.GONE : View.VISIBLE);
        //结束考试
        mBtnExamEnd.setVisibility(mExamFrom == 1 ? View.GONE : View.VISIBLE);
        // When exam.from equals 1, the retake and end buttons are hidden and only the detail link
        // shows; any other value shows the two buttons and hides the link.
        TextView backText = (TextView) view.findViewById(R.id.course_exam_result_back);
        backText.setOnClickListener(this);
        TextView detailText = (TextView) view.findViewById(R.id.course_exam_result_detail);
        detailText.setOnClickListener(this);
        detailText.setVisibility(mExamFrom == 1 ? View.VISIBLE : View.GONE);

        // The presenter reports back through the ExamPaperView callbacks below, so it must exist
        // before getExamPaper is called or any button is pressed.
        ExamModel model = new ExamModel(getActivity());
        mPresenter = new ExamPresenter(model, this);

        //数据不为空
        if (null != mModels && mModels.size() > 0) {
            // True is passed here as well, so a list delivered by the Intent is also decoded,
            // rebuilding each model's answer strings and checked flags from its user answers.
            onDataSuccess(true, view);
        } else {
            //调用接口获取数据
            mPresenter.getExamPaper(mExamId, true);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.course_exam_result_back:
                getActivity().finish();
                break;
            case R.id.course_exam_result_detail://详情
                Intent intent = new Intent(getActivity(), ExamDetailActivity.class);
                intent.putExtra("exam.detail.showAnswer", true);
                intent.putExtra("exam.detail.position", 0);
                intent.putExtra("exam.from", 1);
                // Opens ExamDetailActivity at question 0 with answers shown and exam.from set to
                // 1, handing over the decoded list.
                intent.putExtra("exam.detail.model", (Serializable) mModels);
                startActivity(intent);
                break;
            case R.id.btn_test_again://再考一次
                // With 0 or fewer attempts left, this only shows a toast and keeps the screen
                // open.
                if (mLeftTimes <= 0) {
                    Toast.makeText(getActivity(), "进入次数已达到上限，不可进入！", Toast.LENGTH_LONG).show();
                    break;
                }
                // A retake passes only the exam id with exam.from 0, so the detail screen receives
                // no question list; this screen then finishes, so Back does not return to the old
                // result.
                Intent intentAgain = new Intent(getActivity(), ExamDetailActivity.class);
                intentAgain.putExtra("exam.detail.id", mExamId);
                intentAgain.putExtra("exam.from", 0);
                startActivity(intentAgain);
                getActivity().finish();
                break;
            case R.id.btn_test_end://结束考试
                // Ending is asynchronous: navigation happens in endExamView once the presenter
                // calls back.
                mPresenter.endExam(mExamId);
                break;
            default:
                break;
        }
    }

    /**
     * 数据获取成功
     */
    private void onDataSuccess(final boolean isFromNet, View view) {
        // Reveals the content block and fills the header from the Intent fields;
        // getExerciseResultView may later overwrite these three lines with fetched values.
        mContentLinear.setVisibility(View.VISIBLE);
        String totalStr = "共 " + mModels.size() + " 题";
        mTotalText.setText(totalStr);
        //是否通过
        mTvIsPass.setText(String.format(mIsPass == 1 ? "考试通过！" : "考试不通过！"));
        //总分
        mTvTotalScore.setText("总分：" + (mTotalScore == null ? "0分" : mTotalScore + "分"));
        //我的得分
        mTvUserScore.setText("您的得分：" + (mUserScore == null ? "0分" : mUserScore + "分"));
        // Decoding must come before initGrid and initCount, which read the answer strings it sets.
        if (isFromNet) {
            //解析用户答案
            decodeAnswer();
        }
        //绘制列表
        initGrid();
        //绘制统计内容
        initCount(view);
    }

    /**
     * 绘制列表
     */
    private void initGrid() {
        mGridView.setAdapter(new ExamResultAdapter(getActivity(), mModels));
    }

    /**
     * 绘制统计内容
     */
    private void initCount(View view) {
        // Every question lands in exactly one of the two counts, so rightCount + wrongCount equals
        // the list size.
        int rightCount = 0;
        int wrongCount = 0;
        for (ExamDetailModel detailModel : mModels) {
            // A type 1 question counts as right by a positive score alone; with a score of 0 it
            // falls through to the string comparison, where its right answer is the fixed
            // subjective-question label.
            if (1 == detailModel.getType() && detailModel.getMyScore() > 0) {
                rightCount++;
            } else if (detailModel.getRightAnswer().equals(detailModel.getMyAnswer())) {
                rightCount++;
            } else {
                wrongCount++;
            }
        }

        TextView rightText = (TextView) view.findViewById(R.id.course_exam_result_rightCount);
        String rightStr = "答对：" + rightCount;
        rightText.setText(rightStr);
        TextView wrongText = (TextView) view.findViewById(R.id.course_exam_result_wrongCount);
        String wrongStr = "答错：" + wrongCount;
        wrongText.setText(wrongStr);
        //正确率
        float rate = (float)rightCount / (rightCount + wrongCount);
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        mTvRightRate.setText(String.format("正确率：%s", numberFormat.format(rate * 100)) + "%");
        PieChartUI pieChartUI = (PieChartUI) view.findViewById(R.id.course_exam_result_pie);
        // The pie receives the same ratio as a double between 0 and 1, not as a percentage.
        pieChartUI.setRightPercent(rightCount * 1.0 / (rightCount + wrongCount));
    }

    /**
     * 解析用户答案
     */
    private void decodeAnswer() {
        // Accumulators shared across the loop; they are cleared at the end of each iteration, so
        // every question starts from empty strings.
        String myAnswer = "";
        String rightAnswer = "";
        for (ExamDetailModel detailModel : mModels) {
            //用户选择的值列表
            List<String> userAnswers = detailModel.getUserAnswerContent();
            switch (detailModel.getType()) {
                case 1://问答题
                    // Takes the first user answer for type 1; an empty list gives "".
                    detailModel.setMyAnswer(userAnswers.isEmpty() ? "" : userAnswers.get(0));
                    // The right answer here is a fixed label, which is why initCount checks the
                    // score for this type first.
                    detailModel.setRightAnswer("主观题无正确答案");
                    break;
                case 2://单选题
                case 3://多选题
                case 6://完型填空
                    //遍历每个答案
                    for (ExamDetailAnswerModel answer : detailModel.getAnswers()) {
                        //该选项索引
                        int index = detailModel.getAnswers().indexOf(answer);
                        // An option is checked when its orderIndex, as a string, appears in the
                        // user answers, but its letter comes from its position in the list; an
                        // option at position 1 shows as B whatever its orderIndex is.
                        answer.setIsChecked(isContain(userAnswers, ""+answer.getOrderIndex()));
                        if (answer.isChecked()) {
                            char indexChar = (char) ('A' + index);
                            String temp;
                            // Letters are joined with 、, so checked positions 0 and 2 give "A、C";
                            // rightAnswer is built the same way from the isRight options.
                            if (myAnswer.length() > 0) {
                                temp = "、" + indexChar;
                            } else {
                                temp = "" + indexChar;
                            }
                            myAnswer += temp;
                        }
                        if (answer.isRight()) {
                            char indexChar = (char) ('A' + detailModel.getAnswers().indexOf(answer));
                            String temp;
                            if (rightAnswer.length() > 0) {
                                temp = "、" + indexChar;
                            } else {
                                temp = "" + indexChar;
                            }
                            rightAnswer += temp;
                        }
                    }
                    detailModel.setMyAnswer(myAnswer);
                    detailModel.setRightAnswer(rightAnswer);
                    break;
                case 4://判断题
                    //遍历每个答案
                    for (ExamDetailAnswerModel answer : detailModel.getAnswers()) {
                        //该选项索引
                        int index = detailModel.getAnswers().indexOf(answer);
                        // A true/false option matches the user answer "1" when its text is 正确 and
                        // "0" for any other text; letters are then built as for choice questions.
                        answer.setIsChecked(isContain(userAnswers, "正确".equals(answer.getText().toString())?"1":"0"));
                        if (answer.isChecked()) {
                            char indexChar = (char) ('A' + index);
                            myAnswer += (myAnswer.length() > 0 ? "、" + indexChar : "" + indexChar);
                        }
                        if (answer.isRight()) {
                            char indexChar = (char) ('A' + detailModel.getAnswers().indexOf(answer));
                            rightAnswer += (rightAnswer.length() > 0 ? "、" + indexChar : "" + indexChar);
                        }
                    }
                    detailModel.setMyAnswer(myAnswer);
                    detailModel.setRightAnswer(rightAnswer);
                    break;
                case 5://填空题
                    //遍历每个答案
                    for (ExamDetailAnswerModel answer : detailModel.getAnswers()) {
                        //该填空索引
                        int index = detailModel.getAnswers().indexOf(answer);
                        // Blank i takes the user's i-th answer, or "" when the user list is empty.
                        answer.setMyAnswer(userAnswers != null && userAnswers.size() > 0 ? userAnswers.get(index) : "");
                        // Each piece gets a leading ；, and the first one is cut off below; for
                        // example, blanks answered a and b give "；a；b" and then "a；b".
                        myAnswer += ("；" + answer.getMyAnswer());
                        rightAnswer += ("；" + answer.getText());
                    }

                    detailModel.setMyAnswer(myAnswer.substring(1));
                    detailModel.setRightAnswer(rightAnswer.substring(1));
                    break;
                // Any other type keeps whatever answer strings its model already held.
                default:
                    break;
            }
            myAnswer = "";
            rightAnswer = "";
        }
    }

    /**
     * Linear search by equals that stops at the first match; an empty list returns false.
     */
    private boolean isContain(List<String> strings, String indexStr) {
        for (String item : strings) {
            if (item.equals(indexStr)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The loading callbacks do nothing on this screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showExamPaperView(List<ExamPaper> papers, Integer leftTimes) {
        // A fresh list receives the converted papers, replacing any earlier list.
        mModels = new ArrayList<>();
        //转换对象
        ExamUtil.ExamPaperChange(mModels, papers);
        // getView() returns the view built in onCreateView, which initCount searches for its count
        // labels and pie chart.
        onDataSuccess(true, getView());
        //拉取考试结果
        mPresenter.getExerciseResult(mExamId);
    }

    /**
     * Redraws the three header lines from the fields read in onCreateView; none of the arguments
     * passed in are used.
     */
    @Override
    public void afterSubmitExamPaper(boolean isSuccess, Double userScore, Double totalScore, Integer isSetPass, Integer leftTimes, List<ExamPaper> answerPaper) {
        //是否通过
        mTvIsPass.setText(String.format(mIsPass == 1 ? "考试通过！" : "考试不通过！"));
        //总分
        mTvTotalScore.setText("总分：" + (mTotalScore == null ? "0分" : mTotalScore + "分"));
        //我的得分
        mTvUserScore.setText("您的得分：" + (mUserScore == null ? "0分" : mUserScore + "分"));
    }

    /**
     * Runs after the presenter ends the exam: opens the decoded list with answers shown and
     * exam.from 0, then closes this screen.
     */
    @Override
    public void endExamView() {
        Intent intentDetail = new Intent(getActivity(), ExamDetailActivity.class);
        intentDetail.putExtra("exam.detail.showAnswer", true);
        intentDetail.putExtra("exam.detail.position", 0);
        intentDetail.putExtra("exam.from", 0);
        intentDetail.putExtra("exam.detail.model", (Serializable) mModels);
        startActivity(intentDetail);
        getActivity().finish();
    }

    /**
     * Shows the fetched pass flag and scores in place of the Intent values; isPass is unboxed for
     * the comparison, and a null score shows as 0分.
     */
    @Override
    public void getExerciseResultView(boolean isFinish, Double userScore, Double totalScore, Integer isPass) {
        //是否通过
        mTvIsPass.setText(String.format(isPass == 1 ? "考试通过！" : "考试不通过！"));
        //总分
        mTvTotalScore.setText("总分：" + (totalScore == null ? "0分" : totalScore + "分"));
        //我的得分
        mTvUserScore.setText("您的得分：" + (userScore == null ? "0分" : userScore + "分"));
    }

}
