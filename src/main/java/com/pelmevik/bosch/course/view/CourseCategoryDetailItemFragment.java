/*
 * Shows a paged, sortable list of courses for one category inside a tab of the category detail
 * screen. newInstance stores the category in the arguments; onCreateView reads its id and asks the
 * presenter for page 1. The presenter answers through three callbacks: showCourseListView for a
 * fresh load, refreshCourseListView for pull-down refresh, and getMoreCourseListView for
 * load-more. Each refresh or load-more waits 3000 ms before calling the presenter. mPageIndex,
 * mOrderIndex and mCategoryId together form the query that every call repeats. Clicking a course
 * opens the course detail screen.
 */
package com.pelmevik.bosch.course.view;

import android.content.Context;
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
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseListDetailAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseCategoryDetailPresenter;

import java.util.List;

public class CourseCategoryDetailItemFragment extends Fragment implements CourseContract.CourseCategoryDetailView,
        View.OnClickListener{

    private MaterialRefreshLayout materialRefreshLayout;
    private ListView mRefreshListView;
    private ImageView mCourseCategoryDetailNoData;

    private CourseContract.CourseCategoryDetailPresenter mPresenter;
    private CourseModel mCourseModel;
    private CourseListDetailAdapter mCourseListAdapter;

    /**
     * Stays null when no category was passed. The null is then sent in every query.
     */
    private Integer mCategoryId;
    // 记录排序方式
    private Integer mOrderIndex = Constants.COURSE_ORDER_INDEX_ZX;
    // 记录上一页最后一条数据
    private Course mLastCourse;
    /**
     * One-based page number. It goes back to 1 on refresh or a sort change, rises before each
     * load-more, and drops back when a load-more returns nothing.
     */
    private Integer mPageIndex = 1;

    private Context mContext;
    private ProgressLoadingDialog mPprogress;


    /**
     * The category travels in the fragment arguments under "data", which Android restores when it
     * recreates the fragment.
     */
    public static CourseCategoryDetailItemFragment newInstance(CourseCategory treeObject) {
        CourseCategoryDetailItemFragment fragment = new CourseCategoryDetailItemFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", treeObject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_category_detail_item, container, false);

        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);

        // Missing arguments give a null category, so the list loads without a category id.
        CourseCategory category = getArguments() == null ? null : (CourseCategory) getArguments().getSerializable("data");

        // 创建Model
        mCourseModel = new CourseModel(getActivity());
        // 创建Presenter
        mPresenter = new CourseCategoryDetailPresenter(mCourseModel, this);

        mRefreshListView = (ListView) rootView.findViewById(R.id.lv_course_category_detail_list);
        mCourseCategoryDetailNoData = (ImageView) rootView.findViewById(R.id.iv_course_list_nodata);

        RadioButton rbzx = (RadioButton) rootView.findViewById(R.id.rb_sts_zx);
        rbzx.setOnClickListener(this);
        RadioButton rbzr = (RadioButton) rootView.findViewById(R.id.rb_sts_zr);
        rbzr.setOnClickListener(this);

        mContext = getActivity();
        if (category != null) {
            mCategoryId = category.getId();
        }
        // The first load always uses page 1, the latest-first order (COURSE_ORDER_INDEX_ZX) and
        // descending direction.
        mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, Constants.COURSE_CATEGORY_ALL,
                null, mCategoryId, mOrderIndex, Constants.COURSE_ORDER_DESC);

        return rootView;
    }


    @Override
    public void showCourseListView(List<Course> courseList) {
        if (courseList == null || courseList.size() == 0) {
            mCourseCategoryDetailNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        } else {
            mCourseCategoryDetailNoData.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
        }

        mCourseListAdapter = new CourseListDetailAdapter(courseList, mPresenter);
        mRefreshListView.setAdapter(mCourseListAdapter);
        mCourseListAdapter.notifyDataSetChanged();

        // The last course of this page is kept. After an empty result it is a blank Course rather
        // than null.
        mLastCourse = courseList == null || courseList.size() <= 0 ? new Course() : courseList.get(courseList.size() - 1);
    }


    @Override
    public void toCourseDetail(Course course) {
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        intent.putExtra("data", course.getCourseId());
        getActivity().startActivity(intent);
    }

    @Override
    public void refreshCourseListView(List<Course> courseList) {
        if (courseList == null || courseList.size() == 0) {
            mCourseCategoryDetailNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
            mCourseListAdapter.getmCourseList().clear();
            mCourseListAdapter.notifyDataSetChanged();
        } else {
            mCourseCategoryDetailNoData.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);

            mCourseListAdapter.getmCourseList().clear();
            mCourseListAdapter.getmCourseList().addAll(courseList);
            mCourseListAdapter.notifyDataSetChanged();
        }

        mLastCourse = courseList == null || courseList.size() <= 0 ? new Course() : courseList.get(courseList.size() - 1);
        // Ends the pull-down indicator that started in onRefresh.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void getMoreCourseListView(List<Course> courseList) {
        // For example, if page 3 comes back empty, the toast shows and mPageIndex goes back to 2,
        // so the next pull asks for page 3 again.
        if (courseList == null || courseList.size() == 0) {
            Toast.makeText(mContext, "暂无更多数据", Toast.LENGTH_SHORT).show();
            mPageIndex--;
        }
        // The list stays visible even when nothing was added, because earlier pages are still
        // shown.
        mCourseCategoryDetailNoData.setVisibility(View.GONE);
        mRefreshListView.setVisibility(View.VISIBLE);

        if (courseList != null) {
            mCourseListAdapter.getmCourseList().addAll(courseList);
        }
        mCourseListAdapter.notifyDataSetChanged();

        // After an empty page, the previous last course is kept instead of being reset.
        mLastCourse = courseList == null || courseList.size() <= 0 ? mLastCourse : courseList.get(courseList.size() - 1);
        // Ends the load-more indicator started in onRefreshLoadMore.
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void showLoading() {
        if (mPprogress == null) {
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);// 设置可以通过返回键取消
            mPprogress.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        }
        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        if (mPprogress != null) {
            mPprogress.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_sts_zx:
                // Selects latest-first sorting. The direction stays descending for both sort
                // options.
                mOrderIndex = Constants.COURSE_ORDER_INDEX_ZX;
                // Switching sort starts again at page 1, and the result replaces the list through
                // showCourseListView.
                mPageIndex = 1;
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, Constants.COURSE_CATEGORY_ALL,
                        null, mCategoryId, mOrderIndex, Constants.COURSE_ORDER_DESC);
                break;
            case R.id.rb_sts_zr:
                // Selects the other sort index, COURSE_ORDER_INDEX_RQ. As above, it restarts at
                // page 1 and replaces the list.
                mOrderIndex = Constants.COURSE_ORDER_INDEX_RQ;
                mPageIndex = 1;
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, Constants.COURSE_CATEGORY_ALL,
                        null, mCategoryId, mOrderIndex, Constants.COURSE_ORDER_DESC);
                break;
        }

    }

    /**
     * Each handler waits 3000 ms before calling the presenter. The page index changes inside the
     * runnable, so it changes when the request is sent, not when the gesture happens.
     */
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A refresh always refetches page 1 with the current sort order, and the
                    // result replaces the whole list.
                    mPageIndex = 1;
                    mPresenter.refreshCourseList(mPageIndex, Constants.Course_ListView_PageSize, Constants.COURSE_CATEGORY_ALL,
                            null, mCategoryId, mOrderIndex, Constants.COURSE_ORDER_DESC);
                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page advances before the request. getMoreCourseListView undoes the step
                    // if the page comes back empty.
                    mPageIndex ++;
                    mPresenter.loadMoreCourseList(mPageIndex, Constants.Course_ListView_PageSize, Constants.COURSE_CATEGORY_ALL,
                            null, mCategoryId, mOrderIndex, Constants.COURSE_ORDER_DESC);
                }
            }, 3000);
        }
    };

}
