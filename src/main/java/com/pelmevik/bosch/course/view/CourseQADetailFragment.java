/*
 * Shows one question with its paged list of answers and lets the user add an answer. The question
 * arrives as the "question" extra of the host activity's intent, and its id keys every presenter
 * call. The first page loads in onCreateView and is shown through showCourseQuestionAnswerView,
 * which creates the adapter that the refresh and load-more callbacks later change in place.
 * mPageIndex is shared by three paths: pull-to-refresh resets it to 1, load-more advances it and
 * steps it back on an empty page, and a successful new answer resets it to 1 and reloads.
 */
package com.pelmevik.bosch.course.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.common.base.Strings;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.BasePopupWindow;
import com.pelmevik.bosch.common.ui.GlideCircleTransform;
import com.pelmevik.bosch.common.util.UtilFunction;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseQuestionAnswerAdapter;
import com.pelmevik.bosch.course.bean.CourseQuestion;
import com.pelmevik.bosch.course.bean.CourseQuestionAnswer;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseQuestionPresenter;

import java.util.List;

public class CourseQADetailFragment extends Fragment implements View.OnClickListener, CourseContract.CourseQuestionAnswerView {
    private TextView mBack;
    private TextView mContent;
    private TextView mUserName;
    private TextView mCreateTime;
    private ImageView mPhoto;
    private ImageView mNoData;
    private ListView mListView;
    private TextView mSend;
    private TextView mCount;
    private CourseQuestion mQuestion;
    private CourseQuestionAnswerAdapter mAdapter;
    private CourseContract.CourseQuestionPresenter mPresenter;
    private BasePopupWindow mCommentPopupWindow;
    private MaterialRefreshLayout materialRefreshLayout;
    /**
     * One-based number of the last page requested; the first load uses 1.
     */
    private Integer mPageIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_qadetail, container, false);
        mPhoto = (ImageView) rootView.findViewById(R.id.iv_course_qa_photo);
        mUserName = (TextView) rootView.findViewById(R.id.tv_qa_comment_name);
        mCreateTime = (TextView) rootView.findViewById(R.id.tv_qa_comment_time);
        mContent = (TextView) rootView.findViewById(R.id.tv_qa_comment_title);
        materialRefreshLayout = (MaterialRefreshLayout) rootView.findViewById(R.id.refresh);
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        mListView = (ListView) rootView.findViewById(R.id.rl_qa_detail_comments);
        mNoData = (ImageView) rootView.findViewById(R.id.iv_qa_comment_no_data);
        mSend = (TextView) rootView.findViewById(R.id.et_answer_comment_content);
        mCount = (TextView) rootView.findViewById(R.id.tv_qa_detail_count);
        mBack = (TextView) rootView.findViewById(R.id.tv_qa_comment_detail_back);
        mBack.setOnClickListener(this);
        mSend.setOnClickListener(this);

        // This must be present, since it is dereferenced just below for the question id and again
        // in initView.
        mQuestion = (CourseQuestion) getActivity().getIntent().getSerializableExtra("question");
        CourseModel model = new CourseModel(getActivity());
        mPresenter = new CourseQuestionPresenter(model, this);
        // Results come back through showCourseQuestionAnswerView; the refresh and load-more
        // handlers assume the adapter created there already exists.
        mPresenter.loadCourseQuestionAnswerList(mQuestion.getQuestionId(), mPageIndex, Constants.Course_ListView_PageSize);
        initView();
        return rootView;
    }

    private void initView() {
        mUserName.setText(mQuestion.getRealname() == null ? "" : mQuestion.getRealname());
        mCreateTime.setText(mQuestion.getqTime() == null ? "" : mQuestion.getqTime());
        mContent.setText(mQuestion.getQuestion() == null ? "" : mQuestion.getQuestion());
        // A null photo loads an empty string, so only the circle placeholder shows; otherwise a
        // 120-sized variant of the photo is loaded, cropped and drawn as a circle.
        Glide.with(getActivity()).load(mQuestion.getPhoto() == null ? "" : UtilFunction.getSmallPhotoBySize(mQuestion.getPhoto(), 120))
                .centerCrop().placeholder(R.drawable.noimage_circle)
                .crossFade()
                .transform(new GlideCircleTransform(getActivity()))
                .into(mPhoto);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_qa_comment_detail_back:
                getActivity().finish();
                break;

            case R.id.et_answer_comment_content:
                // A new popup is built on every tap and kept in the field, because the submit
                // listener and afterAddCourseQuestionAnswer read and dismiss the latest one.
                mCommentPopupWindow = new BasePopupWindow(getActivity(), onClickListener);
                mCommentPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_course_comment_submit:
                    // The content is not trimmed, so whitespace-only text passes this check.
                    String content = mCommentPopupWindow.getContent();
                    if (Strings.isNullOrEmpty(content)) {
                        Toast.makeText(getActivity(), "内容不为空", Toast.LENGTH_LONG).show();
                        return;
                    }
                    CourseQuestionAnswer answer = new CourseQuestionAnswer();
                    answer.setContent(content);
                    answer.setQuestionId(mQuestion.getQuestionId());
                    mPresenter.addCourseQuestionAnswer(answer);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showCourseQuestionAnswerView(List<CourseQuestionAnswer> questions, Integer count) {
        // The count comes from the presenter separately from the list. A fresh adapter replaces
        // any old one, which is why a post-answer reload ends up here rather than in the refresh
        // path.
        mCount.setText(String.format("%d条回答", count));
        mAdapter = new CourseQuestionAnswerAdapter(questions, mPresenter);
        mListView.setAdapter(mAdapter);
    }

    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener() {
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            // The request is posted 3000 ms after the pull, and the page resets to 1 only when the
            // runnable runs.
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPageIndex = 1;
                    mPresenter.refreshCourseQuestionAnswerList(mQuestion.getQuestionId(), mPageIndex, Constants.Course_ListView_PageSize);
                }
            }, 3000);
        }

        @Override
        public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The index is advanced before the call, so the request asks for the next
                    // page. For example, at page 2 a pull-up asks for 3; if page 3 is empty,
                    // loadMoreCourseQuestionAnswerView puts the index back to 2, so the next pull
                    // asks for 3 again.
                    mPageIndex++;
                    mPresenter.loadMoreCourseQuestionAnswerList(mQuestion.getQuestionId(), mPageIndex, Constants.Course_ListView_PageSize);
                }
            }, 3000);
        }
    };

    @Override
    public void refreshCourseQuestionAnswerView(List<CourseQuestionAnswer> questions, Integer count) {
        // An empty refresh hides the list and drops the old items from the adapter.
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
        mCount.setText(String.format("%d条回答", count));
        // Ends the pull-down animation that onRefresh started, on both the empty and the filled
        // branch.
        materialRefreshLayout.finishRefresh();
    }

    @Override
    public void loadMoreCourseQuestionAnswerView(List<CourseQuestionAnswer> questions, Integer count) {
        if (questions == null || questions.size() == 0) {
            Toast.makeText(getActivity(), "暂无更多数据", Toast.LENGTH_SHORT).show();
            // Undoes the increment made in onRefreshLoadMore, so the same page is requested next
            // time.
            mPageIndex--;
        }
        mNoData.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        // This line still runs after an empty page; a null list is skipped.
        if (questions != null) {
            mAdapter.getCourseQuestions().addAll(questions);
        }
        mAdapter.notifyDataSetChanged();
        mCount.setText(String.format("%d条回答", count));
        // Stops the load-more animation on every path, including an empty page.
        materialRefreshLayout.finishRefreshLoadMore();
    }

    @Override
    public void afterAddCourseQuestionAnswer(boolean flag) {
        Toast.makeText(getActivity(), flag ? "添加成功" : "添加失败", Toast.LENGTH_LONG).show();
        // The popup is dismissed whether or not the add succeeded; the next tap on the send field
        // builds a new one.
        mCommentPopupWindow.dismiss();
        if (flag) {
            // On success the list reloads from page 1 through loadCourseQuestionAnswerList, which
            // creates a new adapter in showCourseQuestionAnswerView.
            mPageIndex = 1;
            mPresenter.loadCourseQuestionAnswerList(mQuestion.getQuestionId(), mPageIndex, Constants.Course_ListView_PageSize);
        }
    }
}
