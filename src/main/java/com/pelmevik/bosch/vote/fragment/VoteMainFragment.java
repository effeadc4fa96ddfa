/*
 * Hosts two VoteFragment list pages in a ViewPager tied to a TabLayout, plus a back control that
 * finishes the host activity. Selecting a tab moves the pager, and each page change calls
 * VotePagerAdapter.update with the new position. The offscreen limit keeps both pages alive while
 * swiping.
 */
package com.pelmevik.bosch.vote.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.vote.adapter.VotePagerAdapter;
import com.pelmevik.bosch.vote.presenter.VotePresenter;

import java.util.ArrayList;
import java.util.List;

public class VoteMainFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private VotePagerAdapter mVpAdapter;

    private ViewPager mViewPager;

    private TabLayout mTabLayout;

    private VotePresenter mPresenter;

    private ProgressLoadingDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_vote_main, container, false);

        rootView.findViewById(R.id.vote_back).setOnClickListener(this);
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tl_vote);

        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_vote);
        // Tab selection drives the pager through onTabSelected. setupWithViewPager below also
        // links the two.
        mTabLayout.setOnTabSelectedListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Takes the adapter from the pager itself. After setAdapter this is the same
                // object as mVpAdapter.
                VotePagerAdapter vpAdapter = (VotePagerAdapter)mViewPager.getAdapter();
                vpAdapter.update(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        List<Fragment> viewList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();

        // A limit of 2 covers both pages, so neither list fragment loses its view and reloads when
        // the user swipes away and back.
        mViewPager.setOffscreenPageLimit(2);
        // Each page gets its own status filter (4, then 1), in the same order as the titles added
        // below.
        viewList.add(VoteFragment.newInstance(4));
        viewList.add(VoteFragment.newInstance(1));
        titleList.add("未答");
        titleList.add("已答");

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mVpAdapter = new VotePagerAdapter(getChildFragmentManager(), viewList, titleList);
        mViewPager.setAdapter(mVpAdapter);
        mTabLayout.setupWithViewPager(mViewPager);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vote_back:
                // Leaves the whole vote screen by finishing the host activity.
                getActivity().finish();
            default:
                break;
        }
    }
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mViewPager.setCurrentItem(tab.getPosition());
    }
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
