/*
 * Overlay controls for a VideoView: a small and a large play button, a 0–1000 seek bar, time
 * labels, a zoom button that calls an external listener, and a loading spinner. The layout is
 * inflated in the constructor, but views are bound only in setVideoPlayer, and the public methods
 * guard on mPlayer, which is set in that same call. Touches show the control bar and schedule it
 * to hide after three seconds. One Handler runs two self-rescheduling loops: SHOW_PROGRESS
 * refreshes the bar about once a second while it is visible and playing, and CHECK_BUFF shows the
 * spinner when playback stalls or the media is not prepared.
 */
package com.pelmevik.bosch.common.plugin.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelmevik.bosch.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放控制组件
 */

public class VideoController extends FrameLayout {

    private View mRoot;
    private MediaController.MediaPlayerControl mPlayer; //视频播放器
    /**
     * Set while the seek bar is held; it stops setProgress and the refresh loop from moving the
     * thumb.
     */
    private boolean mDragging; //是否拖动进度条
    private ImageView mStartImage; //开始播放按钮
    private ImageView mStartImageBig; //开始播放大按钮
    private TextView mNowTimeText;//现在的时间
    private TextView mTotalTimeText;//视频总时间
    private SeekBar mSeekBar;//进度条
    private ImageView mZoomImage; //全屏
    private OnZoomClickListener mOnZoomClickListener; //缩放点击事件
    private LinearLayout mControllerLinear;
    /**
     * Tracks whether mControllerLinear is visible, so show and hide change visibility only on a
     * real transition.
     */
    private boolean mShowing;
    private ProgressBar mProgressBar;
    /**
     * Position seen at the previous CHECK_BUFF tick, compared with the current one to detect
     * stalled playback.
     */
    private int LastPosition = 0;
    /**
     * Set in onPrepared; until then CHECK_BUFF keeps the spinner visible.
     */
    private boolean mReady; //判断是否准备好

    /**
     * Milliseconds the control bar stays up after a touch ends or the play button is tapped.
     */
    private static final int sDefaultTimeout = 3000;
    private static final int FADE_OUT = 1;
    private static final int SHOW_PROGRESS = 2;
    private static final int CHECK_BUFF = 3;

    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    public interface OnZoomClickListener {
        void onZoomClick(View v);
    }

