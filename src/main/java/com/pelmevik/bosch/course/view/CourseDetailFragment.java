/*
 * Course detail screen. It reads the course id from the activity intent's "data" extra, asks
 * CourseDetailPresenter for the course, and builds five tabbed pages in showCourseDetail: catalog,
 * notes, answers, comments and intro. A PlayerView at the top gets listeners for collecting,
 * downloading, note-taking and chapter refresh. The download and note screens both use request
 * code 1, and an OK result refreshes the catalog page when it is the current page. Lifecycle calls
 * are forwarded to the player. The static isActive flag records when the app has left the
 * foreground, so study history is saved on stop and SCORM playback resumes on return.
 */
package com.pelmevik.bosch.course.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.common.ui.ProgressLoadingDialog;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.adpter.CourseCategoryDetailPagerAdapter;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.Coursefile;
import com.pelmevik.bosch.course.bean.PersonCourse;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.presenter.CourseDetailPresenter;
import com.elleza.coursewareplayer.view.PlayerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CourseDetailFragment extends Fragment implements CourseContract.CourseDetailView, TabLayout.OnTabSelectedListener {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    /**
     * Read from the intent's "data" extra. It is 0 when that extra is missing.
     */
    private Integer mCourseId;
    private CourseContract.CourseDetailPresenter mCourseDetailPresenter;
    private CoursewareFragment mCoursewareFragment;
    private Context mContext;
    private CourseNoteFragment mCourseNoteFragment;

    private ProgressLoadingDialog mProgress;

    private CourseCategoryDetailPagerAdapter mVpAdapter;
    /**
     * Index of the page shown, updated in onPageSelected. Refreshes only act when this is 0, the
     * catalog page.
     */
    private int mPosition;
    //课程收藏标记
    private static Integer mCollectFlag = Constants.COURSE_ISCOLLECT_NO;
    private Course mCourse;
    /**
     * Package-private so CourseDetailActivity can reach the player on the back key.
     */
    PlayerView mPlayerView;//播放器
    /**
     * Static and initially false, so the first onResume also calls resumePlayScorm. onStop sets it
     * back to false only when the app is no longer in the foreground.
     */
    public static boolean isActive = false;//判断程序是否活跃

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_detail, container, false);

        mTabLayout = (TabLayout) view.findViewById(R.id.tl_course_detail);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_course_detail);

        //设置ViewPager预加载页面
        mViewPager.setOffscreenPageLimit(5);

        //添加Tab选中事件监听
        mTabLayout.setOnTabSelectedListener(this);
        //viewpager滑动监听事件
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                CourseCategoryDetailPagerAdapter adapter = (CourseCategoryDetailPagerAdapter) mViewPager.getAdapter();
                adapter.update(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mCourseId = getActivity().getIntent().getIntExtra("data", 0);

        CourseModel courseModel = new CourseModel(getActivity());
        mCourseDetailPresenter = new CourseDetailPresenter(courseModel, this);
        mContext = getActivity();
        mCourseDetailPresenter.loadCourseDetail(mCourseId);

        mPlayerView = (PlayerView) view.findViewById(R.id.pv_course_detail_play);
        //链接底部图标布局
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.ll_course_detail_bottom);
        mPlayerView.setHiddenView(bottomLayout);

        //设置监听
        mPlayerView.setOnCollectListener(onCollectListener);
        mPlayerView.setOnDownloadListener(onDownloadListener);
        mPlayerView.setOnNoteClickListener(onNoteListener);
        mPlayerView.setOnRefreshChapterListener(onRefreshChapterListener);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mPlayerView != null){
            mPlayerView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        // The player is resumed only on the first resume after the app left the foreground.
        // mPlayerView.onResume below runs on every resume.
        if (!isActive) {
            isActive = true;
            if (mPlayerView != null) {
                mPlayerView.resumePlayScorm();
            }
        }

        if (mPlayerView !=  null) {
            mPlayerView.onResume();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        // onStop also fires when another screen of this app covers this one. In that case the app
        // is still in the foreground and nothing is saved. History is recorded only when the app
        // has left the foreground.
        if (!isAppOnForeground()) {
            isActive = false;
            if (mPlayerView != null) {
                mPlayerView.studyCourseHistory();
            }
        }

        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            mPlayerView.onPause();
        }
    }

    //判断前台是否包含本应用
    public boolean isAppOnForeground() {
        boolean isContainApp = false;
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getActivity().getPackageName();

        // A null process list is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The app counts as in the foreground only when a process named after its package has
            // IMPORTANCE_FOREGROUND.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isContainApp = true;
                break;
            }
        }
        return isContainApp;
    }

    //退出全屏
    public void quitFullScreen() {
        // After leaving full screen, the catalog is refreshed only if it is the current page and
        // the pages have been built.
        mPlayerView.quitFullScreenBack();
        //刷新目录页面
        if (mPosition == 0 && mVpAdapter != null) {
            ((CoursewareFragment)mVpAdapter.getItem(mPosition)).updateData(false);
        }
    }

    /**
     * 收藏 监听器
     */
    private PlayerView.OnCollectListener onCollectListener = new PlayerView.OnCollectListener() {

        @Override
        public void onCollectClickListener(boolean isChecked) {
            // The flag is set before the request, so afterCollect reports on the state that was
            // asked for, not the previous one.
            mCollectFlag = isChecked ? Constants.COURSE_ISCOLLECT_YES : Constants.COURSE_ISCOLLECT_NO;

            mCourseDetailPresenter.doCollectCourse(mCourseId, mCollectFlag);
        }
    };

    //下载 监听器
    private PlayerView.OnDownloadListener onDownloadListener = new PlayerView.OnDownloadListener() {
        @Override
        public void onDownloadClickListener() {
            Intent intent = new Intent(getActivity(), CourseDownloadSelectActivity.class);
            // mCourse stays null until showCourseDetail has run.
            intent.putExtra("data", mCourse);
            // Request code 1 is shared with the note screen. Both lead to the catalog refresh in
            // onActivityResult.
            startActivityForResult(intent, 1);
        }

    };

    //记笔记 监听器
    private PlayerView.OnNoteListener onNoteListener = new PlayerView.OnNoteListener() {
        @Override
        public void onNoteClickListener() {
            //切换界面全屏
            mPlayerView.changeScreenModeUI();
            Intent intent = new Intent(getActivity(), CoursePlayNoteActivity.class);
            // The note screen receives the current player item, its page-number text and the
            // current play time.
            intent.putExtra("data", mPlayerView.getCurPlayerItem());
            intent.putExtra("pageNum", mPlayerView.getPageNumText());
            intent.putExtra("playTime", mPlayerView.getCurPlayTime());
            startActivityForResult(intent, 1);
        }
    };

    //刷新课程章节列表 监听器
    private PlayerView.OnRefreshChapterListener onRefreshChapterListener = new PlayerView.OnRefreshChapterListener() {
        @Override
        public void OnRefreshChapter() {
            //刷新目录页面
            if (mPosition == 0 && mVpAdapter != null) {
                ((CoursewareFragment)mVpAdapter.getItem(mPosition)).updateData(false);
            }
        }
    };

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
    public void showCourseDetail(Course course) {
        mCourse = course;
        List<String> titleList = new ArrayList<String>();
        titleList.add("目录");
        titleList.add("笔记");
        titleList.add("回答");
        titleList.add("评论");
        titleList.add("简介");

        List<Fragment> viewList = new ArrayList<Fragment>();
        //课件
        mCoursewareFragment = CoursewareFragment.newInstance(course,mPlayerView);
        viewList.add(mCoursewareFragment);
        //笔记
        mCourseNoteFragment = CourseNoteFragment.newInstance(course);
        viewList.add(mCourseNoteFragment);
        //问答
        viewList.add(CourseQAFragment.newInstance(course));
        //评论
        viewList.add(CourseCommentFragment.newInstance(course));
        //简介
        viewList.add(CourseInfoFragment.newInstance(course));

        mVpAdapter = new CourseCategoryDetailPagerAdapter(getChildFragmentManager(), viewList, titleList);
        mViewPager.setAdapter(mVpAdapter);
        // Ties the tabs to the pager, so swiping moves the tab selection and onTabSelected moves
        // the pager.
        mTabLayout.setupWithViewPager(mViewPager);

        // Brings both the static flag and the player's collect icon in line with the loaded
        // course.
        showCollect(course.getIsCollect());

    }

    // 展示收藏图标
    private void showCollect(Integer isCollect){
        // A null value is treated as not collected.
        if(isCollect != null && Constants.COURSE_ISCOLLECT_YES == isCollect.intValue()){
            mCollectFlag = Constants.COURSE_ISCOLLECT_YES;
            mPlayerView.setCollectView(true);
        } else {
            mCollectFlag = Constants.COURSE_ISCOLLECT_NO;
            mPlayerView.setCollectView(false);
        }
    }

    //消息框
    public void showMessage(String message){
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void showCourseStudy(PersonCourse personCourse) {

    }
    @Override
    public void afterCollect(boolean flag) {
        // The message depends on two things: whether the request succeeded, and which state was
        // requested in mCollectFlag.
        if (flag) {
            if (mCollectFlag.intValue() == Constants.COURSE_ISCOLLECT_YES) {
                showMessage("收藏成功");
            } else {
                showMessage("取消收藏");
            }
        } else {
            if (mCollectFlag.intValue() == Constants.COURSE_ISCOLLECT_YES) {
                showMessage("收藏失败");
            } else {
                showMessage("取消收藏失败");
            }
        }
    }

    @Override
    public void showLessonFileView(List<Coursefile> coursefileList, Integer courseId, Integer chapterId, Integer lessonId, String lessonName) {
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused. The back key can cancel it, but touching outside
        // it cannot.
        if (mProgress == null) {
            mProgress = new ProgressLoadingDialog(mContext);
            mProgress.setCancelable(true);
            mProgress.setCanceledOnTouchOutside(false);
        }

        mProgress.show();
    }

    @Override
    public void hideLoading() {
        if (mProgress != null) {
            mProgress.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from either the download screen or the note screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The refresh runs only when the catalog is the current page and the pages already
            // exist.
            if (mPosition == 0 && mVpAdapter != null) {
                ((CoursewareFragment)mVpAdapter.getItem(mPosition)).updateData(true);
            }
        }
    }
}
