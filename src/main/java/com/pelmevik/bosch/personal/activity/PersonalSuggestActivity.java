/*
 * Hosts the suggestion screen by returning a new PersonalSuggestFragment from the
 * framework-fragment createFragment hook of SingleFragmentActivity.
 */
package com.pelmevik.bosch.personal.activity;

import android.app.Fragment;

import com.pelmevik.bosch.common.activity.SingleFragmentActivity;
import com.pelmevik.bosch.personal.fragment.PersonalSuggestFragment;

public class PersonalSuggestActivity  extends SingleFragmentActivity{

    @Override
    protected Fragment createFragment() {
        return new PersonalSuggestFragment();
    }
}
