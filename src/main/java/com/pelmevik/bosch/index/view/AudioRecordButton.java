/*
 * Push-to-talk button: pressing starts an AMR_NB recording into a new file in the app cache, and
 * releasing stops it and reports the length in seconds and the file path to the listener. A
 * cancelled gesture or a failed stop deletes the file. Only one MediaRecorder exists at a time; it
 * is created in startRecord and released and cleared in stopRecord, so a stop without a working
 * start just returns false.
 */
package com.pelmevik.bosch.index.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.pelmevik.bosch.R;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 按住录音、松开结束的按钮，录音为 amr 文件
 */
public class AudioRecordButton extends Button {

    /**
     * Called only after a recording stops successfully on finger lift, with the elapsed time and
     * the file path.
     */
    public interface AudioRecordFinishListener {
        void onFinish(float seconds, String filePath);
    }

    private AudioRecordFinishListener mListener;
    /**
     * Non-null only between a successful prepare and the next stop.
     */
    private MediaRecorder mRecorder;
    private String mFilePath;
    /**
     * Set only after start succeeds, so the reported length leaves out setup time.
     */
    private long mStartTime;

    public AudioRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioRecordFinishListener(AudioRecordFinishListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
                // Length is wall-clock time since start, e.g. a press held 2500 ms reports 2.5f
                // seconds.
                if (stopRecord() && mListener != null) {
                    mListener.onFinish((System.currentTimeMillis() - mStartTime) / 1000f, mFilePath);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture throws the recording away instead of reporting it.
                if (stopRecord()) {
                    new File(mFilePath).delete();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps later MOVE, UP and CANCEL events for this button.
        return true;
    }

    private void startRecord() {
        // A random UUID name gives each recording its own file in the app cache.
        mFilePath = new File(getContext().getCacheDir(), UUID.randomUUID() + ".amr").getAbsolutePath();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Output format and encoder must be set in this order before setOutputFile and prepare.
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(mFilePath);
        try {
            // On failure the recorder is released and cleared, so the following stopRecord returns
            // false and nothing is reported.
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        mStartTime = System.currentTimeMillis();
        setText(R.string.audio_record_recording);
    }

    /**
     * @return 是否得到有效的录音文件
     */
    private boolean stopRecord() {
        // The label goes back to normal even when nothing was recording.
        setText(R.string.audio_record_normal);
        if (mRecorder == null) {
            return false;
        }
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // 录音过短时 stop 会失败，文件无效
            recorded = false;
            new File(mFilePath).delete();
        }
        // Released on success and on failure alike, so each recording frees its recorder.
        mRecorder.release();
        mRecorder = null;
        return recorded;
    }
}
