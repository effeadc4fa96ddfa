/*
 * Shows the vote detail screen by returning a new VoteDetailFragment from createFragment, the one
 * method it overrides from SupportFragmentActivity.
 */
package com.pelmevik.bosch.vote.activity;

import android.support.v4.app.Fragment;

import com.pelmevik.bosch.common.activity.SupportFragmentActivity;
import com.pelmevik.bosch.vote.fragment.VoteDetailFragment;

/**
 * 投票详细页面显示
 */
public class VoteDetailActivity extends SupportFragmentActivity {
    @Override
    protected Fragment createFragment() {
        return new VoteDetailFragment();
    }
}
