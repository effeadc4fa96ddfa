/*
 * Shows the vote result screen by returning a new VoteResultFragment from createFragment, the one
 * method it overrides from SupportFragmentActivity.
 */
package com.pelmevik.bosch.vote.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.SupportFragmentActivity;
import com.pelmevik.bosch.vote.fragment.VoteResultFragment;

public class VoteResultActivity extends SupportFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new VoteResultFragment();
    }
}
