/*
 * Hosts download details by returning a new PersonalDownloadDetailFragment, a support-library
 * fragment, from BaseActivity's createFragment hook.
 */
package com.pelmevik.bosch.personal.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.personal.fragment.PersonalDownloadDetailFragment;

public class PersonalDownloadDetailActivity extends BaseActivity{

    @Override
    protected Fragment createFragment() {
        return new PersonalDownloadDetailFragment();
    }
}
