/*
 * Builds the tabbed notice center. onCreateView wires the back button, tab taps and page swipes,
 * then asks the presenter for the notice categories. When they arrive in showNoteSorts, each
 * category becomes one PersonalNoticeFragment page titled with its sort name, and the TabLayout is
 * bound to the ViewPager. A tab tap moves the pager, and a page swipe calls the pager adapter's
 * update with the new position.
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
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.personal.PersonalContract;
import com.pelmevik.bosch.personal.adapter.PersonalNoticePagerAdapter;
import com.pelmevik.bosch.personal.bean.PersonalNotes;
import com.pelmevik.bosch.personal.model.PersonalModel;
import com.pelmevik.bosch.personal.presenter.PersonalPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心主界面
 */

public class PersonalNoticeMainFragment extends Fragment implements View.OnClickListener,
        TabLayout.OnTabSelectedListener,PersonalContract.MyPersonalNoticeMainView {

    private PersonalPresenter mPresenter;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private PersonalNoticePagerAdapter mVpAdapter;

    // 加载动画
    private ProgressLoadingDialog mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_personal_main_notice, container, false);

        // The back button closes the hosting activity through onClick.
        rootView.findViewById(R.id.personal_notice_back).setOnClickListener(this);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tl_personal_notice);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_personal_notice);

        //配置TabLayout
        mTabLayout.setOnTabSelectedListener(this);

        // Viewpager滑动监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Casts the pager's adapter, so it must be the PersonalNoticePagerAdapter set in
            // showNoteSorts; update runs for each selected page.
            @Override
            public void onPageSelected(int position) {
                ((PersonalNoticePagerAdapter)mViewPager.getAdapter()).update(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 网络请求
        PersonalModel personalModel = new PersonalModel(getActivity());
        mPresenter = new PersonalPresenter(personalModel, this);
        // The category list drives the whole screen; until showNoteSorts runs, the pager has no
        // adapter.
        mPresenter.getNoteSorts();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.personal_notice_back:     // 返回
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs and pages share indexes because both come from the same category list, so the tab
        // position selects the matching page.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void showNoteSorts(List<PersonalNotes> notes) {
        List<Fragment> viewList = new ArrayList<>();

        List<String> titleList = new ArrayList<>();

        // A null or empty category list leaves both lists empty, so the pager gets an adapter with
        // no pages.
        if(notes != null && notes.size() > 0){
            // Keeps every category page alive off-screen: with 4 categories, all 4 stay loaded and
            // keep their rows and page index when swiped away.
            mViewPager.setOffscreenPageLimit(notes.size());

            // Pages and titles are added in the same order, so title i labels page i.
            for(PersonalNotes note : notes){
                viewList.add(PersonalNoticeFragment.newInstance(note.getId()));
                titleList.add(note.getSortName());
            }
        }

        // Uses this fragment's child fragment manager, so the
        // pages belong to this fragment.
        mVpAdapter = new PersonalNoticePagerAdapter(getChildFragmentManager(), viewList, titleList);
        mViewPager.setAdapter(mVpAdapter);
        // setupWithViewPager fills the tabs from the adapter; it runs after setAdapter so the tabs
        // match the new pages.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public void showLoading() {
        if(mProgress == null){
            mProgress = new ProgressLoadingDialog(getActivity());
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }
        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if(mProgress != null){
            mProgress.dismiss();
        }
    }
}
