/*
 * Presenter for course comments, serving either a comment list view or a comment creation view.
 * Each constructor sets only one of the two views and leaves the other null. So the list methods
 * need an instance built with CourseCommentView, and addComment needs one built with
 * CourseCommentCreateView. The list load, refresh and load-more calls skip the request entirely
 * when courseId or pageSize is null. Only the initial load reacts to failure, by hiding its
 * loading indicator.
 */
package com.pelmevik.bosch.course.presenter;

import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseComment;
import com.pelmevik.bosch.course.model.CourseModel;

import java.util.List;

public class CourseCommentPresenter implements CourseContract.CourseCommentPresenter {
    private CourseModel mModel = null;
    private CourseContract.CourseCommentView mView = null;
    private CourseContract.CourseCommentCreateView mCreateView = null;

    /**
     * Use for creation screens. mView stays null, so only addComment can be called on this
     * instance.
     */
    public CourseCommentPresenter(CourseModel model, CourseContract.CourseCommentCreateView view) {
        this.mModel = model;
        this.mCreateView = view;
    }

    /**
     * Use for list screens. mCreateView stays null, so calling addComment here would throw
     * NullPointerException.
     */
    public CourseCommentPresenter(CourseModel model, CourseContract.CourseCommentView view) {
        this.mModel = model;
        this.mView = view;
    }

    @Override
    public void loadCourseComment(Integer courseId, Integer pageIndex,Integer pageSize) {
        // A null courseId or pageSize makes the call a silent no-op with no loading shown.
        // pageIndex is not checked and is passed through even if null.
        if(pageSize != null && courseId != null) {
            mView.showLoading();
            mModel.loadCourseCommentList(courseId, pageIndex, pageSize, new CourseContract.loadCourseCommentListCallBack() {
                @Override
                public void onCourseCommentListLoaded(List<CourseComment> courseComments, Double totalCount){
                    // The total count arrives as a Double and is forwarded unchanged with the page
                    // of comments.
                    mView.showCommentView(courseComments, totalCount);
                    mView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    // On failure only the indicator is hidden, and the view gets no list, so any
                    // comments already shown stay as they are.
                    mView.hideLoading();
                }
            });
        }
    }

    @Override
    public void refreshCourseCommentList(Integer courseId, Integer pageIndex, Integer pageSize) {
        if(pageSize != null && courseId != null) {
            mModel.loadCourseCommentList(courseId, pageIndex, pageSize, new CourseContract.loadCourseCommentListCallBack() {
                @Override
                public void onCourseCommentListLoaded(List<CourseComment> courseComments, Double total) {
                    mView.refreshCourseCommentListView(courseComments, total);
                }

                // Refresh failure is ignored, and the view is not notified.
                @Override
                public void onDataNotAvailable() {

                }
            });
        }
    }

    @Override
    public void loadMoreCourseCommentList(Integer courseId, Integer pageIndex, Integer pageSize) {
        if(pageSize != null && courseId != null) {
            mModel.loadCourseCommentList(courseId, pageIndex, pageSize, new CourseContract.loadCourseCommentListCallBack() {
                @Override
                public void onCourseCommentListLoaded(List<CourseComment> courseComments, Double total) {
                    mView.getMoreCourseCommentListView(courseComments, total);
                }

                // Load-more failure is also ignored, so the view gets no empty page to signal the
                // end.
                @Override
                public void onDataNotAvailable() {

                }
            });
        }
    }

    @Override
    public void addComment(CourseComment coursecomment) {
        // A null comment is ignored without showing loading.
        if(coursecomment != null) {
            mCreateView.showLoading();
            mModel.addComment(coursecomment, new CourseContract.addCommentCallBack() {
                @Override
                public void onCommentAdded(boolean flag) {
                    // The model's boolean is reported as the outcome before the indicator is
                    // hidden. On failure afterCourseComment is never called; only the indicator is
                    // hidden.
                    mCreateView.afterCourseComment(flag);
                    mCreateView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    mCreateView.hideLoading();
                }
            });
        }
    }
}
