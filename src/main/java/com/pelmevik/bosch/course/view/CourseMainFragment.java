/*
 * Runs the main course screen: a grid of hot categories above a paged course list. Three settings
 * filter the list: required or elective, all or favourites, and the sort order. Taps and pull
 * gestures change fields and then ask CoursePresenter to load, refresh or load more. The presenter
 * answers through the View callbacks, which swap the grid and list between content and their
 * no-data images. mPageIndex is shared by filter taps (reset to 1), load-more (incremented) and
 * empty load-more results (decremented). The isMust and flag choices are written back into the
 * fragment arguments, so onResume restores them.
 */
package com.pelmevik.bosch.course.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.GridViewWithoutScroll;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseCategoryAdapter;
import com.pelmevik.bosch.course.adpter.CourseListAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CoursePresenter;

import java.util.List;

/**
 * @功能模块 : 课程主界面
 */
public class CourseMainFragment extends Fragment implements CourseContract.View, View.OnClickListener {

    /**
     * Activity context taken in onCreateView; used for colours, toasts and the loading dialog, so
     * it is null until the view exists.
     */
    private Context mContext;
    private GridViewWithoutScroll mGridView;
    private ListView mRefreshListView;
    /**
     * Created in onCreateView with this fragment as its view, so every load call made later needs
     * onCreateView to have run first.
     */
    private CourseContract.Presenter mPresenter;
    private CourseModel mModel;

    /**
     * Rebuilt each time showHotCategoryView receives a non-empty list; refresh and load-more never
     * touch it.
     */
    private CourseCategoryAdapter mCourseCategoryAdapter;
    /**
     * Created by showCourseListView; refreshCourseListView and getMoreCourseListView change its
     * list in place, so one full load must come before them.
     */
    private CourseListAdapter mCourseListAdapter;

    /**
     * Overwritten from the "isMust" argument on every resume and changed by the two radio buttons;
     * sent with every category and list request.
     */
    private Integer mIsMust = Constants.COURSE_CATEGORY_BX;// 必修、选修标识位
    /**
     * Changed only by the three sort tabs and never stored in the arguments, so it lasts only as
     * long as this fragment instance.
     */
    private Integer mOrderIndex = Constants.COURSE_ORDER_INDEX_ZX;//排序依据
    private Integer mOrderDesc = Constants.COURSE_ORDER_DESC;//排序方式
    /**
     * One-based page number; for example, two load-mores after a reset ask for pages 2 and 3, and
     * an empty page 3 steps it back to 2.
     */
    private Integer mPageIndex = 1;//第几页
    /**
     * Last course of the most recent non-empty page; an empty full load or refresh sets it to a
     * blank Course, while an empty load-more keeps the old one.
     */
    private Course mLastCourse;// 课程
    /**
     * Overwritten from the "flag" argument on resume and set by the all and favourites tabs.
     */
    private Integer mFlag = Constants.COURSE_LISTVIEW_FLG_QB;// 课程列表显示类型

    private TextView mTvStsqb, mTvStssc;
    private TextView mTvStsSj, mTvStsPj, mTvStsZr;
    private ProgressLoadingDialog mPprogress;
    private RadioButton mRbBX, mRbXX;
    private ImageView mCourseListNoData;
    private ImageView mCourseCategoryNoData;

    /**
     * Its finishRefresh and finishRefreshLoadMore calls in the view callbacks end the pull
     * indicators that materialRefreshListener starts.
     */
    private MaterialRefreshLayout materialRefreshLayout;


