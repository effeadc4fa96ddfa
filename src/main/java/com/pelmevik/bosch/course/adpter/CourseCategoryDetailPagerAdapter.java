/*
 * Pager adapter over a given list of Fragments and tab titles. update refreshes the note fragment
 * on the selected page. The two lists are used by index, so they must be the same length and in
 * the same order.
 */
package com.pelmevik.bosch.course.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevik.bosch.course.view.CourseNoteFragment;

import java.util.List;

/** 标签页适配器：持有页面 Fragment 与标题，切换到某页时刷新该页 */
public class CourseCategoryDetailPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public CourseCategoryDetailPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as no pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Assumes mTitles has an entry for every fragment position.
        return mTitles.get(position);
    }

    public void update(int position) {
        // Only a CourseNoteFragment that is already attached gets updateData; other pages and
        // detached fragments are left unchanged.
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof CourseNoteFragment && fragment.isAdded()) {
            ((CourseNoteFragment) fragment).updateData();
        }
    }
}
