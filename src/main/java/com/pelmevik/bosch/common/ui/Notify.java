/*
 * Posts a system notification with the given title and text that launches the supplied intent when
 * tapped and clears itself afterwards. Sound and vibration follow two switches in the
 * "com.lgx.wkt" shared preferences, both on when unset, and lights are on in every case. A static
 * counter gives each notification its own id.
 */
package com.pelmevik.bosch.common.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;

import com.pelmevik.bosch.R;

import java.util.Calendar;

public class Notify {
    /**
     * This value is used as both the notification id and the PendingIntent request code and is
     * then incremented. As a result, later notifications neither replace earlier ones nor
     * overwrite an earlier intent under FLAG_UPDATE_CURRENT.
     */
    private static int MessageID = 0;

	/*
	 * context: 上下文 
	 * messageString: 通知中显示的文字信息 
	 * intent: 用于发送的新的(新页面)
	 * notificationTitle: 通知的标题
	 * notificationType: 通知的类型
	 */

    public static void notification(Context context, String messageString, Intent intent, String notificationTitle,
                                    String notificationType) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(ns);
        Calendar.getInstance().getTime().toString();// 系统当前时间
        long when = java.lang.System.currentTimeMillis();// 获得系统时间
        CharSequence contentTitle = notificationTitle;// 通知栏标题
        CharSequence contentText = messageString;// 通知栏内容
        CharSequence tickerText = contentTitle + " " + contentText;
        // The launcher icon is the small icon for every notification.
        int icon = R.mipmap.ic_launcher;

        // 点击后发出的intent
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                MessageID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(
                context);

        SharedPreferences sp = context.getSharedPreferences("com.lgx.wkt", Context.MODE_PRIVATE);
        boolean noise = sp.getBoolean("push_noise", true);
        boolean vibration = sp.getBoolean("push_vibration", true);
        notificationCompat.setAutoCancel(true)
                .setContentTitle(contentTitle)// 标题
                .setContentIntent(contentIntent)
                .setContentText(contentText)
                .setTicker(tickerText)
                .setWhen(when).setDefaults(Notification.DEFAULT_ALL);// 通知内容 定制外观
        notificationCompat.setSmallIcon(icon);
        Notification notification = notificationCompat.build();

        // 按声音、振动设置决定通知的默认效果
        if (noise && vibration) {
            // These assignments replace the DEFAULT_ALL set on the builder. The DEFAULT_ flags are
            // distinct bits, so adding them equals OR-ing; for example, noise off with vibration
            // on gives vibrate plus lights.
            notification.defaults = Notification.DEFAULT_ALL;
        } else if (noise && !vibration) {
            notification.defaults = Notification.DEFAULT_SOUND
                    + Notification.DEFAULT_LIGHTS;
        } else if (vibration && !noise) {
            notification.defaults = Notification.DEFAULT_VIBRATE
                    + Notification.DEFAULT_LIGHTS;
        } else {
            notification.defaults = Notification.DEFAULT_LIGHTS;
        }

        mNotificationManager.notify(MessageID, notification);

        MessageID++;

    }

}
