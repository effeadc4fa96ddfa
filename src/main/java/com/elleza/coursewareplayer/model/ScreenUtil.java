/*
 * Static helpers that read a Context's display metrics for pixel sizes and dp conversion, and put
 * plain text on the system clipboard.
 */
package com.elleza.coursewareplayer.model;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 屏幕尺寸、dp 换算与剪贴板工具
 */
public class ScreenUtil {

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds instead of truncating: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPixels(Context context, int dip) {
        return dip2px(context, dip);
    }

    public static void copy(String content, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is null; only the text itself is placed on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, content));
    }
}
