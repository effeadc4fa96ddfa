/*
 * Graded exam screen with two tabs, "my exams" and "exam sign-up", in a ViewPager tied to a
 * TabLayout. A BroadcastReceiver registered in onCreate and removed in onDestroy listens for two
 * actions and calls refreshData on the matching page. The pager adapter records the page fragments
 * actually in use, including ones restored by the FragmentManager, so the receiver refreshes the
 * visible lists.
 */
package com.pelmevik.bosch.exam.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.util.Constant;

/**
 * 分级考试：“我的考试”与“考试报名”两个标签，收到交卷或报名的广播后刷新对应列表
 */
public class ExamGradeFragment extends Fragment implements View.OnClickListener {

    /**
     * Page titles by position; its length sets the page count, so adding a page needs a title here
     * and a branch in getItem.
     */
    private static final String[] TITLES = {"我的考试", "考试报名"};
    /**
     * Set in instantiateItem once page 0 exists; a broadcast that comes before that finds it null.
     */
    private ExamGradeListFragment mGradeListFragment;
    /**
     * Set in instantiateItem once page 1 exists; until then it is null.
     */
    private ExamSignListFragment mSignListFragment;

    /**
     * Each of the two actions refreshes just one list; other actions are ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("receiver_grade_pass".equals(intent.getAction())) {
                mGradeListFragment.refreshData();
            } else if ("receiver_grade_sign".equals(intent.getAction())) {
                mSignListFragment.refreshData();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_grade_pass");
        filter.addAction("receiver_grade_sign");
        // Registered in onCreate, not onCreateView, so it lives as long as the fragment; onDestroy
        // must unregister it or the activity keeps a leaked receiver.
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exam_grade, container, false);
        rootView.findViewById(R.id.tv_exam_grade_back).setOnClickListener(this);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(R.id.tl_exam_grade);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vp_exam_grade);
        // The child FragmentManager ties the pages to this fragment, so they are restored with it.
        viewPager.setAdapter(new ExamGradePagerAdapter(getChildFragmentManager()));
        // Takes tab labels from getPageTitle, so the adapter must be set before this call.
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_exam_grade_back) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that was never
        // registered throws.
        getActivity().unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private class ExamGradePagerAdapter extends FragmentPagerAdapter {

        ExamGradePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the graded exam list with all statuses; every other position, here
            // only 1, is the sign-up list.
            return position == 0
                    ? ExamGradeListFragment.newInstance(Constant.EXAM_TYPE_GRADE, Constant.EXAM_STATUS_ALL)
                    : ExamSignListFragment.newInstance();
        }

        // 记下实际显示的列表（包括恢复的），供广播刷新
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base returns a fragment already held by the FragmentManager when there is one,
            // and calls getItem only otherwise, so the reference is taken here instead of in
            // getItem.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                mGradeListFragment = (ExamGradeListFragment) fragment;
            } else {
                mSignListFragment = (ExamSignListFragment) fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
