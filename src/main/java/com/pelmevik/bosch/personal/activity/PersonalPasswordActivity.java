/*
 * Hosts the password screen by returning a new PersonalPasswordFragment from the
 * framework-fragment createFragment hook of SingleFragmentActivity.
 */
package com.pelmevik.bosch.personal.activity;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.personal.fragment.PersonalPasswordFragment;

public class PersonalPasswordActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new PersonalPasswordFragment();
    }
}
