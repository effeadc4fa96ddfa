/*
 * Hosts a ContactFragment in the shared base activity, sets up Fresco before the base setup runs,
 * and rebroadcasts any video path that arrives in a new intent.
 */
package com.pelmevik.bosch.index.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelmevik.bosch.common.activity.BaseActivity;
import com.pelmevik.bosch.common.util.Constant;

public class ContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
        // Runs before super.onCreate so that Fresco is ready before the base activity's own setup
        // proceeds.
        Fresco.initialize(ContactActivity.this);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected Fragment createFragment() {
		return new ContactFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// If the extra is absent, getStringExtra returns null, and that null path is still
		// broadcast.
		String path = intent.getStringExtra("video_uri");
		Intent sintent = new Intent("record_small_video");
		sintent.putExtra("record_small_video_path", path);
		// Only receivers that hold Constant.PERMISSION_BROADCAST receive this broadcast.
		this.sendBroadcast(sintent, Constant.PERMISSION_BROADCAST);
	}

	

}
