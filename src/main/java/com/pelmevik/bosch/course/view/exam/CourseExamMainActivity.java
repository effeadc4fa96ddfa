/*
 * Hosts the exam pager fragment and keeps a reference to it, through which the question pages
 * reach the shared question list.
 */
package com.pelmevik.bosch.course.view.exam;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.SupportFragmentActivity;

public class CourseExamMainActivity extends SupportFragmentActivity
{
    /**
     * Null until the fragment's onStart calls setFragment.
     */
    private CourseExamMainFragment mFragment;

    @Override
    protected Fragment createFragment()
    {
        return new CourseExamMainFragment();
    }

    public CourseExamMainFragment getFragment()
    {
        return mFragment;
    }

    public void setFragment(CourseExamMainFragment fragment)
    {
        mFragment = fragment;
    }
}
