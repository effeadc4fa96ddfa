/*
 * Hosts CourseDetailFragment, which BaseActivity obtains from createFragment. The activity keeps a
 * reference to it so the back key can act on its player. In portrait, back saves study history,
 * tears down the player and finishes the activity. In landscape, back only leaves full screen.
 */
package com.pelmevik.bosch.course.view;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelmevik.bosch.common.activity.BaseActivity;

public class CourseDetailActivity extends BaseActivity {

    private CourseDetailFragment mCourseDetailFragment;

    @Override
    protected Fragment createFragment() {
        mCourseDetailFragment = new CourseDetailFragment();
        return mCourseDetailFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Landscape is treated as full-screen playback. That is why the else branch only
            // leaves full screen instead of closing.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                if(mCourseDetailFragment != null && mCourseDetailFragment.mPlayerView != null){
                    mCourseDetailFragment.mPlayerView.studyCourseHistory();
                }
                mCourseDetailFragment.mPlayerView.destroyWebView();
                mCourseDetailFragment.mPlayerView.onDestory();
                finish();

            }else{
                if(mCourseDetailFragment != null){
                    mCourseDetailFragment.quitFullScreen();
                }
            }

            // super.onKeyDown is not reached for the back key, so the default back handling never
            // runs. The activity closes only through the finish call above.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
