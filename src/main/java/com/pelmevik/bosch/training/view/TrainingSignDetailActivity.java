/*
 * Supplies a new TrainingSignDetailFragment when BaseActivity asks through createFragment.
 */
package com.pelmevik.bosch.training.view;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;

public class TrainingSignDetailActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new TrainingSignDetailFragment();
    }
}
