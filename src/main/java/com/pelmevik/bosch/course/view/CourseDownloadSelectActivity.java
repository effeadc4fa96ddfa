/*
 * Supplies CourseDownloadSelectFragment as the single fragment that BaseActivity shows.
 */
package com.pelmevik.bosch.course.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

public class CourseDownloadSelectActivity extends BaseActivity{
    @Override
    protected Fragment createFragment() {
        return new CourseDownloadSelectFragment();
    }
}
