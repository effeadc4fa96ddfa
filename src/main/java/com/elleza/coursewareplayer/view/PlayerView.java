/*
 * Plays a list of courseware items inside one composite layout and reports study progress by
 * broadcast. The presenter parses the data strings given to setPlayData, setPlayLocalData or
 * setChapterData and calls back showFileListView and showChapterListView, which install adapters;
 * play() then switches the image view, video player and WebView by the item's type (0 to 3).
 * Clicks and touches post codes to mHandler, which moves between items, toggles the controllers
 * and applies the full or wrap layout. Rotation runs setFullScreen or quitFullScreen first and
 * then posts the matching layout message. mCurPlayerItem, mCurItemPosition and mPlayerItemList are
 * shared by nearly every method, and studyCourseHistory reads all three.
 */
package com.elleza.coursewareplayer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.elleza.coursewareplayer.PlayerContract;
import com.elleza.coursewareplayer.R;
import com.elleza.coursewareplayer.adapter.ChapterAdapter;
import com.elleza.coursewareplayer.adapter.FileAdapter;
import com.elleza.coursewareplayer.bean.PlayCoursechapter;
import com.elleza.coursewareplayer.bean.PlayerItem;
import com.elleza.coursewareplayer.bean.SwitchVideoModel;
import com.elleza.coursewareplayer.model.PlayerModel;
import com.elleza.coursewareplayer.model.ScreenUtil;
import com.elleza.coursewareplayer.presenter.PlayerPresenter;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View side of PlayerContract; initLayout creates the presenter and passes this view to it, so
 * presenter results arrive through the show* overrides below.
 */
public class PlayerView extends RelativeLayout implements PlayerContract.PlayerView {
    /**
     * Message codes handled only by mHandler; MSG_SURFACE_DESTORY toggles the controller bars
     * rather than touching any surface.
     */
    private static final int MSG_NEXT_CHANGE = 1;
    private static final int MSG_PREV_CHANGE = 2;
    private static final int MSG_SURFACE_DESTORY = 3;
    private static final int MSG_SCREEN_FULL = 4;
    private static final int MSG_SCREEN_WRAP = 5;

    /**
     * Static, so every PlayerView instance shares the root from the most recent inflate;
     * inflate(layout, this) returns this view itself.
     */
    private static View mRootView;

    /**
     * Last touch point counted by the move logic; it is left unchanged while moves stay under the
     * threshold, so small moves add up until one axis passes it.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    private WebView mWebView;
    private TouchImageView mImageView;
    private IMediaPlayController mPlayControllerBottom;
    private RelativeLayout mPlayControlTop;
    private TextView mBackView;
    private TextView mTitleView;
    private LinearLayout mLLPlayer;
    private LinearLayout mLLWebview;
    private ImageView mZoom;
    private ImageView mPlayNext;
    private ImageView mPlayPrev;
    private RelativeLayout mRLVideoView;
    private SampleVideo mSampleVideo;

    private AudioManager mAudioManager;

    /**
     * Point of ACTION_DOWN, used on ACTION_UP to measure total displacement.
     */
    private int mStartX, mStartY;
    /**
     * Screen size from ScreenUtil, read again on entering and leaving full screen; mWidth splits
     * the touch area into halves and mHeight scales volume steps.
     */
    private int mWidth, mHeight;
    /**
     * Minimum per-axis movement in pixels (18dp) before a touch move counts as a gesture.
     */
    private int mThreshold;
    private List<PlayerItem> mPlayerItemList;
    /**
     * Used as the video area's height in dp (200) in wrap mode; screenWrapModeUI converts it with
     * dip2px.
     */
    private int mPlayerViewWrapWidth = 200;

    private ForwardController mForwardController;
    private VolumnController mVolumnController;
    private CountTimeThread mCountTimeThread;
    private PlayerContract.PlayerPresenter mPlayerPresenter;

    /**
     * Item last passed to play(); null until the first play, which is why the click handlers and
     * layout methods check it.
     */
    private PlayerItem mCurPlayerItem;
    private OnCollectListener mOnCollectListener;
    private OnNoteListener mOnNoteListener;
    private OnDownloadListener mOnDownloadListener;
    private OnBackListener mOnBackListener;
    /**
     * Action of the progress broadcast sent by studyCourseHistory, with extras courseId, recordId,
     * wareId, progress and allprogress.
     */
    public final static String ACTION_STUDY_HISTORY = "com.course.send.studyhistory";
    /**
     * Collect state mirrored by both collect icons; the click listener toggles it and
     * setCollectView sets it without calling the listener.
     */
    private boolean mIsCollected = false;
    private ImageView mPlayNote;
    private ImageView mPlayList;
    private ImageView mPlayFile;
    private ImageView mCollect;
    private ImageView mDownload;
    private View mSplit;
    private View mSplitTwo;
    /**
     * Popups that show the chapter list and the file grid; setFullScreen anchors them to the
     * chapter and file buttons.
     */
    private PopupMessage mPopupChapter;
    private PopupMessage mPopupFile;
    private GridView mFileListView;
    private ListView mChapterListView;
    private View mShowFileView;
    private View mShowChapterView;
    /**
     * Index into mPlayerItemList of the playing item; setPlayData sets it before loading,
     * next/prev move it, and showPlayCourseFileView derives it from the 1-based order index.
     */
    private int mCurItemPosition = 0;
    /**
     * Set true only by setPlayLocalData; in full mode it hides the chapter, note and fullscreen
     * controls of the video player.
     */
    private boolean mIsLocal = false;
    private LinearLayout mLLPlayerPrev;
    private LinearLayout mLLPlayerNext;

    /**
     * Static view supplied from outside; hidden in full mode and shown again in wrap mode.
     */
    private static View mHiddenViewBottom;

    public void setHiddenView(View viewBottom){
        this.mHiddenViewBottom = viewBottom;
    }
    /**
     * Updates both collect icons and the state without notifying mOnCollectListener, for syncing
     * state that was loaded elsewhere.
     */
    public void setCollectView(boolean isCollect){
        mCollect.setImageResource(isCollect ? R.drawable.collect_down : R.drawable.collect);
        mSampleVideo.getCollectButton().setImageResource(isCollect ? R.drawable.collect_down : R.drawable.collect);
        mIsCollected = isCollect;
    }
    /**
     * The hosting context; it is cast to Activity (and to FragmentActivity in back()), so this
     * view must be created by such an activity.
     */
    private Context mContent;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public PlayerView(Context context) {
        super(context);
        mContent = context;
        initLayout();
        initListener();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = context;
        initLayout();
        initListener();
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContent = context;
        initLayout();
        initListener();
    }

