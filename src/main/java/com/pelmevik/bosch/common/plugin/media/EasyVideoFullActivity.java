/*
 * Full-screen portrait player. It reads the URL, start position and playing flag from the
 * launching intent, binds a VideoController to the layout's VideoView, and applies those values in
 * onStart. onPause writes the current playing state and position back into the same fields, so a
 * later onStart resumes where playback left off. The zoom button and the back key both just finish
 * the activity without setting a result.
 */
package com.pelmevik.bosch.common.plugin.media;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.pelmevik.bosch.R;

/**
 * 视频全屏模式界面--继承AppCompatActivity
 */

public class EasyVideoFullActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "plugin.video.url"; //传入的参数 -- 视频URL
    public static final String EXTRA_POSITION = "plugin.video.position"; //传入的参数 -- 视频当前位置
    public static final String EXTRA_PLAYING = "plugin.video.playing"; //传入的参数 -- 正在播放

    private VideoController mController; //视频控制器
    private String mUrl; //视频URL地址
    private int mStartPosition; //视频当前位置
    private boolean mPlaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //去掉信息栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); //设置反向竖屏
        setContentView(R.layout.plugin_video_full_play);

        mUrl = getIntent().getStringExtra(EXTRA_URL);
        mStartPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // A chat video plays at once unless the intent says otherwise; onStart starts it.
        mPlaying = getIntent().getBooleanExtra(EXTRA_PLAYING, true);

        initView();
    }

    //初始化控件
    private void initView() {
        //查找控件
        mController = (VideoController) findViewById(R.id.plugin_video_play_controller);
        VideoView videoView = (VideoView) findViewById(R.id.plugin_video_play_videoView);
        if (videoView != null)
            videoView.setVideoURI(Uri.parse(mUrl));

        // setVideoPlayer must run before setZoomState, because setZoomState returns early while no
        // player is attached.
        mController.setVideoPlayer(videoView); //设置视频播放器
        mController.setZoomState(true, true); //设置缩放放大状态
        mController.setOnZoomClickListener(new VideoController.OnZoomClickListener() {
            @Override
            public void onZoomClick(View v) {
                onActivityFinish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A position of 0, whether passed in or saved, skips the seek and plays from the start.
        if (mStartPosition != 0)
            mController.getVideoPlayer().seekTo(mStartPosition);
        if (mPlaying)
            mController.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playing state is read before pausing, since pause makes isPlaying false; the
        // position is read after the pause.
        mPlaying = mController.getVideoPlayer().isPlaying();
        mController.pause();
        mStartPosition = mController.getVideoPlayer().getCurrentPosition();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onActivityFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onActivityFinish() {
        this.finish();
    }
}
