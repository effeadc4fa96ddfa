/*
 * Hosts an inbox message's detail in a support-library fragment and reports RESULT_OK to the
 * starting activity when the user leaves with back.
 */
package com.pelmevik.bosch.personal.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.personal.fragment.PersonalInboxDetailFragment;

public class PersonalInboxDetailActivity extends BaseActivity {
    @Override
    protected Fragment createFragment() {
        return new PersonalInboxDetailFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before finish so it is delivered to the caller's onActivityResult.
        // False is returned after finishing, and other keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
