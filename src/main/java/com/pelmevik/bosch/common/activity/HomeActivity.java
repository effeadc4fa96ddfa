/*
 * Hosts the app's bottom-tab screen, where a radio group picks one of four fragments. Each
 * fragment is added once under a fixed tag, and later switches hide or show it rather than build
 * it again. On create it preloads three React Native components and then shows the info tab. Other
 * screens can jump to the course tab with a chosen course category, or to the interact tab. Both
 * jumps simulate a radio click, so they run the same listener path as a tap. The back key sends
 * the user to the launcher instead of finishing the activity.
 */
package com.pelmevik.bosch.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.bingoogolapple.badgeview.BGABadgeRadioButton;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.view.CourseMainFragment;
import com.pelmevik.bosch.index.view.IndexMainFragment;
import com.pelmevik.bosch.personal.fragment.PersonalMainFragment;
import com.pelmevik.bosch.react.BaseReactActivity;
import com.pelmevik.bosch.react.ReactBBSActive;
import com.pelmevik.bosch.react.ReactMainActive;
import com.pelmevik.bosch.react.ReactMainFragment;
import com.pelmevik.bosch.react.ReactPcMainActive;
import com.pelmevik.bosch.react.ReactPreLoader;

/**
 * 首页面
 */
public class HomeActivity extends BaseReactActivity {

    /**
     * These tags both add each tab fragment and find it again in the FragmentManager, so a tab is
     * built only on its first visit.
     */
    public static final String TAG_INDEX="home_tag_index";
    public static final String TAG_COURSE="home_tag_course";
    public static final String TAG_INTERACT="home_tag_interact";
    public static final String TAG_MY="home_tag_my";
    private Context mContent;
    private Fragment mFragment;
    /**
     * Static, so every HomeActivity instance shares it. switchFragment clears it on the info tab
     * and sets it on each other tab.
     */
    private static boolean isShowInfoDot = false;
    public RadioGroup radioGroup;
    /**
     * Passed to the course fragment as its "isMust" argument. It starts as
     * Constants.COURSE_CATEGORY_BX and only switchCourseType changes it.
     */
    private Integer mCourseFlag = Constants.COURSE_CATEGORY_BX;
    private BGABadgeRadioButton mInfoRadioButton;
    private RadioButton mImRadioButton;
    private RadioButton mCourseRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //禁用横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // 预加载三个ReactNativeFragment组件
        ReactPreLoader.init(this, ReactMainActive.reactInfo);
        ReactPreLoader.init(this, ReactPcMainActive.reactInfo);
        ReactPreLoader.init(this, ReactBBSActive.reactInfo);

