/*
 * Presenter for a single course's detail screen: it loads the course and adds it to or removes it
 * from the user's collection. Both operations show loading first and hide it in every callback. A
 * failed detail load shows a newly constructed Course. A failed collect or uncollect is reported
 * as false.
 */
package com.pelmevik.bosch.course.presenter;

import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;

public class CourseDetailPresenter implements CourseContract.CourseDetailPresenter {

    private CourseModel mModel = null;
    private CourseContract.CourseDetailView mView = null;

    public CourseDetailPresenter(CourseModel model, CourseContract.CourseDetailView view) {
        this.mModel = model;
        this.mView = view;
    }

    @Override
    public void loadCourseDetail(Integer courseId) {
        mView.showLoading();
        mModel.loadCourseDetail(courseId, new CourseContract.loadCourseDetailCallBack() {
            @Override
            public void onCourseDetailLoaded(Course course) {
                mView.showCourseDetail(course);
                mView.hideLoading();
            }

            @Override
            public void onDataNotAvailable() {
                // The view always gets an object. After a failure its fields hold whatever
                // Course's no-argument constructor leaves in them.
                mView.showCourseDetail(new Course());
                mView.hideLoading();
            }
        });
    }

    @Override
    public void doCollectCourse(Integer courseId, Integer flag) {
        mView.showLoading();
        // flag is unboxed, so null throws NullPointerException. Only a value equal to
        // COURSE_ISCOLLECT_YES collects the course, and any other value removes it from the
        // collection.
        if (Constants.COURSE_ISCOLLECT_YES == flag.intValue()) {
            mModel.collectCourse(courseId, new CourseContract.collectCourseCallback() {
                @Override
                public void onCourseCollected(boolean flag) {
                    // The callback's own boolean, which shadows the method's flag parameter, is
                    // what the view receives.
                    mView.afterCollect(flag);
                    mView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    // A failed request is reported the same way as a refused one, as false.
                    mView.afterCollect(false);
                    mView.hideLoading();
                }
            });
        } else {
            mModel.removeCollectCourse(courseId, new CourseContract.collectCourseCallback() {
                @Override
                public void onCourseCollected(boolean flag) {
                    mView.afterCollect(flag);
                    mView.hideLoading();
                }

                @Override
                public void onDataNotAvailable() {
                    mView.afterCollect(false);
                    mView.hideLoading();
                }
            });
        }
    }
}
