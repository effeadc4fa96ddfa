/*
 * Hosts the face course screen by returning a new PersonalFaceCourseFragment, a support-library
 * fragment, from BaseActivity's createFragment hook.
 */
package com.pelmevik.bosch.personal.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.personal.fragment.PersonalFaceCourseFragment;

public class PersonalFaceCourseActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new PersonalFaceCourseFragment();
    }
}
