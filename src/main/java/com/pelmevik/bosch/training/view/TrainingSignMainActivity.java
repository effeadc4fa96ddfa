/*
 * Hosts the training sign-in record screen by handing BaseActivity a new TrainingSignMainFragment
 * to show.
 */
package com.pelmevik.bosch.training.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

public class TrainingSignMainActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new TrainingSignMainFragment();
    }
}
