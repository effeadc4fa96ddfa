/*
 * Presenter for one category's course list. Three methods send the same seven filter and sort
 * arguments to CourseModel.loadCourseList and differ only in which view method gets the result: a
 * full show with a loading indicator, a refresh, or an appended page. On failure each of them
 * hands the view an empty list instead of null. Picking a course is forwarded straight to the view
 * for navigation.
 */
package com.pelmevik.bosch.course.presenter;

import android.support.annotation.Nullable;

import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryDetailPresenter implements CourseContract.CourseCategoryDetailPresenter {
    private CourseContract.CourseCategoryDetailView mView = null;
    private CourseModel mModel = null;

    public CourseCategoryDetailPresenter(CourseModel model, CourseContract.CourseCategoryDetailView view){
        this.mView = view;
        this.mModel = model;
    }

    @Override
    public void loadCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String name, @Nullable  Integer cateId, Integer orderBy, Integer desc) {
        // The indicator is shown before the request, and both callbacks hide it after the list is
        // delivered, so it clears on success and on failure.
        mView.showLoading();
        mModel.loadCourseList(pageIndex, pageSize, isMust,name, cateId, orderBy, desc,new CourseContract.loadCourseListCallBack() {
            @Override
            public void onCourseListLoaded(List<Course> courseList) {
                mView.showCourseListView(courseList);
                mView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // A new empty list means the view always gets a non-null list, even when loading
                // fails.
                mView.showCourseListView(new ArrayList<Course>());
                mView.hideLoading();
            }
        });
    }

    @Override
    public void loadDetailCourse(Course course) {
        this.mView.toCourseDetail(course);
    }

    @Override
    public void refreshCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String name, @Nullable  Integer cateId, Integer orderBy, Integer desc) {
        // Unlike loadCourseList, this never shows or hides the loading indicator.
        mModel.loadCourseList(pageIndex, pageSize, isMust,name, cateId, orderBy, desc, new CourseContract.loadCourseListCallBack() {
            @Override
            public void onCourseListLoaded(List<Course> courseList) {
                mView.refreshCourseListView(courseList);
            }

            @Override
            public void onDataNotAvailable() {
                mView.refreshCourseListView(new ArrayList<Course>());
            }
        });
    }

    @Override
    public void loadMoreCourseList(Integer pageIndex, Integer pageSize, Integer isMust, @Nullable String name, @Nullable Integer cateId, Integer orderBy, Integer desc) {
        // The page fetched depends only on the pageIndex the caller passes, so the caller has to
        // advance it between calls.
        mModel.loadCourseList(pageIndex, pageSize, isMust,name, cateId, orderBy, desc, new CourseContract.loadCourseListCallBack() {
            @Override
            public void onCourseListLoaded(List<Course> courseList) {
                mView.getMoreCourseListView(courseList);
            }

            @Override
            public void onDataNotAvailable() {
                // Failure also yields an empty list, so the view cannot tell a failed request from
                // having no more courses.
                mView.getMoreCourseListView(new ArrayList<Course>());
            }
        });
    }
}
