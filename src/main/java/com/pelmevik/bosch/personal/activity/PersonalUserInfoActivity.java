/*
 * Hosts the user info screen in a framework fragment and initializes the Fresco image library when
 * the activity is created.
 */
package com.pelmevik.bosch.personal.activity;

import android.app.Fragment;
import android.os.Bundle;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.personal.fragment.PersonalUserInfoFragment;

public class PersonalUserInfoActivity extends SingleFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fresco is initialized before super.onCreate so it is ready for anything the base class
        // builds during creation.
        Fresco.initialize(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment createFragment() {
        return new PersonalUserInfoFragment();
    }
}
