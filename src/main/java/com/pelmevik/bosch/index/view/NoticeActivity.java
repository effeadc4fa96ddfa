/*
 * Shows a fresh PersonalNoticeDetailFragment through BaseActivity's createFragment hook; it is
 * opened from the home notice panel.
 */
package com.pelmevik.bosch.index.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.personal.fragment.PersonalNoticeDetailFragment;

public class NoticeActivity extends BaseActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalNoticeDetailFragment();
    }


}
