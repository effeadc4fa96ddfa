/*
 * Reads the name of the foreground Activity from the application object.
 */
package com.pelmevik.bosch.common.util;

import android.content.Context;

import com.pelmevik.bosch.MainApplication;

/**
 * 界面相关工具
 */
public class UIUtil {

    /**
     * 当前前台 Activity 的完整类名，没有时为 null
     */
    public static String getRunningActivityName(Context context) {
        // The application context must be a MainApplication, or this cast throws
        // ClassCastException.
        return ((MainApplication) context.getApplicationContext()).getRunningActivityName();
    }
}
