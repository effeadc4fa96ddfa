// Stand-in for small-video-record's DeviceUtils (library not served).
package mabeijianxi.camera.util;

import android.os.Build;

import java.util.Locale;

public class DeviceUtils {

    public static boolean isZte() {
        return Build.MANUFACTURER.toUpperCase(Locale.US).contains("ZTE");
    }
}
