/*
 * Course screen activity whose createFragment override returns a new CourseMainFragment on each
 * call.
 */
package com.pelmevik.bosch.course.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

/**
 * 课程
 */

public class CourseMainActivity extends BaseActivity {

    @Override
    protected Fragment createFragment() {
        return new CourseMainFragment();
    }
}
