/*
 * Hosts CourseQAFragment as its single fragment through the createFragment hook of BaseActivity.
 */
package com.pelmevik.bosch.course.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

public class CourseQAActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new CourseQAFragment();
    }
}
