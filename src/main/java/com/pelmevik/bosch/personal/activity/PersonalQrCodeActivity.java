/*
 * Hosts the QR code screen by returning a new PersonalQrCodeFragment from the framework-fragment
 * createFragment hook of SingleFragmentActivity.
 */
package com.pelmevik.bosch.personal.activity;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.personal.fragment.PersonalQrCodeFragment;

public class PersonalQrCodeActivity  extends SingleFragmentActivity{

    @Override
    protected Fragment createFragment() {
        return new PersonalQrCodeFragment();
    }
}