    /**
     * Inflates the layout, builds the model and presenter, and connects every tab, radio button
     * and the search button to onClick. The initial highlight on the "all" tab and the time-sort
     * tab matches the default values of mFlag and mOrderIndex.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_main, container, false);
        mContext = getActivity();
        mGridView = (GridViewWithoutScroll) view.findViewById(R.id.gv_coursecategory);
        mRefreshListView = (ListView) view.findViewById(R.id.lv_course_list);
        materialRefreshLayout = (MaterialRefreshLayout)view.findViewById(R.id.refresh);
        // The listener is a field initializer, so it already exists when the view is created here.
        materialRefreshLayout.setMaterialRefreshListener(materialRefreshListener);
        // 实例化model，view
        mModel = new CourseModel(getActivity());
        mPresenter = new CoursePresenter(mModel, this);
        mTvStsqb = (TextView) view.findViewById(R.id.tv_sts_qb);
        mTvStsqb.setTextColor(ContextCompat.getColor(getActivity(),R.color.title_textColor));
        mTvStsqb.setBackgroundResource(R.drawable.course_tab2);
        mTvStsqb.setOnClickListener(this);
        mTvStssc = (TextView) view.findViewById(R.id.tv_sts_sc);
        mTvStssc.setOnClickListener(this);
        mTvStsSj = (TextView) view.findViewById(R.id.tv_sts_sj_orderIndex);
        // The time-sort tab starts highlighted because mOrderIndex starts as
        // COURSE_ORDER_INDEX_ZX.
        mTvStsSj.setTextColor(getResources().getColor(R.color.title_textColor));
        mTvStsSj.setOnClickListener(this);
        mTvStsPj = (TextView) view.findViewById(R.id.tv_sts_pj_orderIndex);
        mTvStsPj.setOnClickListener(this);
        mTvStsZr = (TextView) view.findViewById(R.id.tv_sts_zr_orderIndex);
        mTvStsZr.setOnClickListener(this);
        ImageButton ibSearcIn_CourseDetail = (ImageButton) view.findViewById(R.id.ib_course_search);
        ibSearcIn_CourseDetail.setOnClickListener(this);
        // 课程必修&选修标签赋值
        mRbBX = (RadioButton) view.findViewById(R.id.school_leave_teacher_unResolve);
        mRbBX.setOnClickListener(this);
        mRbXX = (RadioButton) view.findViewById(R.id.school_leave_teacher_resolved);
        mRbXX.setOnClickListener(this);

        // 课程无数据背景
        mCourseListNoData = (ImageView) view.findViewById(R.id.iv_course_list_nodata);
        mCourseCategoryNoData = (ImageView) view.findViewById(R.id.iv_course_category_nodata);
        return view;
    }

    /**
     * Reloads both the category grid and page 1 of the list on every resume, using the filter
     * saved in the arguments. Bundle.getInt returns 0 for a missing key, so missing arguments give
     * 0 for both isMust and flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        mIsMust = bundle.getInt("isMust");
        mFlag = bundle.getInt("flag");

        // Sets both radio buttons explicitly so the checked one matches mIsMust. Any value other
        // than COURSE_CATEGORY_BX selects the elective button.
        if (Constants.COURSE_CATEGORY_BX == mIsMust) {
            mRbBX.setChecked(true);
            mRbXX.setChecked(false);
        } else {
            mRbBX.setChecked(false);
            mRbXX.setChecked(true);
        }
        // Repeats the tab styling from onClick so the highlighted tab matches the restored flag.
        if(Constants.COURSE_LISTVIEW_FLG_QB == mFlag){
            mTvStsqb.setTextColor(ContextCompat.getColor(mContext, R.color.title_textColor));
            mTvStsqb.setBackgroundResource(R.drawable.course_tab2);
            mTvStssc.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            mTvStssc.setBackgroundResource(R.drawable.course_tab);
        }else{
            mTvStsqb.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            mTvStsqb.setBackgroundResource(R.drawable.course_tab);
            mTvStssc.setTextColor(ContextCompat.getColor(mContext, R.color.title_textColor));
            mTvStssc.setBackgroundResource(R.drawable.course_tab2);
        }

        // 加载热榜列表
        mPresenter.loadCourseType(mIsMust, Constants.CourseCategory_PageSize);

        // 加载课程列表
        mPageIndex = 1;
        // Passes the sort fields unchanged, so a sort picked before leaving the screen still
        // applies after returning.
        mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                mOrderIndex, mOrderDesc, mFlag);
    }

    /**
     * 热榜分类
     *
     * @param courseCategorySizeList
     */
    @Override
    public void showHotCategoryView(final List<CourseCategory> courseCategorySizeList) {
        // A null or empty list hides the grid and shows the no-data image, leaving the old adapter
        // in place.
        if (courseCategorySizeList != null && courseCategorySizeList.size() != 0) {
            mCourseCategoryNoData.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);

            // Gives the adapter the presenter so grid items can call back into it; a new adapter
            // replaces any earlier one.
            mCourseCategoryAdapter = new CourseCategoryAdapter(courseCategorySizeList, mPresenter);
            mGridView.setAdapter(mCourseCategoryAdapter);
            mCourseCategoryAdapter.notifyDataSetChanged();
        } else {
            mCourseCategoryNoData.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示全部课程列表(非刷新和加载更多)
     *
     * @param courseList
     */
    @Override
    public void showCourseListView(final List<Course> courseList) {
        // Any list that is not empty leaves its last element here; null or empty gives a new blank
        // Course.
        mLastCourse = (courseList != null && courseList.size() > 0) ? courseList.get(courseList.size() - 1) : new Course();
        if (courseList != null && courseList.size() != 0) {
            mCourseListNoData.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
        }else{
            mCourseListNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        }
        // Builds the adapter even for a null or empty list, because the refresh and load-more
        // callbacks need an existing adapter to change.
        mCourseListAdapter = new CourseListAdapter(courseList, mPresenter);
        mRefreshListView.setAdapter(mCourseListAdapter);
        mCourseListAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新课程列表
     *
     * @param courseList
     */
    @Override
    public void refreshCourseListView(final List<Course> courseList) {
        // Replaces the current page with a fresh first page, keeping the same adapter.
        mLastCourse = (courseList != null && courseList.size() > 0) ? courseList.get(courseList.size() - 1) : new Course();
        if (courseList != null && courseList.size() != 0) {
            mCourseListNoData.setVisibility(View.GONE);
            mRefreshListView.setVisibility(View.VISIBLE);
            // Clears and refills the adapter's own list instead of creating a new adapter, so the
            // ListView keeps its adapter. On an empty result the old rows stay in the adapter but
            // the list is hidden.
            mCourseListAdapter.getmCourseList().clear();
            mCourseListAdapter.getmCourseList().addAll(courseList);
            mCourseListAdapter.notifyDataSetChanged();
        }else{
            mCourseListNoData.setVisibility(View.VISIBLE);
            mRefreshListView.setVisibility(View.GONE);
        }
        // Called in both branches so the pull-down indicator stops even when nothing came back.
        materialRefreshLayout.finishRefresh();
    }

    /**
     * 加载更多课程列表
     *
     * @param courseList
     */
    @Override
    public void getMoreCourseListView(List<Course> courseList) {
        // An empty page shows a toast and steps mPageIndex back, so the next pull asks for the
        // same page again. For example, asking for page 4 and getting nothing sets it to 3, and
        // the next load-more asks for 4 again.
        if (courseList == null || courseList.size() == 0) {
            Toast.makeText(mContext, "暂无更多数据", Toast.LENGTH_SHORT).show();
            mPageIndex--;
        }
        mLastCourse = (courseList != null && courseList.size() > 0) ? courseList.get(courseList.size() - 1) : mLastCourse;
        // The list is made visible even when the extra page was empty, because earlier rows are
        // still in the adapter.
        mCourseListNoData.setVisibility(View.GONE);
        mRefreshListView.setVisibility(View.VISIBLE);
        if (courseList != null) {
            mCourseListAdapter.getmCourseList().addAll(courseList);
        }
        mCourseListAdapter.notifyDataSetChanged();
        // Ends the load-more indicator whatever the result.
        materialRefreshLayout.finishRefreshLoadMore();
    }

    /**
     * 跳转到课程分类界面
     *
     * @param courseCategory
     */
    @Override
    public void toCourseCategoryDetail(CourseCategory courseCategory) {
        // A null category is ignored. Otherwise isAll() chooses between the all-categories screen
        // and a single-category screen. Both receive the category as "data" and the current
        // required/elective value as "isCommon".
        if (null != courseCategory) {
            if (courseCategory.isAll()) {
                Intent intent = new Intent(getActivity(), CourseCategoryAllActivity.class);
                intent.putExtra("data", courseCategory);
                intent.putExtra("isCommon", mIsMust);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), CourseCategoryDetailActivity.class);
                intent.putExtra("data", courseCategory);
                intent.putExtra("isCommon", mIsMust);
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * 跳转到课程详情界面
     *
     * @param course
     */
    @Override
    public void toCourseDetail(Course course) {
        // Sends only the course id under "data", not the whole Course object.
        Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
        intent.putExtra("data", course.getCourseId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Every filter branch resets mPageIndex to 1 before loading, because the old page number
        // belongs to the previous filter.
        switch (v.getId()) {
            // Switching to required writes the value into the arguments so the next onResume keeps
            // it. It reloads the category grid as well as the list, because categories depend on
            // isMust.
            case R.id.school_leave_teacher_unResolve:
                mPageIndex = 1;
                mIsMust = Constants.COURSE_CATEGORY_BX;
                getArguments().putInt("isMust", mIsMust);
                mPresenter.loadCourseType(mIsMust, Constants.CourseCategory_PageSize);
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                        mOrderIndex, mOrderDesc, mFlag);
                break;
            // Same as the required case but for elective.
            case R.id.school_leave_teacher_resolved:
                mPageIndex = 1;
                mIsMust = Constants.COURSE_CATEGORY_XX;
                getArguments().putInt("isMust", mIsMust);
                mPresenter.loadCourseType(mIsMust, Constants.CourseCategory_PageSize);
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                        mOrderIndex, mOrderDesc, mFlag);
                break;
            case R.id.ib_course_search:// 点击进入到课程搜索列表
                Intent intent = new Intent(getActivity(), CourseSearchActivity.class);
                getActivity().startActivity(intent);
                break;
            // The all and favourites tabs reload only the list, since the category grid does not
            // use mFlag; the flag is saved in the arguments for onResume.
            case R.id.tv_sts_qb:// 点击全部按钮
                mPageIndex = 1;
                mFlag = Constants.COURSE_LISTVIEW_FLG_QB;
                getArguments().putInt("flag", mFlag);
                mTvStsqb.setTextColor(ContextCompat.getColor(mContext, R.color.title_textColor));
                mTvStsqb.setBackgroundResource(R.drawable.course_tab2);
                mTvStssc.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                mTvStssc.setBackgroundResource(R.drawable.course_tab);
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                        mOrderIndex, mOrderDesc, mFlag);
                break;
            case R.id.tv_sts_sc:// 点击收藏按钮
                mPageIndex = 1;
                mFlag = Constants.COURSE_LISTVIEW_FLG_SC;
                getArguments().putInt("flag", mFlag);
                mTvStsqb.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                mTvStsqb.setBackgroundResource(R.drawable.course_tab);
                mTvStssc.setTextColor(ContextCompat.getColor(mContext, R.color.title_textColor));
                mTvStssc.setBackgroundResource(R.drawable.course_tab2);
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                        mOrderIndex, mOrderDesc, mFlag);
                break;
            // The sort tabs recolour all three tabs so that only the chosen one is highlighted.
            // They do not write to the arguments.
            case R.id.tv_sts_sj_orderIndex://上架时间
                mPageIndex = 1;
                mOrderIndex = Constants.COURSE_ORDER_INDEX_ZX;
                mTvStsSj.setTextColor(getActivity().getResources().getColor(R.color.title_textColor));
                mTvStsPj.setTextColor(getActivity().getResources().getColor(R.color.black));
                mTvStsZr.setTextColor(getActivity().getResources().getColor(R.color.black));
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                        mOrderIndex, mOrderDesc, mFlag);
                break;
            case R.id.tv_sts_pj_orderIndex://评价
                mPageIndex = 1;
                mOrderIndex = Constants.COURSE_ORDER_INDEX_PJ;
                mTvStsPj.setTextColor(getActivity().getResources().getColor(R.color.title_textColor));
                mTvStsZr.setTextColor(getActivity().getResources().getColor(R.color.black));
                mTvStsSj.setTextColor(getActivity().getResources().getColor(R.color.black));
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                        mOrderIndex, mOrderDesc, mFlag);
                break;
            case R.id.tv_sts_zr_orderIndex://热门
                mPageIndex = 1;
                mOrderIndex = Constants.COURSE_ORDER_INDEX_RQ;
                mTvStsZr.setTextColor(getActivity().getResources().getColor(R.color.title_textColor));
                mTvStsPj.setTextColor(getActivity().getResources().getColor(R.color.black));
                mTvStsSj.setTextColor(getActivity().getResources().getColor(R.color.black));
                mPresenter.loadCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                        mOrderIndex, mOrderDesc, mFlag);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the dialog once and reuses it. It can be closed with the back button but not by
     * touching outside it.
     */
    @Override
    public void showLoading() {
        if (null == mPprogress) {
            mPprogress = new ProgressLoadingDialog(mContext);
            mPprogress.setCancelable(true);
            mPprogress.setCanceledOnTouchOutside(false);
        }
        mPprogress.show();
    }

    /**
     * Does nothing if showLoading has never run.
     */
    @Override
    public void hideLoading() {
        if (null != mPprogress) {
            mPprogress.dismiss();
        }
    }
    /**
     * material_design上拉加载、下拉刷新
     * */
    private MaterialRefreshListener materialRefreshListener = new MaterialRefreshListener(){
        // Waits 3000 ms and then asks the presenter for page 1 again. The result comes back
        // through refreshCourseListView, which stops the indicator.
        @Override
        public void onRefresh(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //刷新时，提示信息必须返回第一页
                    mPageIndex = 1;
                    mPresenter.refreshCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                            mOrderIndex, mOrderDesc, mFlag);
                }
            }, 3000);
        }

        // Waits 3000 ms and then asks for the next page. The result comes back through
        // getMoreCourseListView.
        @Override
        public void onRefreshLoadMore(final MaterialRefreshLayout materialRefreshLayout) {
            materialRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The page is raised before the request. getMoreCourseListView lowers it again
                    // if that page turns out to be empty.
                    mPageIndex++;
                    mPresenter.loadMoreCourseList(mPageIndex, Constants.Course_ListView_PageSize, mIsMust, null, null,
                            mOrderIndex, mOrderDesc, mFlag);
                }
            }, 3000);
        }
    };
}
