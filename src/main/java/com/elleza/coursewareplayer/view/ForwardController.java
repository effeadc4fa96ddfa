/*
 * Shows a short toast pinned to the top of the screen with a forward or backward icon and two time
 * strings. The toast and its inflated view are built on the first call to show and then reused, so
 * later calls only move the toast and refresh its content.
 */
package com.elleza.coursewareplayer.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elleza.coursewareplayer.R;

public class ForwardController {

	private TextView mCurTime;
	private TextView mEndTime;
	private ImageView mForwardImageView;
	private Toast mToast;
	private Context context;
	/**
	 * Any forwardType other than FORWARD_BACK (0) shows the fast-forward icon, so FORWARD_FAST is
	 * only one of the values that selects it.
	 */
	public final int FORWARD_FAST=1;
	public final int FORWARD_BACK=0;

	public ForwardController(Context context) {
		super();
		this.context = context;
	}

	public void show (String currentTime,String endTime,int xOffset,int yOffset,int forwardType){
		// The toast and its child views are created once and cached in the fields, so every later
		// call reuses the same view.
		if(mToast==null){
			mToast =new Toast(context);
			View view=LayoutInflater.from(context).inflate(R.layout.forward_view, null);
			mForwardImageView= (ImageView) view.findViewById(R.id.iv_forward);
			mCurTime= (TextView) view.findViewById(R.id.tv_forward_curtime);
			mEndTime= (TextView) view.findViewById(R.id.tv_forward_endtime);
			mToast.setView(view);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		// Gravity and offsets are set on each call, so each show can place the toast at a
		// different point.
		mToast.setGravity(Gravity.TOP, xOffset, yOffset);
		mForwardImageView.setImageResource(forwardType==FORWARD_BACK?R.drawable.btn_backforward:R.drawable.btn_fastforward);
		mCurTime.setText(currentTime);
		mEndTime.setText(endTime);
		mToast.show();
	}

}
