package com.pelmevik.bosch.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevik.bosch.personal.fragment.PersonalNoticeFragment;

import java.util.List;

/**
 * 通知公告分类页的 ViewPager 适配器，标题为分类名
 */
public class PersonalNoticePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public PersonalNoticePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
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
        ((PersonalNoticeFragment) mFragments.get(position)).refreshData();
    }
}
