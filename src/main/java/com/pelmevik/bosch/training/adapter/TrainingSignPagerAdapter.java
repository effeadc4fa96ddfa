/*
 * Adds nothing to TrainingRegPagerAdapter. Page lookup, titles and the refresh dispatch between
 * the registration and sign-in fragments are all inherited.
 */
package com.pelmevik.bosch.training.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 带标题的培训签到列表页面适配器，切换到某页时刷新该页数据
 */
public class TrainingSignPagerAdapter extends TrainingRegPagerAdapter {

    public TrainingSignPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
