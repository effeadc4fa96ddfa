/*
 * Hosts CourseSearchFragment as its single fragment; unlike the other hosts, it uses
 * SingleFragmentActivity and the framework android.app.Fragment type.
 */
package com.pelmevik.bosch.course.view;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;

public class CourseSearchActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new CourseSearchFragment();
    }
}
