/*
 * Drives a play/pause button, a 0–1000 seek bar and two time labels for a player supplied through
 * setAudioPlayer, which must be a VideoView. The constructor inflates the layout and binds the
 * views, and the player is attached later, so the listeners read mPlayer only once it is set. A
 * Handler message loop refreshes the bar and labels about once a second while playback runs. The
 * seek bar listener pauses that loop while the user drags, sharing the mDragging flag with
 * setProgress. Preparation starts the refresh loop, completion resets the button icon, and
 * playback errors show a dialog.
 */
package com.pelmevik.bosch.common.plugin.media;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelmevik.bosch.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * 音频播放控制组件
 */
public class AudioController extends FrameLayout {

    /**
     * Set by setAudioPlayer and null until then; the seek bar tracking callbacks return early
     * while it is null.
     */
    private MediaController.MediaPlayerControl mPlayer; //播放器
    private Context mContext;
    /**
     * True while the finger is on the seek bar; setProgress then returns 0 without touching the
     * views, and the refresh loop stops rescheduling itself.
     */
    private boolean mDragging;
    private View mRoot;
    private TextView mNowTimeText;//现在的时间
    private TextView mTotalTimeText;//总时间
    private SeekBar mSeekBar;//进度条
    private ImageView mStartImage; //播放/暂停的按钮

    private static final int FADE_OUT = 1;
    /**
     * Message code for one progress refresh, which the handler reschedules while the player is
     * playing.
     */
    private static final int SHOW_PROGRESS = 2;

    /**
     * Shared buffer that the Formatter writes into, so duration2String clears it before each
     * format.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    public AudioController(Context context) {
        this(context, null);
    }

    @SuppressLint("InflateParams")
    public AudioController(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, then added with MATCH_PARENT params so the layout fills this
        // FrameLayout.
        mRoot = inflate.inflate(R.layout.plugin_audio_controller, null);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mRoot, frameParams);

        initControllerView(mRoot);
    }

    private View.OnClickListener startListen = new View.OnClickListener() {
        @Override
        //播放/暂停键的点击函数
        public void onClick(View v) {
            // Toggles on the player's current state. Pausing also cancels the pending refresh, and
            // starting sends one at once so the labels update without waiting for the next tick.
            if (mPlayer.isPlaying()) {
                mStartImage.setImageResource(R.drawable.plugin_audio_btn_play);
                mPlayer.pause();
                mHandler.removeMessages(SHOW_PROGRESS);

            } else {
                mStartImage.setImageResource(R.drawable.plugin_audio_btn_pause);
                mPlayer.start();
                mHandler.sendEmptyMessage(SHOW_PROGRESS);

            }
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        //改变进度
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek, because setProgress also moves the bar and must not seek the
            // player back onto itself.
            if (fromUser) {
                long duration = mPlayer.getDuration();
                // Progress runs from 0 to 1000, so the target is duration × progress / 1000: a
                // 200000 ms track at progress 250 seeks to 50000 ms. The long product avoids int
                // overflow once the duration passes about 2147483 ms.
                long newPosition = (duration * progress) / 1000L;
                mPlayer.seekTo((int) newPosition);
                if (mNowTimeText != null)
                    mNowTimeText.setText(duration2String((int) newPosition));
            }
        }

        @Override
        //跟踪触摸时呼叫
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mPlayer == null) {
                return;
            }
            mDragging = true;
            // Stops the periodic refresh so it cannot move the thumb under the finger.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        //停止触摸时呼叫
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mPlayer == null) {
                return;
            }
            mDragging = false;
            // mDragging is cleared first so setProgress reaches the views; the new message
            // restarts the loop that was removed when the drag began.
            setProgress();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;

            switch (msg.what) {
                case SHOW_PROGRESS: //显示进度，整体的进度系统，默认1秒、刷新一次
                    pos = setProgress();
                    if (!mDragging && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Waits until the next whole second of playback. At 12345 ms the remainder
                        // is 345, so the next refresh comes 655 ms later, near 13000 ms. The loop
                        // ends once playback stops or a drag begins.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;

                case FADE_OUT://控制器隐藏的消息
                    mRoot.setVisibility(View.INVISIBLE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 初始化控件
     */
    private void initControllerView(View v) {
        mStartImage = (ImageView) v.findViewById(R.id.plugin_audio_startButton);
        mStartImage.setOnClickListener(startListen);

        mTotalTimeText = (TextView) v.findViewById(R.id.plugin_audio_totalTime);
        mNowTimeText = (TextView) v.findViewById(R.id.plugin_audio_nowTime);

        mSeekBar = (SeekBar) v.findViewById(R.id.plugin_audio_SeekBar);
        // The bar works in thousandths of the duration, matching the 1000 factors in the seek and
        // refresh math.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
    }

    /**
     * 设置播放
     */
    public void setAudioPlayer(MediaController.MediaPlayerControl player) {
        // The player must be a VideoView, because the completion, prepared and error listeners
        // below are attached through a cast.
        mPlayer = player;

        ((VideoView) mPlayer).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mStartImage.setImageResource(R.drawable.plugin_audio_btn_play);
            }
        });

        ((VideoView) mPlayer).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The refresh loop starts only once the media is prepared.
                AudioController.this.mHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        });

        ((VideoView) mPlayer).setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                new AlertDialog.Builder(mContext).setMessage("音频无法播放").setCancelable(false)
                        .setPositiveButton("确定", null).show();
                // Returning true marks the error as handled, so the player does not also call the
                // completion listener.
                return true;
            }
        });
    }

    /**
     * 获取Audio播放器
     */
    public MediaController.MediaPlayerControl getAudioPlayer() {
        return mPlayer;
    }

    /**
     * 暂停
     */
    public void pause() {
        // Does nothing when no player is attached or it is already paused. Any queued refresh
        // still runs once and then stops rescheduling, because the player is no longer playing.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mStartImage.setImageResource(R.drawable.plugin_audio_btn_play);
        }
    }

    /**
     * 转换时间
     */
    private String duration2String(int timeMs) {
        // Splits milliseconds into fields: 3725000 ms is 3725 s, which gives 1 hour, 2 minutes and
        // 5 seconds and prints as 1:02:05, while 65000 ms prints as 01:05.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Without this reset each call would append to the previous text.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * 更新播放进度
     */
    private int setProgress() {
        // Returns 0 while dragging, which makes the caller's next delay a full second.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                // Scales the position to the 0–1000 bar: 50000 ms of 200000 ms gives 250. This is
                // skipped while the duration is not positive, which avoids a division by zero.
                long pos = 1000L * position / duration;
                mSeekBar.setProgress((int) pos);
            }
            int percent = mPlayer.getBufferPercentage();
            // A buffer percentage of 0–100 times 10 fits the same 0–1000 scale, so 40% becomes
            // 400.
            mSeekBar.setSecondaryProgress(percent * 10);
        }
        if (mTotalTimeText != null)
            mTotalTimeText.setText(duration2String(duration));
        if (mNowTimeText != null)
            mNowTimeText.setText(duration2String(position));

        // The returned position feeds the handler's delay calculation.
        return position;
    }
}