        mInfoRadioButton = (BGABadgeRadioButton) findViewById(R.id.activity_home_radio_info);
        mImRadioButton = (RadioButton) findViewById(R.id.activity_home_radio_interact);
        mCourseRadioButton = (RadioButton) findViewById(R.id.activity_home_radio_course);
        radioGroup = (RadioGroup) findViewById(R.id.activity_home_radioGroup);
        // Every checked change, whether from a tap or from performClick, reaches switchFragment
        // with the id of the newly checked button.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switchFragment(checkedId);
            }
        });
        mContent = this;

        // Calling switchFragment directly does not change which radio button is checked; it only
        // adds or shows the info fragment.
        switchFragment(R.id.activity_home_radio_info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 外部切换课程类型
     *
     * @param flag 课程类型
     */
    public void switchCourseType(Integer flag) {
        // Stored before the click so that switchFragment writes this category into the course
        // fragment's arguments.
        mCourseFlag = flag;
        // performClick checks the course button, which fires the checked-change listener. If the
        // button is already checked, no change occurs and switchFragment is not called.
        mCourseRadioButton.performClick();
    }

    /**
     * 外部去互动
     */
    public void switchImType() {
        mImRadioButton.performClick();
    }

    /**
     * 通过id；切换Fragment
     *
     * @param checkId 切换的id
     */
    public void  switchFragment(int checkId) {
        String tag=null;
        Fragment newFragment=null;
        FragmentManager fm = getSupportFragmentManager();
        switch (checkId) {
            case R.id.activity_home_radio_info:
                tag=TAG_INDEX;
                // Reuses the fragment already registered under this tag and builds a new one only
                // if none exists.
                newFragment= fm.findFragmentByTag(TAG_INDEX);
                if (newFragment == null) {
                    newFragment = new IndexMainFragment();
                }
                // Opening the info tab clears its badge.
                mInfoRadioButton.hiddenBadge();
                isShowInfoDot = false;
                break;
            case R.id.activity_home_radio_course:
                tag=TAG_COURSE;
                newFragment=fm.findFragmentByTag(TAG_COURSE);
                if(newFragment==null){
                    newFragment=new CourseMainFragment();
                }
                // An existing bundle is changed in place because the support library rejects
                // setArguments on a fragment that is already active. A new bundle is attached only
                // to a freshly built fragment.
                Bundle bundle = newFragment.getArguments();
                if (bundle == null) {
                    bundle = new Bundle();
                    bundle.putInt("isMust", mCourseFlag);
                    // The "flag" key is always COURSE_LISTVIEW_FLG_QB here; only "isMust" varies
                    // between calls.
                    bundle.putInt("flag", Constants.COURSE_LISTVIEW_FLG_QB);
                    newFragment.setArguments(bundle);
                } else {
                    bundle.putInt("isMust", mCourseFlag);
                    bundle.putInt("flag", Constants.COURSE_LISTVIEW_FLG_QB);
                }
                isShowInfoDot = true;
                break;
            case R.id.activity_home_radio_interact:
                tag = TAG_INTERACT;
                newFragment = fm.findFragmentByTag(TAG_INTERACT);
                if (newFragment == null) {
                    newFragment=new ReactMainFragment();
                }
                isShowInfoDot = true;
                break;
            case R.id.activity_home_radio_my:
                tag=TAG_MY;
                newFragment=fm.findFragmentByTag(TAG_MY);
                if (newFragment == null) {
                    newFragment=new PersonalMainFragment();
                }
                isShowInfoDot = true;
                break;
        }
        //隐藏所有页面
        hideAllFragment(fm);
        assert newFragment != null;

        // Remembers the fragment that is now on screen.
        this.mFragment=newFragment;
        //如果之前未添加过
        if(!newFragment.isAdded()){
            // On the first visit the fragment is added under its tag, so later findFragmentByTag
            // lookups return it instead of building a new one.
            FragmentTransaction transaction= fm.beginTransaction()
                    .add(R.id.activity_home_container,newFragment,tag);
            transaction.commit();
        }else {
            // An added fragment was only hidden. Showing it runs no resume callback, so onResume
            // is called by hand to refresh it.
            FragmentTransaction transaction= fm.beginTransaction()
                    .show(newFragment);
            transaction.commit();
            newFragment.onResume();
        }
    }

    /**
     * 隐藏所有页面
     * @param fm fm
     */
    private void hideAllFragment(FragmentManager fm) {
        // Looks up all four tabs by tag; a tab not yet added comes back null and is skipped.
        Fragment index=fm.findFragmentByTag(TAG_INDEX);
        Fragment course=fm.findFragmentByTag(TAG_COURSE);
        Fragment interact=fm.findFragmentByTag(TAG_INTERACT);
        Fragment my=fm.findFragmentByTag(TAG_MY);

        if (index != null) {
            // Each hide is its own transaction. These are all committed before switchFragment
            // commits its add or show, so the chosen fragment ends up visible.
            FragmentTransaction transaction = fm.beginTransaction().hide(index);
            transaction.commit();
        }
        if (course != null) {
            FragmentTransaction transaction = fm.beginTransaction().hide(course);
            transaction.commit();
        }
        if (interact != null) {
            FragmentTransaction transaction = fm.beginTransaction().hide(interact);
            transaction.commit();
        }
        if (my != null) {
            FragmentTransaction transaction = fm.beginTransaction().hide(my);
            transaction.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按返回键 退到后台,不结束进程
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            // super.onKeyDown is skipped for the back key, so the default back handling that would
            // finish the activity never starts.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
