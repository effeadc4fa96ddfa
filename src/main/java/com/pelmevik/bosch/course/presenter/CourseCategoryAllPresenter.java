/*
 * Presenter for the all-categories screen that sends a chosen category, with its list position,
 * back to its view to show that category's detail.
 */
package com.pelmevik.bosch.course.presenter;

import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.model.CourseModel;

public class CourseCategoryAllPresenter implements CourseContract.CourseCategoryAllPresenter {
    private CourseModel mModel = null;
    private CourseContract.CourseCategoryAllView mView = null;

    public CourseCategoryAllPresenter(CourseModel model, CourseContract.CourseCategoryAllView view) {
        this.mModel = model;
        this.mView = view;
    }

    @Override
    public void loadDeatilCourseCategory(CourseCategory courseCategory, Integer postion) {
        // Forwards synchronously with no loading indicator, and passes position through unchanged,
        // so it may be null.
        this.mView.showCourseCategoryDetail(courseCategory, postion);
    }
}
