/*
 * Presenter that loads an exam's questions by id and hands them to the exam view, passing null
 * when they are not available.
 */
package com.pelmevik.bosch.course.presenter;

import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.QuestionView;
import com.pelmevik.bosch.course.model.CourseModel;

import java.util.List;

public class CourseExamPresenter implements CourseContract.CourseExamPresenter {
    private CourseModel mModel = null;
    private CourseContract.CourseExamView mView = null;

    public CourseExamPresenter(CourseModel model, CourseContract.CourseExamView view) {
        this.mModel = model;
        this.mView = view;
    }

    @Override
    public void loadCourseExam(int id) {
        mView.showLoading();
        mModel.courseExamLoaded(id, new CourseContract.CourseExamCallbacks() {
            @Override
            public void onCourseExamLoaded(List<QuestionView> questionViews) {
                mView.showExamView(questionViews);
            }

            @Override
            public void onCourseExamNotAvailable() {
                // Failure passes null rather than an empty list, so showExamView has to accept
                // null.
                mView.showExamView(null);
            }
        });
        mView.hideLoading();
    }
}
