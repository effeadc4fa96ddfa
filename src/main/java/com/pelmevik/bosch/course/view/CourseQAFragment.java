/*
 * Lists the questions of one course with pull-to-refresh and load-more, and opens screens to ask a
 * question or read one. The course comes in through newInstance as the "data" argument, and its id
 * keys every presenter call. The first page loads in onCreateView, and showCourseQuestionView
 * creates the adapter that refresh and load-more later edit in place, while mPageIndex tracks the
 * last page requested. Asking starts CourseQACreateActivity for a result, and a RESULT_OK return
 * reloads from page 1. toCourseQuestionDetail opens CourseQADetailActivity with the chosen
 * question.
 */
package com.pelmevik.bosch.course.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseQuestionAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseQuestion;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseQuestionPresenter;

import java.util.List;

public class CourseQAFragment extends Fragment implements CourseContract.CourseQuestionView, View.OnClickListener {
    /**
     * Request code for the ask-question screen, matched again in onActivityResult.
     */
    private static final int COURSE_QA_FRAGMENT = 1;
    private TextView mBtnCourseAnswer;
    private CourseQuestionAdapter mAdapter;
    private Course mCourse;
    private CourseContract.CourseQuestionPresenter mPresenter;
    private ListView mListView;
    private ImageView mNoData;
    private MaterialRefreshLayout materialRefreshLayout;

    private Integer mPageIndex = 1;

    /**
     * onCreateView reads the course from the "data" argument this sets, so the fragment has to be
     * created through this factory.
     */
    public static CourseQAFragment newInstance(Course courseDetail) {
        CourseQAFragment fragment = new CourseQAFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", courseDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_qa, container, false);
        mBtnCourseAnswer = (TextView) rootView.findViewById(R.id.tv_course_qa_answer);
        mBtnCourseAnswer.setOnClickListener(this);
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_qa_list_nodata);
        mListView = (ListView) rootView.findViewById(R.id.lv_qa_comment_list);

        mCourse = (Course) getArguments().get("data");
        CourseModel model = new CourseModel(getActivity());
        mPresenter = new CourseQuestionPresenter(model, this);
        // Results come back through showCourseQuestionView, which must run before any refresh or
        // load-more callback, since those use the adapter it creates.
        mPresenter.loadCourseQuestionList(mCourse.getCourseId(), mPageIndex, Constants.Course_ListView_PageSize);
        return rootView;
    }

    public void updateData() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showCourseQuestionView(List<CourseQuestion> questions) {
        if (questions == null || questions.size() == 0) {
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // A new adapter is set on every full load, even for an empty or null list, so once this
        // has run the refresh and load-more handlers have an adapter to edit.
        mAdapter = new CourseQuestionAdapter(questions, mPresenter);
        mListView.setAdapter(mAdapter);
    }

    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The index is reset inside the delayed runnable, 3000 ms after the pull, not
                    // when the pull starts.
                    mPageIndex = 1;
                    mPresenter.refreshCourseQuestionList(mCourse.getCourseId(), mPageIndex, Constants.Course_ListView_PageSize);
                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The index is advanced before the request. For example, from page 1 this asks
                    // for page 2, and an empty page 2 makes loadMoreCourseQuestionView step it
                    // back to 1.
                    mPageIndex++;
                    mPresenter.loadMoreCourseQuestionList(mCourse.getCourseId(), mPageIndex, Constants.Course_ListView_PageSize);
                }
            }, 3000);
        }
    };

    @Override
    public void refreshCourseQuestionView(List<CourseQuestion> questions) {
        if (questions == null || questions.size() == 0) {
            mNoData.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            mAdapter.getCourseQuestions().clear();
            mAdapter.notifyDataSetChanged();
        } else {
            mNoData.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mAdapter.getCourseQuestions().clear();
            mAdapter.getCourseQuestions().addAll(questions);
            mAdapter.notifyDataSetChanged();
        }
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void loadMoreCourseQuestionView(List<CourseQuestion> questions) {
        if (questions == null || questions.size() == 0) {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            // Undoes the increment so the next pull-up asks for the same page again; the animation
            // is finished before the early return.
            mPageIndex--;
            materialRefreshLayout.finishRefreshLoadMore();
            return;
        }
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // Only reached when the page holds data.
        mAdapter.getCourseQuestions().addAll(questions);
        mAdapter.notifyDataSetChanged();
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void afterDeleteCourseQuestion(boolean flag) {
        // This only reports the outcome; the list is not reloaded here.
        Toast.makeText(getActivity(), flag ? "删除成功" : "删除失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void toCourseQuestionDetail(CourseQuestion question) {
        Intent intent = new Intent(getActivity(), CourseQADetailActivity.class);
        // CourseQADetailFragment reads this "question" extra and dereferences it, so it must be
        // set.
        intent.putExtra("question", question);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_course_qa_answer:
                Intent intent = new Intent(getActivity(), CourseQACreateActivity.class);
                intent.putExtra("course", mCourse);
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult with the same request code.
                startActivityForResult(intent, COURSE_QA_FRAGMENT);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result triggers a reload. CourseQACreateFragment sets it after a successful
        // publish, while its close button finishes without setting a result.
        if (requestCode == COURSE_QA_FRAGMENT && resultCode == Activity.RESULT_OK) {
            mPageIndex = 1;
            mPresenter.loadCourseQuestionList(mCourse.getCourseId(), mPageIndex, Constants.Course_ListView_PageSize);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
