/*
 * Hosts CourseCategoryAllFragement as the single fragment of this screen.
 */
package com.pelmevik.bosch.course.view;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;

/**
 * 培训课程分类-全部
 */
public class CourseCategoryAllActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new CourseCategoryAllFragement();
    }

}
