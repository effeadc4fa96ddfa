/*
 * Supplies a new ExamResultFragment from the createFragment override, the only behavior this
 * SupportFragmentActivity subclass adds.
 */
package com.pelmevik.bosch.exam.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.SupportFragmentActivity;
import com.pelmevik.bosch.exam.fragment.ExamResultFragment;

public class ExamResultActivity extends SupportFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new ExamResultFragment();
    }
}
