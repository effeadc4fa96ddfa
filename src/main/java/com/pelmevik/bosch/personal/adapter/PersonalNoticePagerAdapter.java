/*
 * Reuses TrainingRegPagerAdapter for the notice category pages and changes only its refresh hook.
 */
package com.pelmevik.bosch.personal.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelmevik.bosch.personal.fragment.PersonalNoticeFragment;
import com.pelmevik.bosch.training.adapter.TrainingRegPagerAdapter;

import java.util.List;

/**
 * 通知公告分类页的 ViewPager 适配器，标题为分类名
 */
public class PersonalNoticePagerAdapter extends TrainingRegPagerAdapter {

    public PersonalNoticePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }

    /**
     * Reloads the page through refreshData; every fragment handed to this hook must be a
     * PersonalNoticeFragment, or the cast throws ClassCastException.
     */
    @Override
    protected void refresh(Fragment fragment) {
        ((PersonalNoticeFragment) fragment).refreshData();
    }
}
