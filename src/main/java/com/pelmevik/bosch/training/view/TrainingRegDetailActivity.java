/*
 * Supplies a new TrainingRegDetailFragment when BaseActivity asks through createFragment.
 */
package com.pelmevik.bosch.training.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

public class TrainingRegDetailActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new TrainingRegDetailFragment();
    }
}
