/*
 * Hosts the two registration tabs: a ViewPager holding two TrainingRegFragment pages, for status 0
 * and status 1, linked to a TabLayout. Selecting a page, by swipe or by tab, makes the pager
 * adapter call update with that page index. Selecting a tab moves the pager to the tab's position.
 */
package com.pelmevik.bosch.training.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.training.adapter.TrainingRegPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TrainingRegMainFragment extends Fragment implements View.OnClickListener,TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TrainingRegPagerAdapter mVpAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_training_reg_main, container, false);

        rootView.findViewById(R.id.tv_training_reg_back).setOnClickListener(this);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tl_training_reg);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_training_reg);
        // With two pages, a limit of 2 keeps both tab fragments alive, so they keep their rows and
        // page index when the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);

        mTabLayout.setOnTabSelectedListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                //刷新列表数据
                TrainingRegPagerAdapter adapter = (TrainingRegPagerAdapter) mViewPager.getAdapter();
                adapter.update(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initViews();
        return rootView;
    }


    private void initViews() {

        List<Fragment> viewList = new ArrayList<>();
        // Page order sets the status: position 0 gets status 0 and position 1 gets status 1, and
        // titleList must follow the same order.
        viewList.add(TrainingRegFragment.newInstance(0));
        viewList.add(TrainingRegFragment.newInstance(1));

        List<String> titleList = new ArrayList<>();
        String canReg = "可报名";
        String alReg = "已报名";
        titleList.add(canReg);
        titleList.add(alReg);

        // The child fragment manager ties the tab fragments to this fragment's lifecycle.
        mVpAdapter = new TrainingRegPagerAdapter(getChildFragmentManager(),viewList,titleList);

        mViewPager.setAdapter(mVpAdapter);
        // Runs after setAdapter, so the tabs are built from the adapter's titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_training_reg_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the pager in step with the tabs; the pager's page listener then calls update for
        // that position.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
