/*
 * Shows the user's course study records as a paged list, split into required and elective courses
 * chosen by two radio buttons. mIsMust and mPageIndex are the shared request state: a radio click
 * or pull-to-refresh resets the page to 1, load-more raises it, and an empty load-more lowers it
 * again. The presenter answers through showMyCourseRecordList, showMoreCourseRecordList or
 * refreshCourseRecordList, which replace, extend or reload the adapter's rows. toLoadDetailView
 * opens the course detail screen with the record's course ID. Pull and load-more gestures wait
 * three seconds before calling the presenter.
 */
package com.pelmevik.bosch.personal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.view.CourseDetailActivity;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.adapter.PersonalCourseRecordAdapter;
import com.pelmevik.bosch.personal.bean.PersonalStudyCourse;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.util.List;

/**
 * 学习记录界面
 */

public class PersonalStudyHistoryFragment extends Fragment implements View.OnClickListener,
        PersonalContract.MyCourseRecordView {

    /**
     * Both request values start at page 1 and the required category, which is what the first load
     * in onCreateView sends.
     */
    private Integer mPageIndex = 1, mIsMust = Constants.COURSE_CATEGORY_BX;     // 默认为必修

    private PersonalPresenter mPresenter;

    private RadioButton mRbBX;
    private RadioButton mRbXX;

    private ListView mListView;
    private ImageView mNoData;
    private PersonalCourseRecordAdapter mAdapter;

    private MaterialRefreshLayout materialRefreshLayout;
    // 加载动画
    private ProgressLoadingDialog mProgress;

    /**
     * The arguments bundle stays empty, and this fragment reads no arguments.
     */
    public static PersonalStudyHistoryFragment newInstance(){

        PersonalStudyHistoryFragment fragment = new PersonalStudyHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_personal_study_histoy, container, false);

        // 返回
        rootView.findViewById(R.id.personal_study_history_back).setOnClickListener(this);

        mListView = (ListView) rootView.findViewById(R.id.lv_course_study_history);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_study_history_list_nodata);
        // The ListView shows mNoData by itself when the adapter has no rows.
        mListView.setEmptyView(mNoData);

        // 下拉刷新
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);

        // 按钮监听
        mRbBX = (RadioButton) rootView.findViewById(R.id.school_leave_teacher_unResolve);
        // onClick treats the unResolve button as the required category and the resolved button as
        // the elective one.
        mRbBX.setOnClickListener(this);
        mRbXX = (RadioButton) rootView.findViewById(R.id.school_leave_teacher_resolved);
        mRbXX.setOnClickListener(this);

        // 网络请求
        PersonalModel mPersonalModel = new PersonalModel(getActivity());
        mPresenter = new PersonalPresenter(mPersonalModel,this);
        // The first load uses the field defaults: required courses, page 1.
        mPresenter.loadMyCourseRecordList(mIsMust,Constant.LISTVIEW_PAGESIZE,mPageIndex);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.school_leave_teacher_unResolve:   // 必修
                // Switching category restarts at page 1 and requests through the same call as the
                // first load.
                mPageIndex = 1;
                mIsMust = Constants.COURSE_CATEGORY_BX;
                mPresenter.loadMyCourseRecordList(mIsMust, Constant.LISTVIEW_PAGESIZE, mPageIndex);
                break;
            case R.id.school_leave_teacher_resolved:    // 选修
                mPageIndex = 1;
                mIsMust = Constants.COURSE_CATEGORY_XX;
                mPresenter.loadMyCourseRecordList(mIsMust, Constant.LISTVIEW_PAGESIZE, mPageIndex);
                break;
            case R.id.personal_study_history_back:  // 返回
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showMyCourseRecordList(List<PersonalStudyCourse> studyCourses) {
        if(studyCourses == null || studyCourses.size() == 0){
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }else{
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        // Replacing the adapter discards the rows shown before, including those of the previous
        // category.
        mAdapter = new PersonalCourseRecordAdapter(studyCourses, mPresenter);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMoreCourseRecordList(List<PersonalStudyCourse> studyCourses) {
        // An empty load-more steps the page back: asking for page 4 and getting nothing leaves the
        // index at 3, so the next gesture asks for page 4 again.
        if(studyCourses == null || studyCourses.size() == 0){
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            -- mPageIndex;
        }
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        // A null result is skipped so addAll never receives null; an empty list adds nothing.
        if(studyCourses != null){
            mAdapter.getCourseList().addAll(studyCourses);
        }
        mAdapter.notifyDataSetChanged();

        // Ends the load-more animation on every result, empty ones included.
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void refreshCourseRecordList(List<PersonalStudyCourse> studyCourses) {
        // An empty refresh hides the list and drops the old rows from the adapter.
        if(studyCourses == null || studyCourses.size() == 0){
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mAdapter.getCourseList().clear();
            mAdapter.notifyDataSetChanged();
        }else{
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            // Clearing then adding keeps the same adapter, so load-more keeps appending to the
            // same list.
            mAdapter.getCourseList().clear();
            mAdapter.getCourseList().addAll(studyCourses);
            mAdapter.notifyDataSetChanged();
        }

        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void toLoadDetailView(PersonalStudyCourse studyCourse) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        // Only the course ID is passed to the detail screen, under the "data" key.
        intent.putExtra("data",studyCourse.getCourseId());
        getActivity().startActivity(intent);
    }

    @Override
    public void showLoading() {
        // The dialog is built once and reused; the back key can cancel it, but a touch outside
        // cannot.
        if(mProgress == null){
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if(mProgress != null){
            mProgress.dismiss();
        }
    }


    // 下拉刷新相关
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {

        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {

            // The request waits 3000 ms, and the pull animation runs until refreshCourseRecordList
            // calls finishRefresh.
            materialRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {

                    // Reset so the refreshed list restarts at page 1 of the current category.
                    mPageIndex = 1;

                    mPresenter.refreshMyCourseRecordList(mIsMust, Constant.LISTVIEW_PAGESIZE, mPageIndex);

                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {

            materialRefreshLayout.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Raised before the request, from 1 to 2 after the first page; an empty answer
                    // makes showMoreCourseRecordList lower it again.
                    ++ mPageIndex;
                    // 加载更多
                    mPresenter.getMoreMyCourseRecordList(mIsMust, Constant.LISTVIEW_PAGESIZE, mPageIndex);
                }

            }, 3000);
        }
    };
}
