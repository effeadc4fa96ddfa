package com.pelmevik.bosch.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevik.bosch.training.view.TrainingRegFragment;
import com.pelmevik.bosch.training.view.TrainingSignFragment;

import java.util.List;

/**
 * 面授课程页（培训报名/培训签到）的 ViewPager 适配器，切换时刷新当前页
 */
public class PersonalFaceCoursePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public PersonalFaceCoursePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    public void update(int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment instanceof TrainingRegFragment) {
            ((TrainingRegFragment) fragment).refreshData();
        } else if (fragment instanceof TrainingSignFragment) {
            ((TrainingSignFragment) fragment).refreshData();
        }
    }
}
