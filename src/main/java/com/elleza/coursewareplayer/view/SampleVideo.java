/*
 * A self-contained audio and video player view that inflates its own layout, renders video on a
 * TextureView through a Surface, and drives a MediaPlayer whose lifecycle is tracked in one state
 * code. startPlayLogic builds a fresh player and prepares it asynchronously. onPrepared applies
 * any pending start offset and begins playback, while onCompletion and onError move to end states.
 * setState is the one place that updates the play icon and starts or stops the once-a-second
 * progress refresh, so every state change goes through it. Callers configure the view with setUp,
 * then call startPlayLogic, and hear about events through an optional VideoAllCallBack.
 */
package com.elleza.coursewareplayer.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elleza.coursewareplayer.R;
import com.elleza.coursewareplayer.bean.SwitchVideoModel;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.List;
import java.util.Locale;

/**
 * 课件音视频播放器（代替 GSY 的 StandardGSYVideoPlayer，用 MediaPlayer 播放）：顶部返回、标题和功能按钮，底部播放、进度和全屏
 */
public class SampleVideo extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        TextureView.SurfaceTextureListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    /**
     * Only these six codes are ever stored in mCurrentState; the values 3 and 4 carry no meaning
     * in this class.
     */
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private VideoAllCallBack mVideoAllCallBack;
    private String mUrl;
    private String mTitle;
    private int mCurrentState = CURRENT_STATE_NORMAL;
    /**
     * Offset in milliseconds that onPrepared consumes once and then resets to 0, so it affects
     * only the next preparation.
     */
    private long mSeekOnStart;
    /**
     * When true, a horizontal swipe seeks instead of toggling the control bars; see onTouchEvent.
     */
    private boolean mIsTouchWiget;
    /**
     * Drawable ids for the fullscreen button in portrait and landscape; each is 0 until its setter
     * is called.
     */
    private int mEnlargeImageRes;
    private int mShrinkImageRes;
    /**
     * X position of the last ACTION_DOWN; ACTION_UP subtracts it to measure the swipe.
     */
    private float mDownX;

    private ImageView mBackButton;
    private ImageView mStartButton;
    private ImageView mFullscreenButton;
    private ImageView mCollectButton;
    private TextView mTitleTextView;
    private TextView mCurrentTimeText;
    private TextView mTotalTimeText;
    private SeekBar mProgressBar;
    private View mTopContainer;
    private View mBottomContainer;

    /**
     * Refreshes the bar and time labels, then reposts itself after a second only while playing;
     * setState removes it before any repost, so at most one copy is queued.
     */
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mCurrentState == CURRENT_STATE_PLAYING) {
                postDelayed(this, 1000);
            }
        }
    };

    public SampleVideo(Context context) {
        this(context, null);
    }

    public SampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this FrameLayout; every findViewById lookup below depends on the ids in
        // that layout.
        inflate(context, R.layout.sample_video, this);
        ((TextureView) findViewById(R.id.tv_sample_video_surface)).setSurfaceTextureListener(this);
        mBackButton = (ImageView) findViewById(R.id.iv_sample_video_back);
        mStartButton = (ImageView) findViewById(R.id.iv_sample_video_start);
        mFullscreenButton = (ImageView) findViewById(R.id.iv_sample_video_fullscreen);
        mCollectButton = (ImageView) findViewById(R.id.iv_sample_video_collect);
        mTitleTextView = (TextView) findViewById(R.id.tv_sample_video_title);
        mCurrentTimeText = (TextView) findViewById(R.id.tv_sample_video_current);
        mTotalTimeText = (TextView) findViewById(R.id.tv_sample_video_total);
        mProgressBar = (SeekBar) findViewById(R.id.sb_sample_video_progress);
        mTopContainer = findViewById(R.id.rl_sample_video_top);
        mBottomContainer = findViewById(R.id.ll_sample_video_bottom);
        // Only the start button is wired here; the other buttons are exposed through getters for
        // the host to wire.
        mStartButton.setOnClickListener(this);
        mProgressBar.setOnSeekBarChangeListener(this);
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getCollectButton() {
        return mCollectButton;
    }

    /**
     * These lookups run on every call instead of being cached, and return null if the layout lacks
     * the id.
     */
    public View getNoteButton() {
        return findViewById(R.id.iv_sample_video_note);
    }

    public View getChapterButton() {
        return findViewById(R.id.iv_sample_video_chapter);
    }

    public View getFileButton() {
        return findViewById(R.id.iv_sample_video_file);
    }

    public View getDownloadButton() {
        return findViewById(R.id.iv_sample_video_download);
    }

    public View getSplitNote() {
        return findViewById(R.id.v_sample_video_split_note);
    }

    public View getSplitChapter() {
        return findViewById(R.id.v_sample_video_split_chapter);
    }

    public View getLLMaxLayout() {
        return findViewById(R.id.ll_sample_video_max);
    }

    public View getLLMinLayout() {
        return findViewById(R.id.ll_sample_video_min);
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Each icon setter re-applies the icon at once, so the button matches the current orientation
     * before any configuration change.
     */
    public void setEnlargeImageRes(int res) {
        mEnlargeImageRes = res;
        updateFullscreenButton();
    }

    public void setShrinkImageRes(int res) {
        mShrinkImageRes = res;
        updateFullscreenButton();
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /**
     * Frees any current player, then keeps only the first URL of the list; it does not start
     * playback. An empty list makes urls.get(0) throw IndexOutOfBoundsException.
     */
    public void setUp(List<SwitchVideoModel> urls, boolean cacheWithPlay, String title) {
        release();
        mUrl = urls.get(0).getUrl();
        mTitle = title;
        mTitleTextView.setText(title);
        mProgressBar.setProgress(0);
        mCurrentTimeText.setText(formatTime(0));
        mTotalTimeText.setText(formatTime(0));
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /**
     * Always discards the previous player, so calling it mid-playback restarts from 0 (or from
     * mSeekOnStart if set). The listeners and surface are attached before prepareAsync so
     * preparation, errors and video output reach this view.
     */
    public void startPlayLogic() {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        // PREPAREING is entered before setDataSource, so a synchronous failure below still ends in
        // ERROR through onError.
        setState(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mUrl, mTitle);
        }
        try {
            mMediaPlayer.setDataSource(mUrl);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad URL or an IO failure from setDataSource is reported through the same path as
            // asynchronous player errors.
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /**
     * isPrepared gates these queries so the player is read only after onPrepared; every other
     * state reads 0.
     */
    public int getCurrentPositionWhenPlaying() {
        return isPrepared() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? mMediaPlayer.getDuration() : 0;
    }

    /**
     * Ignored before preparation, so a start position has to go through setSeekOnStart instead;
     * the labels are refreshed right away instead of waiting for the one-second tick.
     */
    public void seekTo(long position) {
        if (isPrepared()) {
            mMediaPlayer.seekTo((int) position);
            updateProgress();
        }
    }

    /**
     * Acts only from PLAYING; from any other state it does nothing, so a second call has no
     * effect.
     */
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mMediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    /**
     * Resumes only from PAUSE; a completed or failed item needs startPlayLogic instead.
     */
    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mMediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onClick(View v) {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickStop(mUrl, mTitle);
            }
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
            if (mVideoAllCallBack != null) {
                mVideoAllCallBack.onClickResume(mUrl, mTitle);
            }
        } else if (mCurrentState != CURRENT_STATE_PREPAREING) {
            if (mVideoAllCallBack != null) {
                // ERROR gets its own callback, which tells a retry apart from a normal start.
                if (mCurrentState == CURRENT_STATE_ERROR) {
                    mVideoAllCallBack.onClickStartError(mUrl, mTitle);
                } else {
                    mVideoAllCallBack.onClickStartIcon(mUrl, mTitle);
                }
            }
            startPlayLogic();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float deltaX = event.getX() - mDownX;
            // A swipe wider than the touch slop seeks by the swiped fraction of the width times
            // the duration. On a 1000 px wide view with a 600000 ms item, +250 px moves forward
            // 150000 ms; the target is floored at 0.
            if (mIsTouchWiget && getDuration() > 0
                    && Math.abs(deltaX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                seekTo(Math.max(0, getCurrentPositionWhenPlaying() + (long) (deltaX / getWidth() * getDuration())));
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onTouchScreenSeekPosition(mUrl, mTitle);
                }
            } else {
                // A shorter touch, or any touch when swipe seeking is off or nothing is prepared,
                // toggles both bars together, keyed on the bottom bar's visibility.
                int visibility = mBottomContainer.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE;
                mTopContainer.setVisibility(visibility);
                mBottomContainer.setVisibility(visibility);
                if (mVideoAllCallBack != null) {
                    mVideoAllCallBack.onClickBlank(mUrl, mTitle);
                }
            }
        }
        return true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mCurrentTimeText.setText(formatTime(progress * getDuration() / 100));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek happens only when the finger lifts; the long cast keeps progress times duration
        // from overflowing int.
        seekTo((long) seekBar.getProgress() * getDuration() / 100);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onClickSeekbar(mUrl, mTitle);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mSeekOnStart > 0) {
            mp.seekTo((int) mSeekOnStart);
            mSeekOnStart = 0;
        }
        mp.start();
        setState(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mUrl, mTitle);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // AUTO_COMPLETE still counts as prepared, so position and duration stay readable and the
        // final progress is drawn.
        setState(CURRENT_STATE_AUTO_COMPLETE);
        updateProgress();
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onAutoComplete(mUrl, mTitle);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setState(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPlayError(mUrl, mTitle);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullscreenButton();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Prepared means a player exists and has passed onPrepared; NORMAL, PREPAREING and ERROR are
     * excluded.
     */
    private boolean isPrepared() {
        return mMediaPlayer != null && (mCurrentState == CURRENT_STATE_PLAYING
                || mCurrentState == CURRENT_STATE_PAUSE || mCurrentState == CURRENT_STATE_AUTO_COMPLETE);
    }

    /**
     * Shows the pause icon only while playing, and cancels the progress tick before restarting it
     * for PLAYING.
     */
    private void setState(int state) {
        mCurrentState = state;
        mStartButton.setImageResource(state == CURRENT_STATE_PLAYING
                ? R.drawable.media_controller_pause : R.drawable.media_controller_play);
        removeCallbacks(mProgressRunnable);
        if (state == CURRENT_STATE_PLAYING) {
            post(mProgressRunnable);
        }
    }

    /**
     * Leaves no player and the state NORMAL; it runs before every setup and every new play, so at
     * most one player exists at a time.
     */
    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        setState(CURRENT_STATE_NORMAL);
    }

    private void updateProgress() {
        int duration = getDuration();
        int position = getCurrentPositionWhenPlaying();
        // Uses long math for the percent: 45000 ms of 180000 ms gives 25. A zero duration shows 0
        // instead of dividing by zero.
        mProgressBar.setProgress(duration > 0 ? (int) (100L * position / duration) : 0);
        mCurrentTimeText.setText(formatTime(position));
        mTotalTimeText.setText(formatTime(duration));
    }

    private void updateFullscreenButton() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mFullscreenButton.setImageResource(landscape ? mShrinkImageRes : mEnlargeImageRes);
    }

    private String formatTime(int timeMs) {
        // Minutes are not folded into hours: 3725000 ms is 3725 s and shows as 62:05.
        int totalSeconds = timeMs / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }
}
