/*
 * Hosts the about screen by returning a new PersonalAboutFragment from the framework-fragment
 * createFragment hook of SingleFragmentActivity.
 */
package com.pelmevik.bosch.personal.activity;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.personal.fragment.PersonalAboutFragment;

public class PersonalAboutActivity extends SingleFragmentActivity {

    @Override
    protected Fragment createFragment() {
        return new PersonalAboutFragment();
    }
}
