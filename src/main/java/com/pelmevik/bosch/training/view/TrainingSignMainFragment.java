/*
 * Shows the sign-in record screen as two tabs over a ViewPager, one page listing records with
 * status -1 and one with status 0, titled 全部 and 未签到. The tab strip and the pager are linked both
 * ways: selecting a tab moves the pager, and selecting a page passes the new position to the
 * adapter's update. Both pages are children of this fragment, and the back view finishes the host
 * activity.
 */
package com.pelmevik.bosch.training.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.training.adapter.TrainingSignPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的培训签到记录Tab
 */

public class TrainingSignMainFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    private TrainingSignPagerAdapter mVpAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_training_sign_main, container, false);
        rootView.findViewById(R.id.tv_training_sign_back).setOnClickListener(this);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tl_training_sign);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_training_sign);
        // Keeps pages up to two positions away alive, which covers both pages here, so switching
        // tabs does not rebuild either list.
        mViewPager.setOffscreenPageLimit(2);
        mTabLayout.setOnTabSelectedListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Passes the index of the newly shown page to the adapter's update.
            @Override
            public void onPageSelected(int position) {
                ((TrainingSignPagerAdapter) mViewPager.getAdapter()).update(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        initViews();
        return rootView;
    }

    //    设置viewPager
    private void initViews() {
        List<Fragment> viewList = new ArrayList<>();
        // Status -1 feeds the first tab and 0 the second; titleList must keep the same order as
        // viewList.
        viewList.add(TrainingSignFragment.newInstance(-1));
        viewList.add(TrainingSignFragment.newInstance(0));
        List<String> titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("未签到");
        // This uses getChildFragmentManager, so the pages are attached to this fragment.
        mVpAdapter = new TrainingSignPagerAdapter(getChildFragmentManager(),
                viewList, titleList);
        mViewPager.setAdapter(mVpAdapter);
        // Creates the tabs from the adapter's page titles and keeps the selected tab in step with
        // swipes.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_training_sign_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Moves the pager to the tab's index: 0 for the first tab and 1 for the second.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
