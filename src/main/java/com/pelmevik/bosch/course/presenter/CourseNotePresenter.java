/*
 * Relays course-note requests from a screen to CourseModel and hands the results back through
 * callback objects. Each constructor fills only one of the two view fields. An instance built for
 * the note list serves load, refresh, more and delete through mView. An instance built for the
 * play screen serves add through mPlayNoteView. Calling a method meant for the other view reaches
 * a null field, and every callback branch ends with hideLoading.
 */
package com.pelmevik.bosch.course.presenter;

import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseNote;
import com.pelmevik.bosch.course.model.CourseModel;

import java.util.List;

public class CourseNotePresenter implements CourseContract.CourseNotePresenter {

    /**
     * Set by both constructors; every operation goes through it.
     */
    private CourseModel mModel = null;

    /**
     * Set only by the list-view constructor and null otherwise.
     */
    private CourseContract.CourseNoteView mView = null;

    /**
     * Set only by the play-note constructor; addCourseNote is the one method that uses it.
     */
    private CourseContract.CoursePlayNoteView mPlayNoteView = null;

    public CourseNotePresenter(CourseModel mModel, CourseContract.CourseNoteView mView) {
        this.mModel = mModel;
        this.mView = mView;
    }

    public CourseNotePresenter(CourseModel mModel,CourseContract.CoursePlayNoteView mView ) {
        this.mModel = mModel;
        this.mPlayNoteView = mView;
    }

    /**
     * The pageSize argument is ignored, because the request always uses
     * Constant.LISTVIEW_PAGESIZE. On failure the view only loses its loading indicator and is
     * given no list.
     */
    @Override
    public void loadCourseNote(Integer courseId, Integer pageSize, Integer pageIndex) {
        mView.showLoading();
        mModel.loadCourseNoteList(courseId, Constant.LISTVIEW_PAGESIZE, pageIndex, new CourseContract.getCourseNoteCallback() {
            @Override
            public void onCourseNoteLoaded(List<CourseNote> elements) {
                mView.showCourseNoteView(elements);
                mView.hideLoading();
            }
            public void onDataNotAvailable() {
                mView.hideLoading();
            }

        });
    }

    /**
     * Unlike loadCourseNote this shows no indicator first but still hides it, and on failure
     * refreshCourseNoteView receives null.
     */
    @Override
    public void refreshCourseNote(Integer courseId, Integer pageSize, Integer pageIndex) {
        mModel.loadCourseNoteList(courseId, Constant.LISTVIEW_PAGESIZE, pageIndex, new CourseContract.getCourseNoteCallback() {
            @Override
            public void onCourseNoteLoaded(List<CourseNote> notes) {
                mView.refreshCourseNoteView(notes);
                mView.hideLoading();
            }
            public void onDataNotAvailable() {
                mView.refreshCourseNoteView(null);
                mView.hideLoading();
            }

        });
    }

    /**
     * Fetches a further page with the constant page size; on failure getMoreCourseNoteView
     * receives null.
     */
    @Override
    public void getMoreCourseNote(Integer courseId, Integer pageSize, Integer pageIndex) {
        mModel.loadCourseNoteList(courseId, Constant.LISTVIEW_PAGESIZE, pageIndex, new CourseContract.getCourseNoteCallback() {
            @Override
            public void onCourseNoteLoaded(List<CourseNote> notes) {
                mView.getMoreCourseNoteView(notes);
                mView.hideLoading();
            }
            public void onDataNotAvailable() {
                mView.getMoreCourseNoteView(null);
                mView.hideLoading();
            }

        });
    }

    /**
     * Both outcomes call afterAddCourseNote, with false when the model reports no data, so the
     * screen always gets a result.
     */
    @Override
    public void addCourseNote(CourseNote note) {
        mPlayNoteView.showLoading();
        mModel.insertCourseNote(note, new CourseContract.insertCourseNoteCallback(){
            @Override
            public void onCourseNoteInserted(boolean result) {
                mPlayNoteView.afterAddCourseNote(result);
                mPlayNoteView.hideLoading();
            }
            public void onDataNotAvailable() {
                mPlayNoteView.afterAddCourseNote(false);
                mPlayNoteView.hideLoading();

            }

        });
    }

    /**
     * Failure is reported to afterDeleteCourseNote as false, as in the add path.
     */
    @Override
    public void deleteCourseNote(Integer id) {
        mView.showLoading();
        mModel.deleteCourseNote(id, new CourseContract.deleteCourseNoteCallback() {
            @Override
            public void onCourseNoteDeleted(boolean result) {
                mView.afterDeleteCourseNote(result);
                mView.hideLoading();
            }
            public void onDataNotAvailable() {
                mView.afterDeleteCourseNote(false);
                mView.hideLoading();
            }

        });
    }
}
