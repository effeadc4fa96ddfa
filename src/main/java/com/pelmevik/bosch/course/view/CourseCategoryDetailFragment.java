/*
 * Shows one course category as tabs over a ViewPager. The first tab, "全部", covers the whole
 * category, and each later tab covers one child category; each page is its own
 * CourseCategoryDetailItemFragment. The category and the tab to preselect come from the launching
 * intent's "data" and "postion" extras. The tab layout and pager are linked both ways, so a tab
 * click or a swipe moves the other. The list callbacks from the contract are left empty, since
 * each page loads its own list.
 */
package com.pelmevik.bosch.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseCategoryDetailPagerAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseCategoryDetailPresenter;

import java.util.ArrayList;
import java.util.List;

public class CourseCategoryDetailFragment extends Fragment implements CourseContract.CourseCategoryDetailView,
        TabLayout.OnTabSelectedListener, View.OnClickListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private CourseCategoryDetailPresenter mPresenter;
    private CourseModel mCourseModel;
    private CourseCategoryDetailPagerAdapter mVpAdapter;

    private Context mContext;
    private ProgressLoadingDialog mPprogress;
    private CourseCategory mTreeObject;
    /**
     * Index of the child category to open first. It is -1 when the extra is absent, which selects
     * the "全部" tab.
     */
    private Integer mPostion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_category_detail, container, false);

        mTabLayout = (TabLayout) rootView.findViewById(R.id.tl_course_category_detail);
        mTabLayout.setOnTabSelectedListener(this);

        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_course_category_detail);
        TextView mTitle = (TextView) rootView.findViewById(R.id.tv_course_category_detail_title);
        TextView mBack = (TextView) rootView.findViewById(R.id.tv_course_category_detail_back);
        mBack.setOnClickListener(this);

        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout);
        // This listener moves the tab highlight on swipe, while onTabSelected moves the pager on
        // tab click.
        mViewPager.addOnPageChangeListener(listener);


        // 创建Model
        mCourseModel = new CourseModel(getActivity());
        // 创建Presenter
        mPresenter = new CourseCategoryDetailPresenter(mCourseModel, this);

        mContext = getActivity();

        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mTreeObject = (CourseCategory) intent.getSerializableExtra("data");
            mPostion = intent.getIntExtra("postion", -1);
            // The title is empty when no category was passed.
            mTitle.setText(mTreeObject == null ? "" : mTreeObject.getName());
        }

        // The argument is ignored. The tabs are built from mTreeObject, so this must run after the
        // intent has been read.
        showCourseListView(null);
        return rootView;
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


    @Override
    public void showCourseListView(List<Course> courseList) {
        // Page i of viewList and title i of titleList describe the same tab, so both lists must
        // grow together.
        List<String> titleList = new ArrayList<>();
        List<Fragment> viewList = new ArrayList<>();
        titleList.add("全部");
        // The "全部" page gets the whole category. A null mTreeObject still produces that single
        // page, which then loads with a null category id.
        viewList.add(CourseCategoryDetailItemFragment.newInstance(mTreeObject));

        if (mTreeObject != null && mTreeObject.getChildren() != null) {
            for (int i = 0; i < mTreeObject.getChildren().size(); i++) {
                // The children are cast to CourseCategory one by one, so each must actually be a
                // CourseCategory.
                CourseCategory temp = (CourseCategory) mTreeObject.getChildren().get(i);
                titleList.add(temp.getName());
                viewList.add(CourseCategoryDetailItemFragment.newInstance(temp));
            }
        }

        // The pager adapter gets this fragment's child fragment manager.
        mVpAdapter = new CourseCategoryDetailPagerAdapter(getChildFragmentManager(), viewList, titleList);
        mViewPager.setAdapter(mVpAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Offset by one because tab 0 is "全部". For example, postion 2 selects tab 3, the third
        // child, and postion -1 selects tab 0.
        mTabLayout.getTabAt(mPostion + 1).select();
    }



    @Override
    public void toCourseDetail(Course course) {

    }

    @Override
    public void refreshCourseListView(List<Course> courseList) {

    }

    @Override
    public void getMoreCourseListView(List<Course> courseList) {

    }


    @Override
    public void showLoading() {
        if (mPprogress == null) {
            // The dialog is created on first use and reused afterwards. It can be dismissed with
            // Back but not by touching outside it.
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);// 设置可以通过返回键取消
            mPprogress.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        }
        mPprogress.show();
    }

    @Override
    public void hideLoading() {
        if (mPprogress != null) {
            mPprogress.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_course_category_detail_back:
                getActivity().finish();
                break;
        }
    }


}
