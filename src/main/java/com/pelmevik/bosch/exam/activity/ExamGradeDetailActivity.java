/*
 * Supplies a new ExamGradeDetailFragment from the createFragment override, the only behavior this
 * BaseActivity subclass adds.
 */
package com.pelmevik.bosch.exam.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.exam.fragment.ExamGradeDetailFragment;

public class ExamGradeDetailActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new ExamGradeDetailFragment();
    }
}
