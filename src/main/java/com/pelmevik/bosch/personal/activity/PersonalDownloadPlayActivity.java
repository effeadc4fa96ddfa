/*
 * Hosts playback of a downloaded course in a PersonalDownloadPlayFragment and keeps a reference to
 * it so the back key can tear down its player first. The field is set only in createFragment, so
 * onKeyDown relies on that call having happened before any key arrives.
 */
package com.pelmevik.bosch.personal.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.personal.fragment.PersonalDownloadPlayFragment;

public class PersonalDownloadPlayActivity extends BaseActivity{
    private PersonalDownloadPlayFragment mCourseDetailFragment;

    @Override
    protected Fragment createFragment() {
        mCourseDetailFragment = new PersonalDownloadPlayFragment();
        return  mCourseDetailFragment;
    }
    /**
     * On back, the fragment's player web view is destroyed and the player's onDestory is called
     * before finish. After finishing, it returns false so the back press is reported as not
     * consumed. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCourseDetailFragment.mPlayerView.destroyWebView();
            mCourseDetailFragment.mPlayerView.onDestory();
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
