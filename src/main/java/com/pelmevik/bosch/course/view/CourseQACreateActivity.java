/*
 * Hosts CourseQACreateFragment as its only fragment through the createFragment hook of
 * BaseActivity.
 */
package com.pelmevik.bosch.course.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

public class CourseQACreateActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new CourseQACreateFragment();
    }
}
