/*
 * Static holder of one shared MediaPlayer for voice messages: playSound reuses it by resetting it,
 * starts playback once async preparation finishes, and pause and resume use a flag to tell a user
 * pause apart from a finished or idle player. release frees the player and clears it, so the next
 * playSound builds a new one.
 */
package com.pelmevik.bosch.index.view;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 全局共用一个 MediaPlayer 播放语音消息
 */
public class MediaManager {

    /**
     * Created on first playSound and cleared by release.
     */
    private static MediaPlayer sMediaPlayer;
    /**
     * True only after pause stopped a playing sound, so resume does not restart a finished or
     * never-started track.
     */
    private static boolean sPaused;

    /**
     * 播放本地路径或网络地址的音频，播放前停止正在播放的音频
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (sMediaPlayer == null) {
            sMediaPlayer = new MediaPlayer();
        } else {
            // Reset stops any current sound and returns the player to idle, which setDataSource
            // needs.
            sMediaPlayer.reset();
        }
        sPaused = false;
        try {
            sMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            sMediaPlayer.setOnCompletionListener(onCompletionListener);
            sMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only once preparation finishes, because prepareAsync returns
                    // at once.
                    mp.start();
                }
            });
            sMediaPlayer.setDataSource(path);
            // Asynchronous preparation keeps a network address from blocking the calling thread.
            sMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void pause() {
        if (sMediaPlayer != null && sMediaPlayer.isPlaying()) {
            sMediaPlayer.pause();
            sPaused = true;
        }
    }

    public static void resume() {
        // Resumes only after an explicit pause; after completion or a new playSound the flag is
        // false and nothing happens.
        if (sMediaPlayer != null && sPaused) {
            sMediaPlayer.start();
            sPaused = false;
        }
    }

    public static void release() {
        if (sMediaPlayer != null) {
            sMediaPlayer.release();
            // Clearing the reference makes the next playSound create a new player instead of using
            // the released one.
            sMediaPlayer = null;
        }
    }
}
