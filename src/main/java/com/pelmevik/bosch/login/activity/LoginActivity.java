/*
 * Hosts the login screen by supplying a LoginFragment as the single fragment its base activity
 * shows.
 */
package com.pelmevik.bosch.login.activity;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.login.fragment.LoginFragment;

public class LoginActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }
}
