/*
 * Hosts the system settings screen by returning a new PersonalSystemFragment from the
 * framework-fragment createFragment hook of SingleFragmentActivity.
 */
package com.pelmevik.bosch.personal.activity;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.personal.fragment.PersonalSystemFragment;

public class PersonalSystemActivity extends SingleFragmentActivity{

    @Override
    protected Fragment createFragment() {
        return new PersonalSystemFragment();
    }

}
