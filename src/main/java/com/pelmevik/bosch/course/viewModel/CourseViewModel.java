/*
 * Stores the context and course presenter it is built with, and has no other behavior.
 */
package com.pelmevik.bosch.course.viewModel;

import android.content.Context;

import com.pelmevik.bosch.course.CourseContract;

public class CourseViewModel {
    private final CourseContract.Presenter mPresenter;
    private Context mContext;

    public CourseViewModel(Context context, CourseContract.Presenter presenter) {
        mContext = context;
        mPresenter = presenter;
    }


}
