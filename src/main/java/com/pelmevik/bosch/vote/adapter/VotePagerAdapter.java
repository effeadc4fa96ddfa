/*
 * Reuses the training pager's page and title handling but sends every reload to
 * VoteFragment.refreshData.
 */
package com.pelmevik.bosch.vote.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelmevik.bosch.training.adapter.TrainingRegPagerAdapter;
import com.pelmevik.bosch.vote.fragment.VoteFragment;

import java.util.List;

/**
 * 带标题的投票列表页面适配器，切换到某页时刷新该页数据
 */
public class VotePagerAdapter extends TrainingRegPagerAdapter {

    public VotePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }

    @Override
    protected void refresh(Fragment fragment) {
        ((VoteFragment) fragment).refreshData();
    }
}
