/*
 * Reuses TrainingRegPagerAdapter unchanged, passing the fragment manager, page fragments and tab
 * titles straight through without overriding anything.
 */
package com.pelmevik.bosch.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelmevik.bosch.training.adapter.TrainingRegPagerAdapter;

import java.util.List;

/**
 * 面授课程页（培训报名/培训签到）的 ViewPager 适配器，切换时刷新当前页
 */
public class PersonalFaceCoursePagerAdapter extends TrainingRegPagerAdapter {

    public PersonalFaceCoursePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
