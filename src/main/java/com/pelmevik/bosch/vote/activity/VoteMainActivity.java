/*
 * Shows the vote list screen by returning a new VoteMainFragment from createFragment, the one
 * method it overrides from SupportFragmentActivity.
 */
package com.pelmevik.bosch.vote.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.SupportFragmentActivity;
import com.pelmevik.bosch.vote.fragment.VoteMainFragment;

public class VoteMainActivity extends SupportFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new VoteMainFragment();
    }
}
