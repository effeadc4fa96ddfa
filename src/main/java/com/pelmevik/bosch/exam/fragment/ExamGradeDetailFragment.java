/*
 * Exam summary screen: it reads the exam record and an isExam flag from the hosting activity's
 * intent, then fills in the title, period, duration, remaining attempts, total and pass score,
 * grade and ranking. With isExam false, the button opens the answer-sheet result screen. With
 * isExam true, it first asks ExamPresenter whether the exam may be taken, and the isCanExamTest
 * callback opens the exam only when allowed. In both cases this screen finishes before the next
 * one starts.
 */
package com.pelmevik.bosch.exam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.exam.ExamContract;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamResultActivity;
import com.pelmevik.bosch.exam.bean.ExamGradeList;
import com.pelmevik.bosch.exam.model.ExamModel;
import com.pelmevik.bosch.exam.presenter.ExamPresenter;

public class ExamGradeDetailFragment extends Fragment implements View.OnClickListener, ExamContract.ExamGradeDetailView {

	private ExamGradeList mExamGrade;
	private boolean mIsExam;
	private TextView mTvTestName;
	private TextView mTvTestDate;
	private TextView mTvTestTime;
	private TextView mTvTestPassScore;
	private TextView mTvTestCount;
	private TextView mTvTestScore;
	private TextView mTvTestRanking;

	private TextView mTvTestGrade;
	private Button mBtnTest;
	private ExamPresenter mPresenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_exam_grade_detail, container, false);
	    // The "data" and "isExam" extras are the ones ExamGradeListFragment puts on its
	    // ExamGradeDetailActivity intents. When the isExam extra is absent, the screen falls back
	    // to the score view.
	    mExamGrade = (ExamGradeList) getActivity().getIntent().getSerializableExtra("data");
        mIsExam = getActivity().getIntent().getBooleanExtra("isExam",false);
		mTvTestName = (TextView) view.findViewById(R.id.tv_exam_grade_name);
		mTvTestDate = (TextView) view.findViewById(R.id.tv_exam_grade_date);
		mTvTestTime = (TextView) view.findViewById(R.id.tv_exam_grade_time);
		mTvTestPassScore = (TextView) view.findViewById(R.id.tv_exam_grade_pass);
		mTvTestScore = (TextView) view.findViewById(R.id.tv_exam_grade_total);
		mTvTestCount = (TextView) view.findViewById(R.id.tv_exam_grade_count);
		mTvTestGrade = (TextView) view.findViewById(R.id.tv_test_grade);
		mTvTestRanking = (TextView) view.findViewById(R.id.tv_test_ranking);
		mBtnTest = (Button) view.findViewById(R.id.btn_test);
        mBtnTest.setOnClickListener(this);
        view.findViewById(R.id.tv_exam_grade_detail_back).setOnClickListener(this);
		// Must run after the views are looked up and mExamGrade is read, because initData writes
		// into those views straight from the record.
		initData();
        ExamModel examModel = new ExamModel(getActivity());
        // The presenter is given this fragment as its view, so its answer to isCanExamTest comes
        // back through the callback below.
        mPresenter = new ExamPresenter(examModel,this);
	    return view;
	}

	private void initData() {
        // In score mode the button reads "答卷详情" and the earned score is shown, with a null score
        // shown as "0分". In exam mode the button reads "开始考试" and the grade shows "--分".
        if (!mIsExam){
            mBtnTest.setText("答卷详情");
            mTvTestGrade.setText(mExamGrade.getScore() == null ? "0分" : mExamGrade.getScore() + "分");
        }else {
            mBtnTest.setText("开始考试");
            mTvTestGrade.setText(String.format("%s分","--"));
        }
		mTvTestName.setText(mExamGrade.getExamTitle());
		mTvTestDate.setText(String.format("%s 至 %s", mExamGrade.getStartTime(),mExamGrade.getEndTime()));
		// A null duration shows as "0分钟".
		mTvTestTime.setText(String.format("%d分钟",mExamGrade.getTimeLength() == null ? 0 : mExamGrade.getTimeLength()));
		// Remaining attempts = allowed minus taken, e.g. 3 allowed and 1 taken shows "2次".
		// A null taken count counts as 0.
		mTvTestCount.setText(String.format("%d次",mExamGrade.getAllowTimes() == null ? 0 : (mExamGrade.getAllowTimes() - (mExamGrade.getTestTimes() == null ? 0 : mExamGrade.getTestTimes()))));
		mTvTestScore.setText(mExamGrade.getTotalScore() == null ? "0分" : mExamGrade.getTotalScore() + "分");
		mTvTestPassScore.setText(String.format("%d分", mExamGrade.getPassScore() == null ? 0 : mExamGrade.getPassScore()));
        // The rank is shown only when both publish and open flags equal 1, for example "3/40".
        // Otherwise the rank is masked as "--/40", but the participant count still shows.
        if (mExamGrade.getIsPublishScore() == 1 && mExamGrade.getIsOpenScore() == 1){
            mTvTestRanking.setText(String.format("%d/%d", mExamGrade.getExamRank(),mExamGrade.getExamUserCount()));
        }else {
            mTvTestRanking.setText(String.format("%s/%d", "--",mExamGrade.getExamUserCount()));
        }
	}

	@Override
	public void onClick(View view) {
	    switch (view.getId()){
            case R.id.tv_exam_grade_detail_back:
                // RESULT_OK is returned to any caller that started this screen for a result.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
                break;
            case R.id.btn_test:
                if (!mIsExam){
                    getActivity().finish();
                    // Finishing first removes this summary from the back stack, so Back on the
                    // result screen skips it.
                    Intent i = new Intent(getActivity(), ExamResultActivity.class);
                    i.putExtra("exam.from", 1);
                    i.putExtra("result_extra_id", mExamGrade.getSenduserId());
                    startActivity(i);
                }else {
                    // Nothing is opened yet; navigation waits for the presenter's reply in
                    // isCanExamTest.
                    mPresenter.isCanExamTest(mExamGrade.getSenduserId());
                }
       		    break;
            default:
                break;
        }
	}
    @Override
    public void isCanExamTest(boolean isCan,String msg) {
        if (isCan){
            getActivity().finish();
            Intent i = new Intent(getActivity(), ExamDetailActivity.class);
            i.putExtra("exam.from", 1);
            i.putExtra("exam.detail.id", mExamGrade.getSenduserId());
            startActivity(i);
        }else {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
