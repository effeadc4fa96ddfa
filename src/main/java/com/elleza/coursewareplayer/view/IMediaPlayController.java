/*
 * A FrameLayout that inflates a playback bar (play/pause button, seekbar, current and end time
 * labels, enlarge button) and uses it to drive a MediaPlayerControl. setMediaPlayer binds the
 * child views and their listeners and stores the player that startPlay, stopPlay and the public
 * setProgress use. While playing, a Handler loop refreshes the seekbar and time labels about once
 * per second. The loop pauses while the user drags the seekbar. The seekbar works in thousandths
 * of the duration, from 0 to SEEKBAR_MAX.
 */
package com.elleza.coursewareplayer.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elleza.coursewareplayer.R;

import java.util.Formatter;
import java.util.Locale;

public class IMediaPlayController extends FrameLayout {

	public IMediaPlayController(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// Inflating with a null parent returns the layout root, which is then added with
		// MATCH_PARENT width and WRAP_CONTENT height.
		initLayout(null);
	}

	public IMediaPlayController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initLayout(null);
	}

	public IMediaPlayController(Context context) {
		super(context);
		mContext = context;
		initLayout(null);
	}

	private void initLayout(ViewGroup vg) {
		LayoutInflater inflate = LayoutInflater.from(mContext);
		mLayout = inflate.inflate(R.layout.ware_media_play_controller, vg);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		this.addView(mLayout, frameParams);

	}

	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		// A null player is ignored, so any earlier player and view bindings stay as they were.
		if(player != null){
			mPlayer = player;
			initControllerView();
		}
	}
	
	/**
	 * 隐藏播放栏
	 */
	public void hidePlayLayout(){
		// The views are looked up again first, so hiding works even before setMediaPlayer has run.
		// showPlayLayout has no such step and needs an earlier binding.
		initControllerView();
		mSeekbar.setVisibility(View.INVISIBLE);
		mMediaTimeLinearLayout.setVisibility(View.INVISIBLE);
		mPauseButton.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * 显示播放栏
	 */
	public void showPlayLayout(){
		mSeekbar.setVisibility(View.VISIBLE);
		mMediaTimeLinearLayout.setVisibility(View.VISIBLE);
		mPauseButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化播放控制
	 */
	private void initControllerView() {
		// Each view is looked up by id, and a listener is attached only when the lookup found it.
		mPauseButton = (ImageButton) mLayout.findViewById(R.id.ib_media_controller_play);
		if (mPauseButton != null) {
			mPauseButton.requestFocus();
			mPauseButton.setOnClickListener(pauseListener);
		}
		mSeekbar = (SeekBar) mLayout.findViewById(R.id.sb_media_controller_seekbar);
		if (mSeekbar != null) {
			mSeekbar.setOnSeekBarChangeListener(seekBarChangeListener);
			mSeekbar.setMax(SEEKBAR_MAX);
		}
		mEndTime = (TextView) mLayout.findViewById(R.id.tv_media_controller_endtime);
		mCurrentTime = (TextView) mLayout.findViewById(R.id.tv_media_controller_currenttime);
		mEnlarge = (ImageButton) mLayout.findViewById(R.id.ib_media_controller_enlarge);
		if (mEnlarge != null) {
			mEnlarge.setOnClickListener(enlargeClickListener);
		}
		mMediaTimeLinearLayout=(LinearLayout) mLayout.findViewById(R.id.ll_media_controller_time);
	}
	
	/**
	 * Takes a position in milliseconds and seeks straight to it. Only the current-time label is
	 * updated; the seekbar thumb is left alone.
	 */
	public void setProgress(int progress){
		mPlayer.seekTo(progress);
		if (mCurrentTime != null){
			mCurrentTime.setText(stringForTime(progress));
		}
	}

	/**
	 * Returns 0 without touching the views when there is no player or the user is dragging.
	 * Otherwise it returns the position in ms. Example: position 30000 and duration 120000 give
	 * 1000*30000/120000 = 250 on the seekbar.
	 */
	private int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (mSeekbar != null) {
			if (duration > 0) {
				// The long multiply keeps 1000*position from overflowing int once the position
				// passes about 2147483 ms.
				long pos = 1000L * position / duration;
				mSeekbar.setProgress((int) pos);
			}
		}

		if (mEndTime != null)
			mEndTime.setText(stringForTime(duration));
		if (mCurrentTime != null)
			mCurrentTime.setText(stringForTime(position));
		return position;
	}

	/**
	 * Example: 3725000 ms is 3725 s, which prints as "1:02:05"; 65000 ms prints as "01:05". The
	 * shared builder is cleared first so earlier output is not prepended.
	 */
	public String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format(
				"%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * Each SHOW_PROGRESS message refreshes the views once and schedules the next one only while
	 * playback continues and no drag is active, so the loop ends on its own after a pause.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mPlayer == null) {
				return;
			}

			int pos;
			switch (msg.what) {
			case SHOW_PROGRESS:
				pos = setProgress();
				if (!mDragging && mPlayer.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// The delay lines the next tick up with the next whole second of playback.
					// Example: pos 12300 gives a delay of 700 ms.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	};
	
	public void startRefreshProgress(){
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
	}
	
	public void stopRefreshProgress(){
		mHandler.removeMessages(SHOW_PROGRESS);
	}
	
	/**
	 * Toggles playback. Pausing shows the play icon and stops the refresh loop; starting shows the
	 * pause icon and restarts the loop.
	 */
	public void startPlay() {
		if(mPlayer !=  null){
			if (mPlayer.isPlaying()) {
				mPauseButton.setImageResource(R.drawable.media_controller_play);
				mPlayer.pause();
				stopRefreshProgress();
			} else {
				mPauseButton.setImageResource(R.drawable.media_controller_pause);
				mPlayer.start();
				startRefreshProgress();
			}
		}
		
	}
	/**
	 * Needs setMediaPlayer to have bound a player and views first, because mPlayer and the views
	 * are used without checks.
	 */
	public void stopPlay(){
		mPlayer.pause();
		stopRefreshProgress();
		clearProgress();
	}

	private void clearProgress(){
		mSeekbar.setProgress(0);
		mCurrentTime.setText("00:00");
		mEndTime.setText("00:00");
	}

	private EnlargeListener mEnlargeListener;

	/**
	 * 视频全屏按钮监听器
	 */
	private View.OnClickListener enlargeClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// setEnlargeListener must have been called before the enlarge button is clicked.
			mEnlargeListener.enlargeClick();
		}
	};
	
	private View.OnClickListener pauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			startPlay();
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		// Pending ticks are removed so the handler does not move the thumb while the user holds
		// it.
		public void onStartTrackingTouch(SeekBar bar) {
			if(mPlayer != null){
				mDragging = true;
				mHandler.removeMessages(SHOW_PROGRESS);
			}
		}

		public void onProgressChanged(SeekBar bar, int progress,boolean fromuser) {
			// Changes made by code, such as the private setProgress, arrive with fromuser false
			// and are skipped.
			if (!fromuser || (mPlayer == null))
				return;

			int duration = mPlayer.getDuration();
			// This is the inverse of the mapping in setProgress. Example: duration 120000 and
			// progress 250 give 120000*250/1000 = 30000 ms.
			long newposition = ((long) duration * progress) / 1000L;
			mPlayer.seekTo((int) newposition);
			if (mCurrentTime != null)
				mCurrentTime.setText(stringForTime((int) newposition));
		}

		// After release, one immediate refresh syncs the views, then the tick loop restarts.
		public void onStopTrackingTouch(SeekBar bar) {
			if(mPlayer != null){
				mDragging = false;
				setProgress();
				mHandler.sendEmptyMessage(SHOW_PROGRESS);
			}
		}
	};
	
	public void setEnlargeListener(EnlargeListener enlargeListener) {
		mEnlargeListener = enlargeListener;
	}
	
	public interface EnlargeListener {
		void enlargeClick();
	}

	private LinearLayout mMediaTimeLinearLayout;
	private ImageButton mPauseButton;
	private SeekBar mSeekbar;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private ImageButton mEnlarge;
	/**
	 * Every formatted time is written into this builder, which stringForTime clears before each
	 * use.
	 */
	private StringBuilder mFormatBuilder = new StringBuilder();
	private Formatter mFormatter = new Formatter(mFormatBuilder,Locale.getDefault());
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; it blocks both the view refresh
	 * and the loop rescheduling.
	 */
	private boolean mDragging;
	private static final int SHOW_PROGRESS = 2;
	/**
	 * Must agree with the 1000L factors used when converting between the seekbar value and the
	 * position.
	 */
	private static final int SEEKBAR_MAX=1000;
	private Context mContext;
	private View mLayout;
	private MediaController.MediaPlayerControl mPlayer;
}
