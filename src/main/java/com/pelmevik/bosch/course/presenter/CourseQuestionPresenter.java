/*
 * Passes course question and answer requests to CourseModel and hands the results to one of three
 * screens. Each constructor fills exactly one view field, so an instance supports only the methods
 * for its screen. Question lists and opening a question go through mView, answer lists and posting
 * answers through mAnswerView, and posting questions through mAnswerCreateView. Methods for
 * another screen reach a null field. Question refresh and load-more pass null to the view on
 * failure, while the initial question load, every answer load and both add operations only hide
 * the loading indicator.
 */
package com.pelmevik.bosch.course.presenter;

import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseQuestion;
import com.pelmevik.bosch.course.bean.CourseQuestionAnswer;
import com.pelmevik.bosch.course.model.CourseModel;

import java.util.List;

public class CourseQuestionPresenter implements CourseContract.CourseQuestionPresenter {

    /**
     * Set by all three constructors.
     */
    private CourseModel mModel = null;

    /**
     * Question-list screen, set only by the third constructor.
     */
    private CourseContract.CourseQuestionView mView = null;

    /**
     * Answer screen, used both for answer lists and for posting answers.
     */
    private CourseContract.CourseQuestionAnswerView mAnswerView = null;

    /**
     * Used only by addCourseQuestion.
     */
    private CourseContract.CourseQuestionCreateView mAnswerCreateView = null;


    public CourseQuestionPresenter(CourseModel mModel, CourseContract.CourseQuestionAnswerView mView) {
        this.mModel = mModel;
        this.mAnswerView = mView;
    }

    public CourseQuestionPresenter(CourseModel mModel, CourseContract.CourseQuestionCreateView mView) {
        this.mModel = mModel;
        this.mAnswerCreateView = mView;
    }

    public CourseQuestionPresenter(CourseModel mModel, CourseContract.CourseQuestionView mView) {
        this.mModel = mModel;
        this.mView = mView;
    }

    /**
     * Shows the indicator first; on failure it is hidden and the view is not called with any list.
     */
    @Override
    public void loadCourseQuestionList(Integer courseId, Integer pageIndex, Integer pageSize) {

        mView.showLoading();

        mModel.loadCourseQuestionList(courseId, pageIndex, pageSize, new CourseContract.loadCourseQuestionCallback() {
            @Override
            public void onCourseQuestionLoaded(List<CourseQuestion> questions) {
                mView.showCourseQuestionView(questions);
                mView.hideLoading();
            }

            public void onDataNotAvailable() {
                mView.hideLoading();
            }

        });
    }

    /**
     * No indicator is shown, but hideLoading still runs; on failure loadMoreCourseQuestionView is
     * called with null.
     */
    @Override
    public void loadMoreCourseQuestionList(Integer courseId, Integer pageIndex, Integer pageSize) {
        mModel.loadCourseQuestionList(courseId, pageIndex, pageSize, new CourseContract.loadCourseQuestionCallback() {
            @Override
            public void onCourseQuestionLoaded(List<CourseQuestion> questions) {
                mView.loadMoreCourseQuestionView(questions);
                mView.hideLoading();
            }

            public void onDataNotAvailable() {
                mView.loadMoreCourseQuestionView(null);
                mView.hideLoading();
            }

        });
    }

    /**
     * Follows the same shape as load-more; on failure refreshCourseQuestionView receives null.
     */
    @Override
    public void refreshCourseQuestionList(Integer courseId, Integer pageIndex, Integer pageSize) {

        mModel.loadCourseQuestionList(courseId, pageIndex, pageSize, new CourseContract.loadCourseQuestionCallback() {
            @Override
            public void onCourseQuestionLoaded(List<CourseQuestion> questions) {
                mView.refreshCourseQuestionView(questions);
                mView.hideLoading();
            }

            public void onDataNotAvailable() {
                mView.refreshCourseQuestionView(null);
                mView.hideLoading();
            }

        });
    }