    public VideoController(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRoot = inflate.inflate(R.layout.plugin_video_controller, null);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRoot, frameParams);
    }

    /**
     * 设置播放器
     */
    public void setVideoPlayer(MediaController.MediaPlayerControl player) {
        // Views are bound before the player is attached, and the button icons are then synced to
        // the player's current state.
        initControllerView(mRoot);
        mPlayer = player;
        updatePlayButton(); // 更新播放按钮的图标
        ((VideoView) mPlayer).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // pause resets both buttons to play and stops both message loops.
                VideoController.this.pause();
            }
        });

        ((VideoView) mPlayer).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marks the media as ready for CHECK_BUFF and draws the first progress.
                VideoController.this.mReady = true;
                VideoController.this.mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        });
    }

    /**
     * 获取视频播放器
     */
    public MediaController.MediaPlayerControl getVideoPlayer() {
        return mPlayer;
    }

    /**
     * 暂停
     */
    public void pause() {
        // Also cancels pending refreshes and buffer checks, and the large center button reappears
        // so the user can resume.
        if (mPlayer != null) {
            mStartImage.setImageResource(R.drawable.plugin_video_btn_play);
            mStartImageBig.setVisibility(VISIBLE);
            mPlayer.pause();
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.removeMessages(CHECK_BUFF);
        }
    }

    /**
     * 开始
     */
    public void start() {
        // Sends one refresh and starts the buffer check loop, which reschedules itself every
        // second until pause removes it.
        if (mPlayer != null) {
            mStartImage.setImageResource(R.drawable.plugin_video_btn_pause);
            mStartImageBig.setVisibility(INVISIBLE);
            mPlayer.start();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            mHandler.sendEmptyMessage(CHECK_BUFF);
        }
    }

    /**
     * 显示
     */
    private void show(int timeout) {
        // setProgress runs before the bar appears, so the bar shows current values.
        if (!mShowing) {
            setProgress();

            mControllerLinear.setVisibility(View.VISIBLE);
            mShowing = true;
        }
        // A refresh is requested on every call, even when the bar is already showing.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);

        // A timeout of 0 schedules no hide and leaves any pending FADE_OUT in place. A non-zero
        // timeout replaces the pending one, so each touch-up restarts the three-second countdown.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * 隐藏
     */
    private void hide() {
        // Stops the refresh loop while the bar is hidden; the buffer check keeps running.
        if (mShowing) {
            mControllerLinear.setVisibility(View.INVISIBLE);
            mHandler.removeMessages(SHOW_PROGRESS);

            mShowing = false;
        }
    }

    /**
     * 设置全屏按钮属性
     */
    public void setZoomState(boolean showZoom, boolean isFullScreen) {
        // Returns without effect before setVideoPlayer, since mZoomImage is bound there.
        if (mPlayer == null)
            return;

        if (!showZoom)
            mZoomImage.setVisibility(INVISIBLE); //不显示时隐藏缩放按钮
        else
            mZoomImage.setVisibility(VISIBLE);

        // The full-screen flag only chooses the icon.
        if (isFullScreen)
            mZoomImage.setImageResource(R.drawable.plugin_video_zoomin);
        else
            mZoomImage.setImageResource(R.drawable.plugin_video_zoomout);
    }

    public void setOnZoomClickListener(OnZoomClickListener l) {
        mOnZoomClickListener = l;
    }

    private void updatePlayButton() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mStartImage.setImageResource(R.drawable.plugin_video_btn_pause);
                mStartImageBig.setVisibility(INVISIBLE);
            } else {
                mStartImage.setImageResource(R.drawable.plugin_video_btn_play);
                mStartImageBig.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 控制器触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a player, touches get the default handling.
        if (mPlayer == null)
            return super.onTouchEvent(ev);

        // Returning true below consumes the gesture, so ACTION_UP reaches this view after
        // ACTION_DOWN.
        switch (ev.getAction()) { //判断触摸事件
            case MotionEvent.ACTION_DOWN: //按下
                // Press shows the bar without scheduling a hide.
                show(0);
                break;

            case MotionEvent.ACTION_UP: //抬起、在3s后隐藏，需要重新设置延时
                show(sDefaultTimeout);
                break;

            case MotionEvent.ACTION_CANCEL: //消失
                hide();
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * 初始化控件
     */
    private void initControllerView(View v) {
        mStartImage = (ImageView) v.findViewById(R.id.plugin_video_playImage);
        mStartImage.setOnClickListener(mStartListener);

        mStartImageBig = (ImageView) v.findViewById(R.id.plugin_video_playImage_big);
        mStartImageBig.setOnClickListener(mStartListener);


        mControllerLinear = (LinearLayout) v.findViewById(R.id.plugin_video_controller_linear);
        // The bar starts hidden, matching mShowing's initial false.
        mControllerLinear.setVisibility(INVISIBLE);

        mProgressBar = (ProgressBar) v.findViewById(R.id.plugin_video_progressBar);

        mTotalTimeText = (TextView) v.findViewById(R.id.plugin_video_totalTime);
        mNowTimeText = (TextView) v.findViewById(R.id.plugin_video_nowTime);

        mZoomImage = (ImageView) v.findViewById(R.id.plugin_video_zoom);
        mZoomImage.setOnClickListener(mZoomListener);

        mSeekBar = (SeekBar) v.findViewById(R.id.plugin_video_SeekBar);
        // The bar works in thousandths of the duration, matching the seek and refresh math.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
    }

    private OnClickListener mStartListener = new OnClickListener() { //播放开始按钮
        //播放键的点击函数
        @Override
        public void onClick(View v) {
            // Toggles on the player's own state, then reveals the bar for the default timeout if
            // it was hidden.
            if (mPlayer.isPlaying()) {
                pause();
            } else {
                start();
            }
            if (!mShowing)
                show(sDefaultTimeout);
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() { //播放进度事件
        @Override
        //改变进度
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) { //是否由用户触发
                long duration = mPlayer.getDuration();
                // Maps 0–1000 progress onto the duration: a 180000 ms video at progress 500 seeks
                // to 90000 ms. The long math avoids int overflow for videos longer than about
                // 2147483 ms.
                long newPosition = (duration * progress) / 1000L;
                mPlayer.seekTo((int) newPosition); //移动
                if (mNowTimeText != null)
                    mNowTimeText.setText(duration2String((int) newPosition)); //设置正在播放的文字
            }
        }

        @Override
        //跟踪触摸时呼叫
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mPlayer == null)
                return;
            // Keeps the bar up for an hour during the drag so it cannot fade under the finger; the
            // stop handler sets it back to three seconds.
            if (mPlayer != null)
                show(3600000);

            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        //停止触摸时呼叫
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mPlayer == null)
                return;

            if (mPlayer != null)
                show(sDefaultTimeout);

            mDragging = false;
            // mDragging is cleared first so this setProgress reaches the views; the message
            // restarts the loop that was removed when the drag began.
            setProgress();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    private OnClickListener mZoomListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnZoomClickListener != null) {
                mOnZoomClickListener.onZoomClick(v);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;

            switch (msg.what) {
                case FADE_OUT: //控制器隐藏的消息
                    hide();
                    break;

                case SHOW_PROGRESS: //显示进度，整体的进度系统，默认1秒、刷新一次
                    pos = setProgress();
                    // The loop ends when a drag starts, the bar hides or playback stops; show,
                    // start and the end of a drag restart it.
                    if (!mDragging && mShowing && mPlayer.isPlaying()) { //如果是没有拖动窗口、且是在显示中、且是在播放
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next refresh to the next whole second: at 4200 ms it waits
                        // 800 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

                case CHECK_BUFF: //检查缓冲，如果1s没有变动、则认为要加载了
                    int position = mPlayer.getCurrentPosition();

                    // Shows the spinner when the video is playing but the position has not moved
                    // since the tick one second earlier (for example 8000 ms twice in a row), or
                    // before the media is prepared. Otherwise the spinner is hidden if it is
                    // showing.
                    if ((mPlayer.isPlaying() && (LastPosition == position)) || !mReady) {
                        mProgressBar.setVisibility(VISIBLE);

                    } else if (mProgressBar.getVisibility() == VISIBLE) {
                        mProgressBar.setVisibility(INVISIBLE);
                    }
                    // Stores this position for the next comparison. The loop always reschedules,
                    // so only removeMessages in pause stops it.
                    LastPosition = position;
                    msg = obtainMessage(CHECK_BUFF);
                    sendMessageDelayed(msg, 1000);
                    break;

                default:
                    break;
            }
        }
    };

    //转换时间
    private String duration2String(int timeMs) {
        // Splits milliseconds into fields: 5400000 ms is 5400 s, which prints as 1:30:00, while
        // 42000 ms prints as 00:42.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;


        // Clears the shared buffer; otherwise the Formatter would append to the previous text.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    //更新播放进度
    private int setProgress() {
        // Returning 0 while dragging makes the handler's next delay a full second.
        if (mPlayer == null || mDragging) { //如果播放器是没有初始化的或者正在拖动、则返回0
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                // Scales the position to the 0–1000 bar: 45000 ms of 180000 ms gives 250. This is
                // skipped while the duration is not positive, which avoids a division by zero.
                long pos = 1000L * position / duration;
                mSeekBar.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // A buffer percentage of 0–100 times 10 fits the 0–1000 scale.
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        if (mTotalTimeText != null)
            mTotalTimeText.setText(duration2String(duration));
        if (mNowTimeText != null)
            mNowTimeText.setText(duration2String(position));

        return position;
    }
}
