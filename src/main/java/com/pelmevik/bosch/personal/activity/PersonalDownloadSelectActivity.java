/*
 * Hosts download selection by returning a new PersonalDownloadSelectFragment, a support-library
 * fragment, from BaseActivity's createFragment hook.
 */
package com.pelmevik.bosch.personal.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.personal.fragment.PersonalDownloadSelectFragment;

public class PersonalDownloadSelectActivity extends BaseActivity{

    @Override
    protected Fragment createFragment() {
        return new PersonalDownloadSelectFragment();
    }
}
