/*
 * Hosts the guide screen by supplying a GuideFragment as the single fragment its base activity
 * shows.
 */
package com.pelmevik.bosch.login.activity;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.login.fragment.GuideFragment;

public class GuideActivity extends SingleFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new GuideFragment();
    }
}
