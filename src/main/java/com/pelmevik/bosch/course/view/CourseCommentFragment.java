/*
 * Shows one course's comments and its average score, with pull-to-refresh and load-more paging
 * through MaterialRefreshLayout, and a button that opens the comment-create screen. The course
 * comes from the "data" argument that newInstance sets. The presenter answers through three
 * callbacks: showCommentView builds a new adapter, refreshCourseCommentListView replaces the
 * adapter's list in place, and getMoreCourseCommentListView appends to it. The shared mPageIndex
 * is reset to 1 on a refresh or reload, raised before a load-more, and lowered again when that
 * page comes back empty.
 */
package com.pelmevik.bosch.course.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseCommentAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseComment;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseCommentPresenter;

import java.util.List;

/**
 * 显示课程评论信息界面------Fragment
 *
 */
public class CourseCommentFragment extends Fragment implements CourseContract.CourseCommentView, View.OnClickListener {

    private ListView mListView;
    private TextView mTvCourseScore;
    private ImageView mCommentListNoData;
    /**
     * The course of this instance, assigned in onCreateView.
     */
    private Course mCourse;
    /**
     * Request code for the comment-create screen. onActivityResult matches on it before reloading.
     */
    private static final int COURSE_COMMENT_FRAGMENT = 1;
    private ProgressLoadingDialog mProgress;
    /**
     * 1-based page number shared by the first load, refresh, load-more and the reload after
     * commenting.
     */
    private Integer mPageIndex = 1;//默认第一页
    private RatingBar mRatingBar;
    private MaterialRefreshLayout materialRefreshLayout;
    private Context mContext;
    private CourseCommentAdapter mCourseCommentAdapter;
    private CourseComment mComment;
    private CourseContract.CourseCommentPresenter mPresenter;

    /**
     * Stores the course under "data", where onCreateView reads it back.
     */
    public static CourseCommentFragment newInstance(Course course) {
        CourseCommentFragment fragment = new CourseCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", course);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_course_comment, container, false);
        mListView = (ListView) view.findViewById(R.id.lv_course_comment_list);
        mCommentListNoData = (ImageView) view.findViewById(R.id.iv_comment_list_nodata);
        materialRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        Bundle bundle = getArguments();
        mContext = getActivity();

        view.findViewById(R.id.tv_course_qa_answer).setOnClickListener(this);
        mRatingBar = (RatingBar) view.findViewById(R.id.rb_course_pj);
        mTvCourseScore = (TextView) view.findViewById(R.id.tv_course_grade);
        mCourse = bundle == null ? null : (Course) bundle.getSerializable("data");
        CourseModel courseModel = new CourseModel(getActivity());
        mPresenter = new CourseCommentPresenter(courseModel,this);
        // The first page is answered through showCommentView, which creates mCourseCommentAdapter.
        // The refresh and load-more callbacks use that adapter, so they depend on this first
        // response having arrived.
        mPresenter.loadCourseComment(mCourse.getCourseId(),mPageIndex,Constants.Course_ListView_PageSize);

        return view;
    }

    @Override
    public void showCommentView(List<CourseComment> course, double score) {
        // A null or empty list shows the no-data image. The adapter is still built from that same
        // list below.
        if (course == null || course.size() == 0) {
            mListView.setVisibility(View.GONE);
            mCommentListNoData.setVisibility(View.VISIBLE);
        }else{
            mListView.setVisibility(View.VISIBLE);
            mCommentListNoData.setVisibility(View.GONE);
        }

        // A new adapter is made on every call, so the reload after posting a comment replaces the
        // whole list.
        mCourseCommentAdapter = new CourseCommentAdapter(course);
        mListView.setAdapter(mCourseCommentAdapter);

        // The average goes to both the bar and the label. The label uses String.valueOf(double),
        // so 4 shows as "4.0".
        mRatingBar.setRating((float) score);
        mTvCourseScore.setText(String.valueOf(score));
    }

    @Override
    public void refreshCourseCommentListView(List<CourseComment> course, double score) {
        // Unlike showCommentView, this clears and refills the existing adapter's list rather than
        // building a new adapter.
        if (course == null || course.size() == 0) {
            mListView.setVisibility(View.GONE);
            mCommentListNoData.setVisibility(View.VISIBLE);
            mCourseCommentAdapter.getCourseCommentList().clear();
            mCourseCommentAdapter.notifyDataSetChanged();
        }else{
            mListView.setVisibility(View.VISIBLE);
            mCommentListNoData.setVisibility(View.GONE);
            mCourseCommentAdapter.getCourseCommentList().clear();
            mCourseCommentAdapter.getCourseCommentList().addAll(course);
            mCourseCommentAdapter.notifyDataSetChanged();
        }

        mRatingBar.setRating((float) score);
        mTvCourseScore.setText(String.valueOf(score));
        // Stops the pull-to-refresh animation that the listener's onRefresh started.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void getMoreCourseCommentListView(List<CourseComment> course, double score) {
        // An empty page steps the counter back so the next pull asks for the same page again. For
        // example, if page 3 comes back empty, mPageIndex returns to 2, and the next load-more
        // requests page 3 again.
        if(course == null || course.size() == 0){
            Toast.makeText(mContext, "暂无更多数据", Toast.LENGTH_SHORT).show();
            mPageIndex--;
        }
            // The list stays visible even on an empty page, because the earlier pages are still
            // shown.
            mListView.setVisibility(View.VISIBLE);
            mCommentListNoData.setVisibility(View.GONE);
            if (course != null) {
                mCourseCommentAdapter.getCourseCommentList().addAll(course);
            }
            mCourseCommentAdapter.notifyDataSetChanged();

            mRatingBar.setRating((float) score);
            mTvCourseScore.setText(String.valueOf(score));
            // Stops the load-more spinner in both the empty and non-empty cases.
            materialRefreshLayout.finishRefreshLoadMore();
    }

    private MaterialRefreshListener materialRefreshListener =new MaterialRefreshListener() {
        @Override
        public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
            // The request is posted 3000 ms later on the layout's handler.
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A refresh always starts again from page 1. Its answer replaces the list
                    // rather than appending to it.
                    mPageIndex=1;
                    mPresenter.refreshCourseCommentList(mCourse.getCourseId(),mPageIndex,Constants.Course_ListView_PageSize);
                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is raised before the request, and getMoreCourseCommentListView
                    // undoes this when nothing comes back.
                    mPageIndex++;
                    mPresenter.loadMoreCourseCommentList(mCourse.getCourseId(),mPageIndex,Constants.Course_ListView_PageSize);
                }
            }, 3000);
        }
    };

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        qaAnswerClick(v);
    }

    private void qaAnswerClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_qa_answer:
                Intent intent = new Intent(getActivity(), CourseCommentCreateActivity.class);
                // Passed as "course", the key CourseCommentCreateFragment reads from the activity
                // intent.
                intent.putExtra("course", mCourse);
                startActivityForResult(intent, COURSE_COMMENT_FRAGMENT);
                break;
        }
    }

    public void updateData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        // Only a successful post returns RESULT_OK. Reloading page 1 goes through showCommentView,
        // so the new comment and the new average appear.
        if (requestCode == COURSE_COMMENT_FRAGMENT && resultCode == Activity.RESULT_OK) {
            mPageIndex = 1;
            //刷新界面
            mPresenter.loadCourseComment(mCourse.getCourseId(),mPageIndex,Constants.Course_ListView_PageSize);
        }
    }
}
