/*
 * Hosts system notices by returning a new PersonalSysNoticeFragment, a support-library fragment,
 * from BaseActivity's createFragment hook.
 */
package com.pelmevik.bosch.personal.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.personal.fragment.PersonalSysNoticeFragment;

public class PersonalSysNoticeActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new PersonalSysNoticeFragment();
    }
}
