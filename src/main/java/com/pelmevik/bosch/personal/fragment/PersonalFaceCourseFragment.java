/*
 * Shows two face-to-face training pages, registration and sign-in, in a ViewPager linked to a
 * TabLayout. Both page fragments are created with the argument 1. Selecting a tab moves the pager
 * to the same index. Selecting a page tells the pager adapter to update that position. The back
 * view finishes the hosting activity.
 */
package com.pelmevik.bosch.personal.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.personal.adapter.PersonalFaceCoursePagerAdapter;
import com.pelmevik.bosch.training.view.TrainingRegFragment;
import com.pelmevik.bosch.training.view.TrainingSignFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonalFaceCourseFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener {

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private PersonalFaceCoursePagerAdapter mVpAdapter;

    public PersonalFaceCourseFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_personal_face_course, container, false);
        view.findViewById(R.id.tv_personal_face_course_back).setOnClickListener(this);
        mTabLayout = (TabLayout) view.findViewById(R.id.tl_personal_face_course);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_personal_face_course);
        // With only two pages, a limit of 2 keeps both page fragments alive instead of rebuilding
        // them when the user switches tabs.
        mViewPager.setOffscreenPageLimit(2);

        mTabLayout.setOnTabSelectedListener(this);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter is set in initViews before this method returns, so a page change
                // always finds it in place.
                PersonalFaceCoursePagerAdapter adapter = (PersonalFaceCoursePagerAdapter) mViewPager.getAdapter();
                adapter.update(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initViews();
        return view;
    }

    private void initViews() {

        List<Fragment> viewList = new ArrayList<>();
        // The fragment list and the title list below are matched by index, so their order must
        // stay the same.
        viewList.add(TrainingRegFragment.newInstance(1));
        viewList.add(TrainingSignFragment.newInstance(1));
        List<String> titleList = new ArrayList<>();
        titleList.add("培训报名");
        titleList.add("培训签到");
        // Uses this fragment's child fragment manager, so the pages belong to this fragment.
        mVpAdapter = new PersonalFaceCoursePagerAdapter(getChildFragmentManager(),
                viewList, titleList);
        mViewPager.setAdapter(mVpAdapter);
        // Tabs are built from the adapter's page titles, so tab positions equal page indexes.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_face_course_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // This relies on tab positions equal to page indexes, which setupWithViewPager produces.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