    /**
     * Looks up all child views, configures the video player and WebView, reads screen metrics and
     * builds the popups and the presenter.
     */
    private void initLayout() {

        mRootView = LayoutInflater.from(mContent).inflate(R.layout.player_view, this);

        mRLVideoView = (RelativeLayout) mRootView.findViewById(R.id.rl_videoview);
        mPlayNext = (ImageView) mRootView.findViewById(R.id.iv_player_next);
        mPlayPrev = (ImageView) mRootView.findViewById(R.id.iv_player_prev);
        mSampleVideo = (SampleVideo) mRootView.findViewById(R.id.sv_player);
        mSampleVideo.getBackButton().setVisibility(View.VISIBLE);
        mSampleVideo.getTitleTextView().setVisibility(View.INVISIBLE);
        mSampleVideo.setIsTouchWiget(true);
        mSampleVideo.getBackButton().setVisibility(VISIBLE);
        // Before calling back(), sets the video player's title and its max/min control rows to
        // match the orientation current at click time.
        mSampleVideo.getBackButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mSampleVideo.getTitleTextView().setText(mPlayTitle);
                    mSampleVideo.getTitleTextView().setVisibility(View.VISIBLE);
                    mSampleVideo.getLLMaxLayout().setVisibility(View.VISIBLE);
                    mSampleVideo.getLLMinLayout().setVisibility(View.GONE);
                } else {
                    mSampleVideo.getTitleTextView().setVisibility(View.INVISIBLE);
                    mSampleVideo.getLLMaxLayout().setVisibility(View.GONE);
                    mSampleVideo.getLLMinLayout().setVisibility(View.VISIBLE);
                }
                back();
            }
        });
        mSampleVideo.setEnlargeImageRes(R.drawable.video_enlarge);
        mSampleVideo.setShrinkImageRes(R.drawable.video_shrink);
        // Of all the player callbacks, only onAutoComplete acts: finishing a video sends a
        // progress broadcast.
        mSampleVideo.setVideoAllCallBack(new VideoAllCallBack() {
            @Override
            public void onStartPrepared(String url, Object... objects) {

            }

            @Override
            public void onPrepared(String url, Object... objects) {

            }

            @Override
            public void onClickStartIcon(String url, Object... objects) {

            }

            @Override
            public void onClickStartError(String url, Object... objects) {

            }

            @Override
            public void onClickStop(String url, Object... objects) {

            }

            @Override
            public void onClickStopFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickResume(String url, Object... objects) {

            }

            @Override
            public void onClickResumeFullscreen(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbar(String url, Object... objects) {

            }

            @Override
            public void onClickSeekbarFullscreen(String url, Object... objects) {

            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                studyCourseHistory();
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {


            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {

            }

            @Override
            public void onQuitSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onEnterSmallWidget(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekVolume(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekPosition(String url, Object... objects) {

            }

            @Override
            public void onTouchScreenSeekLight(String url, Object... objects) {

            }

            @Override
            public void onPlayError(String url, Object... objects) {

            }

            @Override
            public void onClickStartThumb(String url, Object... objects) {

            }

            @Override
            public void onClickBlank(String url, Object... objects) {

            }

            @Override
            public void onClickBlankFullscreen(String url, Object... objects) {

            }
        });
        // Swaps the video player's max/min rows for the orientation current at click time, then
        // reuses enlargeListener to rotate and relayout.
        mSampleVideo.getFullscreenButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mSampleVideo.getTitleTextView().setText(mPlayTitle);
                    mSampleVideo.getTitleTextView().setVisibility(View.VISIBLE);
                    mSampleVideo.getLLMaxLayout().setVisibility(View.VISIBLE);
                    mSampleVideo.getLLMinLayout().setVisibility(View.GONE);
                } else {
                    mSampleVideo.getTitleTextView().setVisibility(View.INVISIBLE);
                    mSampleVideo.getLLMinLayout().setVisibility(View.VISIBLE);
                    mSampleVideo.getLLMaxLayout().setVisibility(View.GONE);
                }
                enlargeListener.enlargeClick();
            }
        });

        mWebView = (WebView) mRootView.findViewById(R.id.wv_player);
        initWebViewSettings();

        mImageView = (TouchImageView) mRootView.findViewById(R.id.iv_player);
        // Minimum and maximum zoom of 1 lock the image at its fitted size; screenFullModeUI raises
        // the maximum to 10 and screenWrapModeUI lowers it back to 1.
        mImageView.setMinZoom(1);
        mImageView.setMaxZoom(1);

        mZoom = (ImageView) mRootView.findViewById(R.id.ib_media_controller_enlarge);
        mLLPlayerPrev = (LinearLayout) mRootView.findViewById(R.id.ll_player_prev);
        mLLPlayerNext = (LinearLayout) mRootView.findViewById(R.id.ll_player_next);
        // Next and previous go through mHandler, so the switch runs on the handler's looper after
        // the click returns.
        mLLPlayerNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(MSG_NEXT_CHANGE);
            }
        });
        mLLPlayerPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(MSG_PREV_CHANGE);
            }
        });
        mPlayControllerBottom = (IMediaPlayController) mRootView.findViewById(R.id.media_controller_bottom);
        mPlayControlTop = (RelativeLayout) mRootView.findViewById(R.id.media_controller_top);
        mBackView = (TextView) mRootView.findViewById(R.id.tv_player_back);
        mTitleView = (TextView) mRootView.findViewById(R.id.tv_player_title);
        mLLPlayer = (LinearLayout) mRootView.findViewById(R.id.ll_player);

        // Audio manager and screen metrics feed the volume gesture; mThreshold is 18dp in pixels,
        // e.g. 54 px at density 3.
        mAudioManager = (AudioManager) mContent.getSystemService(Context.AUDIO_SERVICE);
        mWidth = ScreenUtil.getWidth(mContent);
        mThreshold = ScreenUtil.dip2px(mContent, 18);
        mHeight = ScreenUtil.getHeight(mContent);

        mVolumnController = new VolumnController(mContent);
        mForwardController = new ForwardController(mContent);

        mPlayNote = (ImageView) mRootView.findViewById(R.id.iv_player_note);
        mPlayList = (ImageView) mRootView.findViewById(R.id.iv_player_chapter);
        mPlayFile = (ImageView) mRootView.findViewById(R.id.iv_player_file);
        mSplit = findViewById(R.id.v_split);
        mSplitTwo= findViewById(R.id.v_split_two);
        // PopupMessage takes an Activity, another point where the context must be an Activity.
        mPopupChapter = new PopupMessage((Activity) mContent);
        mPopupFile = new PopupMessage((Activity) mContent);
        mCollect =(ImageView) mRootView.findViewById(R.id.iv_player_collect);
        mDownload = (ImageView) mRootView.findViewById(R.id.iv_player_download);
        //ListView Popup view
        mShowChapterView = LayoutInflater.from(mContent).inflate(R.layout.list_chapter_view, null);
        mChapterListView = (ListView) mShowChapterView.findViewById(R.id.lv_course_ware_chapter);
        mShowFileView = LayoutInflater.from(mContent).inflate(R.layout.list_file_view, null);
        mFileListView = (GridView) mShowFileView.findViewById(R.id.gv_course_ware_chapter);
        // The presenter returns the results of loadPlayData and loadChapterList through
        // showFileListView and showChapterListView.
        PlayerModel model = new PlayerModel(mContent);
        mPlayerPresenter = new PlayerPresenter(model, this);
    }

    /**
     * JavaScript, DOM storage, file access and zoom are enabled; LOAD_NO_CACHE makes each load
     * skip the HTTP cache even though the app cache is also turned on.
     */
    private void initWebViewSettings() {

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);

        webSetting.setDomStorageEnabled(true);
        webSetting.setGeolocationEnabled(true);
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    @android.webkit.JavascriptInterface
    private void initListener() {

        // The note, collect and download handlers are shared by the video player's own buttons and
        // the layout's buttons, so both sets behave alike.
        mPlayControllerBottom.setEnlargeListener(enlargeListener);
        mBackView.setOnClickListener(onClickBackListener);
        mPlayNote.setOnClickListener(onNoteClickListener);
        mSampleVideo.getNoteButton().setOnClickListener(onNoteClickListener);
        mSampleVideo.getCollectButton().setOnClickListener(onCollectClickListener);
        mCollect.setOnClickListener(onCollectClickListener);
        mSampleVideo.getDownloadButton().setOnClickListener(onDownLoadClickListener);
        mDownload.setOnClickListener(onDownLoadClickListener);
    }

    private OnClickListener onNoteClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Does nothing until an item has played and a note listener is set.
            if (mCurPlayerItem != null && mOnNoteListener != null) {
                mOnNoteListener.onNoteClickListener();
                // The listener runs first and sees the previously stored duration; afterwards a
                // non-image item stores its position in seconds, e.g. 95,400 ms becomes 95.
                if (mCurPlayerItem.getType() != 0) {
                    mCurPlayerItem.setDuration(mSampleVideo.getCurrentPositionWhenPlaying() / 1000);
                }
            }
        }
    };

    private OnClickListener onCollectClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Toggles even when no item is loaded; the listener receives the new state after both
            // icons are updated.
            mIsCollected = !mIsCollected;
            mCollect.setImageResource(mIsCollected ? R.drawable.collect_down
                    : R.drawable.collect);
            mSampleVideo.getCollectButton().setImageResource(mIsCollected ? R.drawable.collect_down
                    : R.drawable.collect);
            if (mOnCollectListener != null) {
                mOnCollectListener.onCollectClickListener(mIsCollected);
            }
        }
    };

    private OnClickListener onDownLoadClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same ordering as the note handler: the listener is called before the current
            // position is stored into the item.
            if (mCurPlayerItem != null && mOnDownloadListener != null) {
                mOnDownloadListener.onDownloadClickListener();
                if (mCurPlayerItem.getType() != 0) {
                    mCurPlayerItem.setDuration(mSampleVideo.getCurrentPositionWhenPlaying() / 1000);
                }
            }
        }
    };
    /**
     * Attached to the image view for types 0 and 1; it reads vertical swipes as volume and
     * horizontal swipes as seeking.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            float curX = event.getX();
            float curY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 若手指按下，初始化手指的位置
                    mLastMotionX = curX;
                    mLastMotionY = curY;
                    mStartX = (int) curX;
                    mStartY = (int) curY;
                    // Every finger down posts the toggle message, so each tap shows or hides the
                    // controllers.
                    mHandler.sendEmptyMessage(MSG_SURFACE_DESTORY);
                    break;
                case MotionEvent.ACTION_MOVE:// 若手指移动中

                    float deltaX = curX - mLastMotionX;
                    float deltaY = curY - mLastMotionY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    boolean isAdjustAudio = false;
                    // Classifies the move by which axis passes mThreshold; with a threshold of 18,
                    // (30, 10) is horizontal, (25, 40) vertical, and (10, 10) or a delta exactly
                    // equal to 18 on one axis is ignored.
                    if (absDeltaX > mThreshold && absDeltaY > mThreshold) {
                        if (absDeltaX < absDeltaY) {
                            isAdjustAudio = true;
                        } else {
                            isAdjustAudio = false;
                        }
                    } else if (absDeltaX < mThreshold && absDeltaY > mThreshold) {
                        isAdjustAudio = true;
                    } else if (absDeltaX > mThreshold && absDeltaY < mThreshold) {
                        isAdjustAudio = false;
                    } else {
                        // Returns before updating the last point, so the next move is measured
                        // from the older point.
                        return true;
                    }
                    if (isAdjustAudio) {
                        // Vertical swipes on the left half change nothing; on the right half, a
                        // downward swipe (positive deltaY) lowers the volume and an upward one
                        // raises it.
                        if (curX < mWidth / 2) {

                        } else {
                            if (deltaY > 0) {
                                volumeDown(absDeltaY);
                            } else if (deltaY < 0) {
                                volumeUp(absDeltaY);
                            }
                        }
                    } else {
                        // Horizontal moves pass half the x delta on, e.g. 40 px becomes 20.
                        if (deltaX > 0) {
                            fastForward((int) deltaX / 2);
                        } else if (deltaX < 0) {
                            backForward((int) deltaX / 2);
                        }
                    }
                    // The reference point moves only after a counted move, so each volume or seek
                    // step uses the distance since the last step.
                    mLastMotionX = curX;
                    mLastMotionY = curY;
                    break;
                case MotionEvent.ACTION_UP:

                    // Total displacement since ACTION_DOWN is computed, but neither branch acts on
                    // it; the tracked points are then cleared until the next ACTION_DOWN.
                    int disX = (int) (curX - mStartX);
                    int disY = (int) (curY - mStartY);
                    if (Math.abs(disX) > mThreshold) {

                    } else if (Math.abs(disY) > mThreshold) {

                    }
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    mStartX = 0;
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    };
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false from onError makes MediaPlayer call its completion listener
            // afterwards.
            Toast.makeText(mContent, "\u6570\u636e\u52a0\u8f7d\u51fa\u9519", Toast.LENGTH_SHORT).show();
            return false;
        }
    };


    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Seeks to the stored seconds converted to milliseconds; it reads mCurPlayerItem, so
            // it relies on an item already having been played.
            mSampleVideo.seekTo(mCurPlayerItem.getDuration() * 1000);
        }
    };

    private OnClickListener onClickBackListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
           back();
        }
    };
    private IMediaPlayController.EnlargeListener enlargeListener = new IMediaPlayController.EnlargeListener() {
        @Override
        public void enlargeClick() {
            // The requested orientation is applied after this call returns, while setFullScreen or
            // quitFullScreen run at once; the layout change is posted so it runs after this click.
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                ((Activity) mContent).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                setFullScreen();
                mHandler.sendEmptyMessage(MSG_SCREEN_FULL);
            } else {
                ((Activity) mContent).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                quitFullScreen();
                mHandler.sendEmptyMessage(MSG_SCREEN_WRAP);
            }
        }
    };


    /**
     * mCurItemPosition must be set before loadPlayData, because showFileListView plays the item at
     * that index; in portrait the top title is left blank.
     */
    public void setPlayData(String  playerItems, String playTitle, int curItemPosition) {
        if (playerItems!=null) {
            mPlayTitle = playTitle;
            mCurItemPosition = curItemPosition;
            mTitleView.setText(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "" : playTitle);
            mPlayerPresenter.loadPlayData(playerItems);
        }
    }

    /**
     * Unlike setPlayData this keeps the current index (0 on a fresh view) and hides the zoom
     * button.
     */
    public void setPlayLocalData(String playerItems, String playTitle) {
        if (playerItems != null) {
            mIsLocal = true;
            mPlayTitle = playTitle;
            mZoom.setVisibility(INVISIBLE);
            mTitleView.setText(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? "" : playTitle);
            mPlayerPresenter.loadPlayData(playerItems);
        }
    }

    /**
     * The parsed chapters come back through showChapterListView.
     */
    public void setChapterData(String chapters) {
        mPlayerPresenter.loadChapterList(chapters);
    }

    /**
     * Needs the adapter installed by showChapterListView; before that, getAdapter returns null.
     */
    public void setCurPlayLesson(int wareindex, Integer wareType) {
        ChapterAdapter adapter = (ChapterAdapter) mChapterListView.getAdapter();
        adapter.setCurPlayLesson(wareindex, wareType);
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs the adapter installed by showFileListView; before that, getAdapter returns null.
     */
    public void setCurPlayFile(int curIndex) {
        FileAdapter adapter = (FileAdapter) mFileListView.getAdapter();
        adapter.setCurPlayFile(curIndex);
        adapter.notifyDataSetChanged();
    }

    /**
     * Stores the item and shows one presentation per type: 0 image, 1 video with a background
     * image, 2 video started at the stored position, 3 web page.
     */
    private void play(PlayerItem playerItem) {
        mCurPlayerItem = playerItem;
        // Image item: prev/next arrows and touch gestures are on, the video player is hidden, and
        // the data path is loaded into the image view.
        if (mCurPlayerItem.getType() == 0) {
            mImageView.setVisibility(View.VISIBLE);
            mLLPlayerPrev.setVisibility(View.VISIBLE);
            mLLPlayerNext.setVisibility(View.VISIBLE);
            mImageView.setOnTouchListener(onTouchListener);
            mPlayControllerBottom.hidePlayLayout();
            mSampleVideo.setVisibility(View.INVISIBLE);
            mLLPlayer.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            Glide.with(mContent).load(mCurPlayerItem == null ? "" : mCurPlayerItem.getDataPath())
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.drawable.noimage)
                    .into(mImageView);
        } else if (1 == mCurPlayerItem.getType()) {
            Uri videoUri = Uri.parse(mCurPlayerItem.getDataPath());
            mLLPlayerPrev.setVisibility(View.GONE);
            mLLPlayerNext.setVisibility(View.GONE);
            mPlayControlTop.setVisibility(View.INVISIBLE);
            mPlayControllerBottom.setVisibility(View.INVISIBLE);
            List<SwitchVideoModel> urls = new ArrayList<SwitchVideoModel>();
            SwitchVideoModel switchVideoModel = new SwitchVideoModel("\u6807\u51c6", mCurPlayerItem.getDataPath());
            urls.add(switchVideoModel);
            mSampleVideo.setUp(urls, true, mPlayTitle);
            mSampleVideo.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.setOnTouchListener(onTouchListener);
            mLLPlayer.setVisibility(View.VISIBLE);
            Glide.with(mContent).load(mCurPlayerItem == null ? "" : mCurPlayerItem.getBgPath())
                    .fitCenter()
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.drawable.noimage)
                    .into(mImageView);
        } else if (2 == mCurPlayerItem.getType()) {
            Uri videoUri = Uri.parse(mCurPlayerItem.getDataPath());
            mPlayControlTop.setVisibility(View.INVISIBLE);
            mLLPlayerPrev.setVisibility(View.GONE);
            mLLPlayerNext.setVisibility(View.GONE);
            mPlayControllerBottom.setVisibility(View.INVISIBLE);
            mLLPlayer.setVisibility(View.GONE);
            List<SwitchVideoModel> urls = new ArrayList<SwitchVideoModel>();
            SwitchVideoModel switchVideoModel = new SwitchVideoModel("\u6807\u51c6", mCurPlayerItem.getDataPath());
            urls.add(switchVideoModel);
            mSampleVideo.setVisibility(View.VISIBLE);
            mSampleVideo.setUp(urls, true, mPlayTitle);
            mWebView.setVisibility(View.GONE);
            mSampleVideo.setTag(2);
            mImageView.setVisibility(View.GONE);
            // Resumes from the stored duration, with seconds converted to milliseconds.
            mSampleVideo.setSeekOnStart(mCurPlayerItem.getDuration() * 1000);
            mSampleVideo.startPlayLogic();
        } else if (3 == mCurPlayerItem.getType()) {
            mImageView.setVisibility(View.GONE);
            mWebView = (WebView) mRootView.findViewById(R.id.wv_player);
            mWebView.setVisibility(View.VISIBLE);
            mLLPlayerPrev.setVisibility(View.GONE);
            mLLPlayerNext.setVisibility(View.GONE);
            mPlayControlTop.setVisibility(View.VISIBLE);
            mPlayControllerBottom.setVisibility(View.VISIBLE);
            mPlayControllerBottom.hidePlayLayout();
            mSampleVideo.setVisibility(View.INVISIBLE);
            mLLPlayer.setVisibility(View.GONE);
            mWebView.loadUrl(mCurPlayerItem.getDataPath());
        }
    }

    /**
     * Loads a blank page and clears history before destroy(), so the old page stops and leaves no
     * back stack.
     */
    public void destroyWebView() {
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }

    /**
     * Detaches the callback first, so onAutoComplete is no longer delivered, then releases all
     * players through the GSY video manager.
     */
    public void onDestory() {
        mSampleVideo.setVideoAllCallBack(null);
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * A back listener, if set, replaces the default handling entirely; by default, portrait sends
     * progress and closes the activity, while landscape returns to portrait in wrap layout.
     */
    private void back() {
        if(mOnBackListener != null){
            mOnBackListener.onBackClickListener();
        }else{
            if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                studyCourseHistory();
                ((FragmentActivity) mContent).finish();
                destroyWebView();
                onDestory();
            } else {
                ((FragmentActivity) mContent).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                quitFullScreen();
                mHandler.sendEmptyMessage(MSG_SCREEN_WRAP);
            }
        }
    }

    /**
     * Returns a Configuration value; Configuration.ORIENTATION_PORTRAIT and
     * ActivityInfo.SCREEN_ORIENTATION_PORTRAIT share the value 1, so the comparisons in this class
     * test for portrait.
     */
    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }

    private void mediaControllerHide() {

        // Web items keep their bars; video items hide the top bar, and image items keep it only in
        // portrait; the bottom bar and arrows are hidden in every other case.
        if (mCurPlayerItem != null && mCurPlayerItem.getType() != 3) {
            if (1 == mCurPlayerItem.getType() || 2 == mCurPlayerItem.getType()) {
                mPlayControlTop.setVisibility(View.INVISIBLE);
            } else {
                mPlayControlTop.setVisibility(getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? View.VISIBLE : View.GONE);
            }
            mPlayControllerBottom.setVisibility(View.GONE);
            mLLPlayerPrev.setVisibility(View.GONE);
            mLLPlayerNext.setVisibility(View.GONE);
        }
    }

    private void mediaControllerShow() {
        mPlayControlTop.setVisibility(View.VISIBLE);
        mPlayControllerBottom.setVisibility(View.VISIBLE);
        // Prev/next arrows appear only in landscape and only when there is more than one item to
        // move between.
        if(getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE && mPlayerItemList!=null && mPlayerItemList.size()>1){
            mLLPlayerNext.setVisibility(View.VISIBLE);
            mLLPlayerPrev.setVisibility(View.VISIBLE);
        }else{
            mLLPlayerNext.setVisibility(View.GONE);
            mLLPlayerPrev.setVisibility(View.GONE);
        }
    }

    /**
     * Full mode: video items rely on the video player's own controls, and the note, chapter and
     * file buttons stay invisible for local data; download and collect are hidden in every case.
     */
    private void screenFullModeUI() {
        if(mHiddenViewBottom != null){
            mHiddenViewBottom.setVisibility(GONE);
        }
        if (mCurPlayerItem != null && (mCurPlayerItem.getType() == 1 || mCurPlayerItem.getType() == 2)) {
            mPlayControlTop.setVisibility(View.INVISIBLE);
            mPlayControllerBottom.setVisibility(View.INVISIBLE);
            mSampleVideo.getSplitNote().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSampleVideo.getSplitChapter().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSampleVideo.getChapterButton().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSampleVideo.getNoteButton().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSampleVideo.getFileButton().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSampleVideo.getDownloadButton().setVisibility(View.GONE);
            mDownload.setVisibility(View.GONE);
            mSampleVideo.getCollectButton().setVisibility(View.GONE);
            mCollect.setVisibility(View.GONE);
            mSampleVideo.getFullscreenButton().setVisibility(mIsLocal ? View.INVISIBLE:View.VISIBLE);
        } else {
            mPlayControlTop.setVisibility(View.VISIBLE);
            mSampleVideo.getSplitNote().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSplit.setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSampleVideo.getSplitChapter().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSplitTwo.setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSampleVideo.getChapterButton().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mPlayList.setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mSampleVideo.getNoteButton().setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mPlayNote.setVisibility(mIsLocal? View.INVISIBLE :View.VISIBLE);
            mPlayFile.setVisibility(View.VISIBLE);
            mSampleVideo.getFileButton().setVisibility(View.VISIBLE);
            mSampleVideo.getDownloadButton().setVisibility(View.GONE);
            mDownload.setVisibility(View.GONE);
            mSampleVideo.getCollectButton().setVisibility(View.GONE);
            mCollect.setVisibility(View.GONE);
            mZoom.setImageResource(R.drawable.media_controller_zoomout);
            mTitleView.setText(mPlayTitle);
            // Zoom up to 10x is allowed only in full mode.
            mImageView.setMaxZoom(10);
            mSampleVideo.getFullscreenButton().setVisibility(mIsLocal ? View.INVISIBLE:View.VISIBLE);
        }
        setScreenLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Wrap mode is the reverse: note, chapter and file buttons are removed, download and collect
     * return, and the area is fixed at mPlayerViewWrapWidth dp high.
     */
    private void screenWrapModeUI() {
        if(mHiddenViewBottom != null){
            mHiddenViewBottom.setVisibility(VISIBLE);
        }
        if (mCurPlayerItem != null && (mCurPlayerItem.getType() == 1 || mCurPlayerItem.getType() == 2)) {
            mPlayControlTop.setVisibility(View.INVISIBLE);
            mPlayControllerBottom.setVisibility(View.INVISIBLE);
            mSampleVideo.getSplitNote().setVisibility(View.GONE);
            mSampleVideo.getSplitChapter().setVisibility(View.GONE);
            mSampleVideo.getChapterButton().setVisibility(View.GONE);
            mSampleVideo.getNoteButton().setVisibility(View.GONE);
            mSampleVideo.getFileButton().setVisibility(View.GONE);
            mSampleVideo.getDownloadButton().setVisibility(View.VISIBLE);
            mDownload.setVisibility(View.VISIBLE);
            mSampleVideo.getCollectButton().setVisibility(View.VISIBLE);
            mCollect.setVisibility(View.VISIBLE);

        } else {
            mPlayControlTop.setVisibility(View.VISIBLE);
            mSampleVideo.getSplitNote().setVisibility(View.GONE);
            mSplit.setVisibility(View.GONE);
            mSampleVideo.getSplitChapter().setVisibility(View.GONE);
            mSplitTwo.setVisibility(View.GONE);
            mSampleVideo.getChapterButton().setVisibility(View.GONE);
            mPlayList.setVisibility(View.GONE);
            mSampleVideo.getChapterButton().setVisibility(View.GONE);
            mPlayNote.setVisibility(View.GONE);
            mSampleVideo.getNoteButton().setVisibility(View.GONE);
            mPlayFile.setVisibility(View.GONE);
            mSampleVideo.getFileButton().setVisibility(View.GONE);
            mSampleVideo.getDownloadButton().setVisibility(View.VISIBLE);
            mDownload.setVisibility(View.VISIBLE);
            mSampleVideo.getCollectButton().setVisibility(View.VISIBLE);
            mCollect.setVisibility(View.VISIBLE);
            mZoom.setImageResource(R.drawable.media_controller_zoomin);
            mTitleView.setText("");
            mImageView.setMaxZoom(1);
        }
        setScreenLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mContent, mPlayerViewWrapWidth));
    }

    /**
     * One LayoutParams object is applied to both the video container and this view; the four
     * align-parent rules are added only when both sizes are MATCH_PARENT.
     */
    private void setScreenLayoutParams(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        if (width == LinearLayout.LayoutParams.MATCH_PARENT && height == LinearLayout.LayoutParams.MATCH_PARENT) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mRLVideoView.setLayoutParams(layoutParams);
        mRootView.setLayoutParams(layoutParams);
        ((Activity) mContent).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void setFullScreen() {
        // With no items loaded, entering full screen changes nothing here; the posted
        // MSG_SCREEN_FULL still relayouts.
        if (mPlayerItemList == null || mPlayerItemList.size() == 0) {
            return;
        }
        mLLPlayerPrev.setVisibility(mPlayerItemList.size()>1? View.VISIBLE:View.GONE);
        mLLPlayerNext.setVisibility(mPlayerItemList.size()>1? View.VISIBLE:View.GONE);
        mSampleVideo.getLLMaxLayout().setVisibility(View.VISIBLE);
        mSampleVideo.getLLMinLayout().setVisibility(View.GONE);
        mSampleVideo.getTitleTextView().setVisibility(View.VISIBLE);
        mWidth = ScreenUtil.getWidth(mContent);
        mHeight = ScreenUtil.getHeight(mContent);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Popup size: one third of the width, and the height minus a 40dp bottom bar and the top
        // bar's height; e.g. 1920x1080 at density 3 with a 150 px top bar gives 640 x 810.
        int bottomHeight = ScreenUtil.dip2px(mContent, 40);
        int topHeight = mPlayControlTop.getLayoutParams().height;
        lp.height = mHeight - bottomHeight - topHeight;
        lp.width = mWidth / 3;
        // Web items are loaded again on entering full screen.
        if (mCurPlayerItem != null && mCurPlayerItem.getType() == 3) {
            play(mCurPlayerItem);
        }
        // Type 2 anchors the popups to the video player's chapter and file buttons; every other
        // type uses the layout's buttons.
        if (mCurPlayerItem!= null && mCurPlayerItem.getType() == 2) {
            mPopupChapter.showPopupWindowDown(mSampleVideo.getChapterButton(), mShowChapterView, lp);
            mPopupFile.showPopupWindowDown(mSampleVideo.getFileButton(), mShowFileView, lp);
        } else {
            mPopupChapter.showPopupWindowDown(mPlayList, mShowChapterView, lp);
            mPopupFile.showPopupWindowDown(mPlayFile, mShowFileView, lp);
        }
    }

    private void quitFullScreen() {
        mLLPlayerPrev.setVisibility(View.GONE);
        mLLPlayerNext.setVisibility(View.GONE);
        mSampleVideo.getLLMaxLayout().setVisibility(View.GONE);
        mSampleVideo.getLLMinLayout().setVisibility(View.VISIBLE);
        mSampleVideo.getTitleTextView().setVisibility(View.INVISIBLE);
        // Clears FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS from the window, then reads the screen
        // size again.
        WindowManager.LayoutParams attrs = ((Activity) mContent).getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) mContent).getWindow().setAttributes(attrs);
        ((Activity) mContent).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        mWidth = ScreenUtil.getWidth(mContent);
        mHeight = ScreenUtil.getHeight(mContent);

        // Leaving full screen reports progress and then asks the owner to refresh the chapter
        // list.
        studyCourseHistory();
        if(onRefreshChapterListener != null){
            onRefreshChapterListener.OnRefreshChapter();
        }
    }

    /**
     * Delivers the hide message through a weak reference, so pending messages do not keep this
     * view alive.
     */
    private MainHandler mControlHandler = new MainHandler(this);

    /**
     * Created with the default constructor, so it uses the looper of the thread that builds the
     * view and runs UI changes there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_NEXT_CHANGE: {
                    if (mPlayerItemList == null || mPlayerItemList.size() == 0) {
                        return;
                    }
                    mImageView.resetZoom();
                    // At the last index only a toast appears; e.g. with 5 items, index 4 stays
                    // put.
                    if (mPlayerItemList.size() == (mCurItemPosition + 1)) {
                        Toast.makeText(mContent, "\u5df2\u662f\u6700\u540e\u4e00\u4e2a", Toast.LENGTH_SHORT).show();
                    } else {
                        mCurItemPosition = mCurItemPosition + 1;
                        // Progress is sent after the index moves but before play() replaces
                        // mCurPlayerItem, so the broadcast carries the previous item's ids; for an
                        // image item its progress is the new index + 1.
                        studyCourseHistory();
                        play(mPlayerItemList.get(mCurItemPosition));
                        setCurPlayFile(mCurItemPosition);
                    }

                }
                break;
                case MSG_PREV_CHANGE: {
                    if (mPlayerItemList == null || mPlayerItemList.size() == 0) {
                        return;
                    }
                    mImageView.resetZoom();
                    // At index 0 only a toast appears; the same progress ordering as next applies.
                    if (mCurItemPosition == 0) {
                        Toast.makeText(mContent, "\u5df2\u662f\u7b2c\u4e00\u4e2a", Toast.LENGTH_SHORT).show();
                    } else {
                        mCurItemPosition = mCurItemPosition - 1;
                        studyCourseHistory();
                        play(mPlayerItemList.get(mCurItemPosition));
                        setCurPlayFile(mCurItemPosition);
                    }

                }
                break;
                case MSG_SURFACE_DESTORY: {
                    // The bottom bar's visibility decides whether to hide or show both bars.
                    if (mPlayControllerBottom.getVisibility() == View.VISIBLE) {
                        mediaControllerHide();
                    } else {
                        mediaControllerShow();
                    }
                    break;
                }
                case MSG_SCREEN_FULL: {
                    screenFullModeUI();
                    break;
                }
                case MSG_SCREEN_WRAP: {
                    screenWrapModeUI();
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Lowers music volume in proportion to the swipe; e.g. max 15, current 10, mHeight 1920 and a
     * 200 px swipe give int(200/1920*45) = 4 steps, volume 6, shown as 40%.
     */
    private void volumeDown(float delatY) {
        if (mPlayerItemList == null || mPlayerItemList.size() == 0) {
            return;
        }
        // Reads the item at mCurItemPosition from the list rather than mCurPlayerItem, and image
        // items leave the volume untouched.
        PlayerItem playerItem = mPlayerItemList.get(mCurItemPosition);
        if (playerItem.getType() == 0) {
        } else {
            int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // A counted move shorter than mHeight / (3 * max), about 43 px in the example above,
            // rounds to zero steps.
            int down = (int) (delatY / mHeight * streamMaxVolume * 3);
            int volume = Math.max(streamVolume - down, 0);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            int transformatVolume = volume * 100 / streamMaxVolume;

            // The volume popup is placed 40dp above the vertical middle of this view.
            int showToastHeight = mRootView.getHeight() / 2 - ScreenUtil.dip2px(mContent, 40);
            mVolumnController.show(transformatVolume, 0, showToastHeight);
        }

    }

    /**
     * Mirror of volumeDown, clamped at the stream maximum instead of 0.
     */
    private void volumeUp(float delatY) {
        if (mPlayerItemList == null || mPlayerItemList.size() == 0) {
            return;
        }
        PlayerItem playerItem = mPlayerItemList.get(mCurItemPosition);
        if (playerItem.getType() == 0) {
        } else {
            int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int up = (int) (delatY / mHeight * streamMaxVolume * 3);
            int volume = Math.min(streamVolume + up, streamMaxVolume);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            int transformatVolume = volume * 100 / streamMaxVolume;

            int showToastHeight = mRootView.getHeight() / 2 - ScreenUtil.dip2px(mContent, 40);
            mVolumnController.show(transformatVolume, 0, showToastHeight);
        }
    }

    private void fastForward(int deltaX) {
    }

    private void backForward(int deltaX) {
    }

    /**
     * Keeps the list even when it is null or empty; otherwise it installs the file adapter and
     * plays the item at mCurItemPosition, which must be below the list size.
     */
    @Override
    public void showFileListView(List<PlayerItem> playerItems) {

        mPlayerItemList = playerItems;
        if (mPlayerItemList != null && mPlayerItemList.size() != 0) {
            if (mPlayerItemList.size() == 1) {
            }
            FileAdapter adapter = new FileAdapter(playerItems, mPlayerPresenter);
            mFileListView.setAdapter(adapter);
            play(mPlayerItemList.get(mCurItemPosition));
            setCurPlayFile(mCurItemPosition);
        }
    }
    /**
     * Installs a chapter adapter built with the presenter; setCurPlayLesson depends on this having
     * run.
     */
    @Override
    public void showChapterListView(List<PlayCoursechapter> playCourselessons) {

        ChapterAdapter adapter = new ChapterAdapter(playCourselessons, mPlayerPresenter);
        mChapterListView.setAdapter(adapter);
    }

    /**
     * orderIndex is 1-based, so order 3 becomes index 2; progress is sent before play() swaps the
     * item, and the file popup is then dismissed.
     */
    @Override
    public void showPlayCourseFileView(PlayerItem playerItem) {
        FileAdapter adapter = (FileAdapter) mFileListView.getAdapter();
        adapter.notifyDataSetChanged();
        mCurItemPosition = playerItem.getOrderIndex() - 1;
        studyCourseHistory();
        play(playerItem);

        if(mPopupFile != null){
            mPopupFile.dismissPopupWindow();
        }

    }

    /**
     * Refreshes the chapter list and hands the lesson data to the owner, which does the actual
     * switch.
     */
    @Override
    public void showPlayCourseLessonView(String json, Integer wareType) {
        ChapterAdapter adapter = (ChapterAdapter) mChapterListView.getAdapter();
        adapter.notifyDataSetChanged();
        if (mOnLessonListener != null) {
            mOnLessonListener.onLessonClickListener(json, wareType);
        }
    }

    public void setOnCollectListener(OnCollectListener onCollectListener) {
        this.mOnCollectListener = onCollectListener;
    }

    public void setOnNoteClickListener(OnNoteListener listener) {
        mOnNoteListener = listener;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        mOnDownloadListener = listener;
    }

    /**
     * Receives lesson selections from showPlayCourseLessonView; without it a selection only
     * refreshes the list.
     */
    private OnLessonListener mOnLessonListener;

    public void setOnLessonListener(OnLessonListener listener) {
        mOnLessonListener = listener;
    }

    public void setOnBackListener(OnBackListener listener){
        this.mOnBackListener = listener;
    }

    /**
     * Receives the new collect state after each toggle click.
     */
    public interface OnCollectListener {
        void onCollectClickListener(boolean isCollect);
    }

    public interface OnNoteListener {
        void onNoteClickListener();
    }

    public interface OnDownloadListener {
        void onDownloadClickListener();
    }

    public interface OnLessonListener {
        void onLessonClickListener(String json, Integer wareType);
    }

    /**
     * When set, replaces the default back handling in back().
     */
    public interface OnBackListener{
        void onBackClickListener();
    }

    /**
     * Called at the end of quitFullScreen.
     */
    public interface OnRefreshChapterListener {
        void OnRefreshChapter();
    }
    private OnRefreshChapterListener onRefreshChapterListener;
    public void setOnRefreshChapterListener(OnRefreshChapterListener listener){
        this.onRefreshChapterListener = listener;
    }

    /**
     * Bridge object whose showController posts the controller toggle, so the UI change runs on
     * mHandler's looper whichever thread calls it.
     */
    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        public void showController() {
            mHandler.sendEmptyMessage(MSG_SURFACE_DESTORY);
        }
    }
    /**
     * Title passed to the video player and shown in the top bar in full mode.
     */
    private String mPlayTitle;
    private void hide() {
        mediaControllerHide();
    }

    private static class MainHandler extends Handler {
        /**
         * Local code for this handler only; its value of 1 does not collide with MSG_NEXT_CHANGE
         * because the two handlers are separate.
         */
        private final int MSG_HIDE = 1;
        private WeakReference<PlayerView> weakRef;

        public MainHandler(PlayerView activity) {
            super();
            weakRef = new WeakReference<PlayerView>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops the message if the view has been garbage collected.
            PlayerView mainActivity = weakRef.get();
            if (mainActivity != null) {
                switch (msg.what) {
                    case MSG_HIDE:
                        mainActivity.hide();
                        break;

                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }

        public void sendHideControllMessage() {
            obtainMessage(MSG_HIDE).sendToTarget();
        }
    }
    /**
     * Daemon timer that checks once a second and posts a hide message when maxVisibleTime passes
     * without reset(), then starts a new interval; e.g. with 5 seconds it hides 5 to 6 seconds
     * after the last reset.
     */
    private class CountTimeThread extends Thread {

        private long startVisibleTime;
        private final long maxVisibleTime;

        public CountTimeThread(int second) {
            super();
            maxVisibleTime = second * 1000;
            this.setDaemon(true);
        }

        public synchronized void reset() {
            this.startVisibleTime = System.currentTimeMillis();
        }

        @Override
        public void run() {
            startVisibleTime = System.currentTimeMillis();
            while (true) {
                if (startVisibleTime + maxVisibleTime < System.currentTimeMillis()) {
                    mControlHandler.sendHideControllMessage();
                    startVisibleTime = System.currentTimeMillis();
                }
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Public form of the zoom toggle: portrait goes to landscape full mode, otherwise it goes back
     * to portrait wrap mode.
     */
    public void changeScreenModeUI() {
        if (getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            ((Activity) mContent).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setFullScreen();
            mHandler.sendEmptyMessage(MSG_SCREEN_FULL);
        } else {
            ((Activity) mContent).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();
            mHandler.sendEmptyMessage(MSG_SCREEN_WRAP);
        }
    }

    /**
     * Always returns to portrait wrap mode, whatever the current orientation.
     */
    public void quitFullScreenBack(){
        ((Activity) mContent).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        quitFullScreen();
        mHandler.sendEmptyMessage(MSG_SCREEN_WRAP);
    }

    public PlayerItem getCurPlayerItem() {
        return this.mCurPlayerItem;
    }

    /**
     * Builds the 1-based position and the list size, e.g. index 2 of 7 gives 3 and 7; requires
     * mPlayerItemList to be non-null.
     */
    public String getPageNumText() {
        return String.format("\u7b2c%s/%s\u8bfe", mCurItemPosition + 1, mPlayerItemList.size());
    }
    /**
     * Position in milliseconds as reported by the video player.
     */
    public int getCurPlayTime() {
        return mSampleVideo.getCurrentPositionWhenPlaying();
    }
    /**
     * Destroys only the WebView; the video players are released by onDestory, so an owner tearing
     * down fully calls both.
     */
    public void onDestroy() {
        destroyWebView();
    }
    public void onResume() {
        if(mSampleVideo != null){
            mSampleVideo.onVideoResume();
        }
    }
    /**
     * Reloads the current page when the item is a web item.
     */
    public void resumePlayScorm(){
        if (mCurPlayerItem != null && 3 == mCurPlayerItem.getType()) {
            play(mCurPlayerItem);
        }
    }

    /**
     * Only type 2 items are paused; other types are left as they are.
     */
    public void onPause() {
        if(mSampleVideo != null && mCurPlayerItem != null && 2 == mCurPlayerItem.getType()){
            mSampleVideo.onVideoPause();
        }
    }
    /**
     * Broadcasts progress for the current item: type 2 sends seconds played and total seconds,
     * e.g. 95 of 600; type 0 sends index + 1 of the list size, e.g. 3 of 7; type 3 sends 1 of 1;
     * type 1 sends 0 of 0.
     */
    public void studyCourseHistory() {
        if(mCurPlayerItem != null){
            int current = 0;
            int max = 0;
            Intent intent = new Intent(ACTION_STUDY_HISTORY);
            if (2 == mCurPlayerItem.getType()) {
                // The stored duration (whole seconds) is refreshed from the player only when it
                // differs from the player's total length. Once it equals the total, later calls
                // keep reporting a finished item.
                if(mCurPlayerItem.getDuration() != mSampleVideo.getDuration() / 1000){
                    if(mSampleVideo.getCurrentState() == 6){//播放结束
                        mCurPlayerItem.setDuration(mSampleVideo.getDuration() / 1000);
                    }else{
                        mCurPlayerItem.setDuration(mSampleVideo.getCurrentPositionWhenPlaying() / 1000);
                    }
                }
                // Whatever the branch above did, progress is taken from the stored duration and
                // the total from the player's current length in seconds.
                current = mCurPlayerItem.getDuration();
                max = mSampleVideo.getDuration() / 1000;
            } else {
                if (mCurPlayerItem.getType() == 0) {
                    current = mCurItemPosition + 1;
                    max = mPlayerItemList.size();
                } else {
                    if (3 == mCurPlayerItem.getType()) {
                        current = 1;
                        max = 1;
                    }
                }
            }
            intent.putExtra("courseId", mCurPlayerItem.getCourseId());
            intent.putExtra("recordId", mCurPlayerItem.getRecordId());
            intent.putExtra("wareId", mCurPlayerItem.getLessonId());
            intent.putExtra("progress", current);
            intent.putExtra("allprogress", max);
            mContent.sendBroadcast(intent);
        }
    }
}
