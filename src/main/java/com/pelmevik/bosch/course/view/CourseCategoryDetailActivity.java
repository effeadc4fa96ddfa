/*
 * Hosts CourseCategoryDetailFragment as the fragment of this screen.
 */
package com.pelmevik.bosch.course.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

/**
 * 培训课程-分类名称
 */
public class CourseCategoryDetailActivity extends BaseActivity {

    @Override
    protected Fragment createFragment() {
        return new CourseCategoryDetailFragment();

    }
}
