/*
 * Hosts the push screen by returning a new PersonalPushFragment, a support-library fragment, from
 * BaseActivity's createFragment hook.
 */
package com.pelmevik.bosch.personal.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.personal.fragment.PersonalPushFragment;

public class PersonalPushActivity  extends BaseActivity{
    @Override
    protected Fragment createFragment() {
        return new PersonalPushFragment();
    }
}