    /**
     * The model reports the answers together with recordCount, and both are passed to the view
     * unchanged.
     */
    @Override
    public void loadCourseQuestionAnswerList(Integer questionId, Integer pageIndex, Integer pageSize) {

        mAnswerView.showLoading();

        mModel.loadCourseQuestionAnswerList(questionId, pageIndex, pageSize, new CourseContract.loadCourseQuestionAnswerCallback() {
            @Override
            public void onCourseQuestionAnswerLoaded(List<CourseQuestionAnswer> answers, Integer recordCount) {
                mAnswerView.showCourseQuestionAnswerView(answers, recordCount);
                mAnswerView.hideLoading();
            }

            public void onDataNotAvailable() {
                mAnswerView.hideLoading();
            }

        });
    }

    /**
     * Appends a page of answers. On failure nothing is passed to the view, unlike question
     * load-more, which passes null.
     */
    @Override
    public void loadMoreCourseQuestionAnswerList(Integer questionId, Integer pageIndex, Integer pageSize) {
        mModel.loadCourseQuestionAnswerList(questionId, pageIndex, pageSize, new CourseContract.loadCourseQuestionAnswerCallback() {
            @Override
            public void onCourseQuestionAnswerLoaded(List<CourseQuestionAnswer> answers, Integer recordCount) {
                mAnswerView.loadMoreCourseQuestionAnswerView(answers, recordCount);
                mAnswerView.hideLoading();
            }

            public void onDataNotAvailable() {
                mAnswerView.hideLoading();
            }

        });
    }

    /**
     * Replaces the answer list; on failure only the indicator is hidden and the view receives no
     * list.
     */
    @Override
    public void refreshCourseQuestionAnswerList(Integer questionId, Integer pageIndex, Integer pageSize) {

        mModel.loadCourseQuestionAnswerList(questionId, pageIndex, pageSize, new CourseContract.loadCourseQuestionAnswerCallback() {
            @Override
            public void onCourseQuestionAnswerLoaded(List<CourseQuestionAnswer> answers, Integer recordCount) {
                mAnswerView.refreshCourseQuestionAnswerView(answers, recordCount);
                mAnswerView.hideLoading();
            }

            public void onDataNotAvailable() {
                mAnswerView.hideLoading();
            }

        });
    }

    /**
     * afterAddCourseQuestion receives the model's boolean only on success. onDataNotAvailable just
     * hides the indicator, so the screen gets no result in that case.
     */
    @Override
    public void addCourseQuestion(CourseQuestion question) {
        mAnswerCreateView.showLoading();
        mModel.addCourseQuestion(question, new CourseContract.addCourseQuestionCallback() {
            @Override
            public void onCourseQuestionAdded(boolean question) {
                mAnswerCreateView.afterAddCourseQuestion(question);
                mAnswerCreateView.hideLoading();
            }
            public void onDataNotAvailable() {
                mAnswerCreateView.hideLoading();
            }

        });
    }

    /**
     * Follows the same pattern for answers on the answer screen: afterAddCourseQuestionAnswer is
     * called only on success, and the indicator is hidden either way.
     */
    @Override
    public void addCourseQuestionAnswer(CourseQuestionAnswer answer) {
        mAnswerView.showLoading();
        mModel.addCourseQuestionAnswer(answer, new CourseContract.addCourseQuestionAnswerCallback() {
            @Override
            public void onCourseQuestionAnswerAdded(boolean flag) {
                mAnswerView.afterAddCourseQuestionAnswer(flag);
                mAnswerView.hideLoading();
            }
            public void onDataNotAvailable() {
                mAnswerView.hideLoading();
            }

        });
    }

    /**
     * Makes no model call and forwards the question to the question-list view's
     * toCourseQuestionDetail.
     */
    @Override
    public void toCourseQuestionAnswer(CourseQuestion question) {
        mView.toCourseQuestionDetail(question);
    }
}
