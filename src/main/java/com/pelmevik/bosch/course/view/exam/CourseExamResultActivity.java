/*
 * Hosts the fragment that shows the exam result.
 */
package com.pelmevik.bosch.course.view.exam;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.SupportFragmentActivity;

public class CourseExamResultActivity extends SupportFragmentActivity
{
    @Override
    protected Fragment createFragment()
    {
        return new CourseExamResultFragment();
    }
}
