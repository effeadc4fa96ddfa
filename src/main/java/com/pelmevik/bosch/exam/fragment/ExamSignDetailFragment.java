/*
 * Shows one exam's sign-up details and lets the user register for it. The SignExam arrives in the
 * Activity Intent under "data", put there by ExamSignListFragment.toExamSignDetail, and initData
 * copies its fields into text views. The sign-up button sends the exam id through ExamPresenter,
 * whose afterExamSign callback shows the outcome, closes the screen and sends a broadcast.
 */
package com.pelmevik.bosch.exam.fragment;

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
import com.pelmevik.bosch.exam.bean.SignExam;
import com.pelmevik.bosch.exam.model.ExamModel;
import com.pelmevik.bosch.exam.presenter.ExamPresenter;

/**
 * 报名详情界面
 */
public class ExamSignDetailFragment extends Fragment implements View.OnClickListener, ExamContract.ExamSignDetailView {

    private TextView mTvTestName;
    private TextView mTvTestDate;
    private TextView mTvTestTime;
    private TextView mTvTestPassScore;
    private TextView mTvTestCount;
    private TextView mTvTestScore;
    private TextView mTvTestGrade;
    private TextView mTvTestRanking;
    private Button mBtnTest;//我要报名
    //Presenter
    private ExamPresenter mPresenter;
    //报名试卷列表对象
    private SignExam mExamSign;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_exam_sign_detail, container, false);
        // Read before initData, which dereferences it without a null check.
        mExamSign = (SignExam) getActivity().getIntent().getSerializableExtra("data");

        mTvTestName = (TextView) rootView.findViewById(R.id.tv_exam_grade_name);
        mTvTestDate = (TextView) rootView.findViewById(R.id.tv_exam_grade_date);
        mTvTestTime = (TextView) rootView.findViewById(R.id.tv_exam_grade_time);
        mTvTestPassScore = (TextView) rootView.findViewById(R.id.tv_exam_grade_pass);
        mTvTestScore = (TextView) rootView.findViewById(R.id.tv_exam_grade_total);
        mTvTestCount = (TextView) rootView.findViewById(R.id.tv_exam_grade_count);
        mBtnTest = (Button) rootView.findViewById(R.id.btn_test);
        mBtnTest.setOnClickListener(this);
        rootView.findViewById(R.id.tv_exam_grade_detail_back).setOnClickListener(this);

        // initData does not use the presenter, so it can run first; the button handler does use
        // it, and the presenter is built before the view is returned.
        initData();

        ExamModel examModel = new ExamModel(getActivity());
        mPresenter = new ExamPresenter(examModel, this);


        return rootView;
    }

    private void initData() {
        mBtnTest.setText("我要报名");
        mTvTestName.setText(mExamSign.getExamTitle());
        mTvTestDate.setText(String.format("%s 至 %s", mExamSign.getStartTime(), mExamSign.getEndTime()));
        // A null duration, count or score prints as 0; other values are shown through intValue as
        // whole numbers.
        mTvTestTime.setText(String.format("%d分钟", mExamSign.getTimeLength() == null ? 0 : mExamSign.getTimeLength().intValue()));
        mTvTestCount.setText(String.format("%d次", mExamSign.getAllowTimes() == null ? 0 : mExamSign.getAllowTimes().intValue()));
        mTvTestScore.setText(String.format("%d分 ", mExamSign.getTotalScore() == null ? 0 : mExamSign.getTotalScore().intValue()));
        mTvTestPassScore.setText(String.format("%d分", mExamSign.getPassScore() == null ? 0 : mExamSign.getPassScore().intValue()));
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exam_grade_detail_back:
                getActivity().finish();
                break;
            case R.id.btn_test://我要报名
                // The result comes back through afterExamSign.
                mPresenter.signExam(mExamSign.getExaminationId());
                break;
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void afterExamSign(boolean isSuccess, String message) {
        // Returns without a toast or broadcast when the fragment is no longer attached, for
        // example when the reply arrives after the user has left.
        if (getActivity() == null) {
            return;
        }
        // On failure, the message passed by the presenter is shown instead.
        String toastText = isSuccess ? "报名成功" : message;
        Toast.makeText(getActivity(), toastText, Toast.LENGTH_LONG).show();
        // finish() does not detach the fragment at once, so getActivity() still works for the
        // broadcast below.
        getActivity().finish();//结束当前界面
        Intent intent = new Intent();
        // Sent on both success and failure, with the action receiver_grade_sign and no extras.
        intent.setAction("receiver_grade_sign");
        getActivity().sendBroadcast(intent);
    }
}
