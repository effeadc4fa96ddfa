/*
 * Serves a fixed list of fragments with matching titles to a ViewPager, and through update asks
 * the page at a position to reload its data. Subclasses change only how that reload is dispatched,
 * by overriding refresh.
 */
package com.pelmevik.bosch.training.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmevik.bosch.training.view.TrainingRegFragment;
import com.pelmevik.bosch.training.view.TrainingSignFragment;

import java.util.List;

/**
 * 带标题的培训报名/签到列表页面适配器，切换到某页时刷新该页数据
 */
public class TrainingRegPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public TrainingRegPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // The lists are kept as given, not copied. The title at each index belongs to the fragment
        // at the same index, and getCount follows the fragment list.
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

    /**
     * 刷新切换到的页面；页面视图尚未创建时，它创建时会自行加载
     */
    public void update(int position) {
        Fragment fragment = mFragments.get(position);
        if (fragment.getView() != null) {
            refresh(fragment);
        }
    }

    protected void refresh(Fragment fragment) {
        // Any fragment that is not a TrainingRegFragment is cast to TrainingSignFragment.
        if (fragment instanceof TrainingRegFragment) {
            ((TrainingRegFragment) fragment).refreshData();
        } else {
            ((TrainingSignFragment) fragment).refreshData();
        }
    }
}
