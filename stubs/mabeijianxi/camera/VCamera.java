// Stand-in for small-video-record's VCamera (library not served): keeps the cache path and debug flag, no FFmpeg.
package mabeijianxi.camera;

import android.content.Context;

import java.io.File;

public class VCamera {

    private static String sVideoCachePath;
    private static boolean sDebugMode;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static boolean isDebugMode() {
        return sDebugMode;
    }

    public static void initialize(Context context) {
        if (sVideoCachePath != null) {
            new File(sVideoCachePath).mkdirs();
        }
    }
}
