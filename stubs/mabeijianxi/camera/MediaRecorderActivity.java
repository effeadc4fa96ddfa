// Stand-in for small-video-record's MediaRecorderActivity (library not served): hands on the newest video in VCamera's cache, records nothing.
package mabeijianxi.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import mabeijianxi.camera.model.MediaRecorderConfig;

import java.io.File;

public class MediaRecorderActivity extends Activity {

    private static final String OVER_ACTIVITY_NAME = "over_activity_name";

    /**
     * The config argument is ignored here; the library hands it to the recorder.
     */
    public static void goSmallVideoRecorder(Activity activity, String overGoActivityName, MediaRecorderConfig config) {
        activity.startActivity(new Intent(activity, MediaRecorderActivity.class).putExtra(OVER_ACTIVITY_NAME, overGoActivityName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File video = newestVideo();
        if (VCamera.isDebugMode()) {
            Log.d("MediaRecorderActivity", "video: " + video);
        }
        // With no cached .mp4 file, the activity stays open on a text view and forwards nothing,
        // where the library would record a video.
        if (video == null) {
            TextView text = new TextView(this);
            text.setText("暂无录像");
            setContentView(text);
            return;
        }
        startActivity(new Intent().setClassName(this, getIntent().getStringExtra(OVER_ACTIVITY_NAME))
                .putExtra("video_uri", video.getAbsolutePath()));
        finish();
    }

    private static File newestVideo() {
        String cachePath = VCamera.getVideoCachePath();
        File[] files = cachePath == null ? null : new File(cachePath).listFiles();
        File newest = null;
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".mp4")
                        && (newest == null || file.lastModified() > newest.lastModified())) {
                    newest = file;
                }
            }
        }
        return newest;
    }
}
