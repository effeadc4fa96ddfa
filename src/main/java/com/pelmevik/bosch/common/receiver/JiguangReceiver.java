/*
 * Handles JPush custom-message broadcasts by parsing the payload's extra JSON into a JiguangModel
 * and then choosing a delivery path from login state and the foreground activity. With no stored
 * login cookie it posts a notification that opens LoginActivity. When ContactActivity or
 * HomeActivity is in front, it vibrates and rebroadcasts the model under ACTION_UPDATE_CONTACT or
 * ACTION_INDEX. Otherwise it posts a notification that opens ContactActivity. Notifications and
 * vibration obey two switches in the "com.lgx.wkt" shared preferences, both on when unset, but the
 * in-app rebroadcasts are sent whatever those switches say.
 */
package com.pelmevik.bosch.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;

import cn.jpush.android.api.JPushInterface;

import com.google.common.base.Strings;
import com.pelmevik.bosch.common.ui.Notify;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.common.util.UIUtil;
import com.pelmevik.bosch.index.view.ContactActivity;
import com.pelmevik.bosch.login.activity.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JiguangReceiver extends BroadcastReceiver {

    /**
     * These names are compared with the result of UIUtil.getRunningActivityName to decide whether
     * a message is delivered in-app or as a system notification.
     */
    public static String ACTIVITY_CONTACT = "com.pelmevik.bosch.index.view.ContactActivity";
    public static String ACTIVITY_INFO_MAIN = "com.pelmevik.bosch.common.activity.HomeActivity";
    /**
     * These are the actions of the permission-guarded broadcasts that carry the parsed
     * JiguangModel under the "data" extra.
     */
    public static String ACTION_UPDATE_CONTACT = "jpush_contact_update";
    public static String ACTION_INDEX = "jpush_index";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Every action other than a received custom message is ignored.
        switch (intent.getAction()) {
            case JPushInterface.ACTION_MESSAGE_RECEIVED:
                String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                String title = bundle.getString(JPushInterface.EXTRA_TITLE);
                JiguangModel jiguangModel = new JiguangModel();
                try {
                    // Keys are read in order, and the first missing or mistyped one throws; fields
                    // set before it keep their values, the rest stay at the model's defaults, and
                    // the model is still used below.
                    JSONObject jsonObject = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    jiguangModel.setType(jsonObject.getInt("type"));
                    jiguangModel.setPhoto(jsonObject.getString("photo"));
                    jiguangModel.setTimeLength(jsonObject.getInt("timeLength"));
                    jiguangModel.setContent(jsonObject.getString("content"));
                    jiguangModel.setRealName(jsonObject.getString("realName"));
                    jiguangModel.setUserId(jsonObject.getInt("userId"));
                    jiguangModel.setTime(jsonObject.getString("time"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //未登录时，通知点击后打开登录页
                String cookie = FileUtil.getStrFromSp(context, "login_key_cookie");
                if (Strings.isNullOrEmpty(cookie)) {
                    // Nothing is shown when system messages are switched off, but in both cases
                    // the in-app branches below are skipped.
                    if (isShowPush(context)) {
                        final Intent intentOpen = new Intent(context, LoginActivity.class);
                        intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Notify.notification(context, message, intentOpen, title, "1");
                    }
                    break;
                }

                if (ACTIVITY_CONTACT.equals(UIUtil.getRunningActivityName(context))) {
                    if (isShowVibration(context) && isShowPush(context)) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        // The pattern waits 100 ms, vibrates 400 ms, pauses 100 ms and vibrates
                        // 400 ms again; -1 means it plays once without repeating.
                        long[] pattern = {100, 400, 100, 400};
                        vibrator.vibrate(pattern, -1);
                    }
                    Intent intentSmsInfoDetail = new Intent();
                    intentSmsInfoDetail.setAction(ACTION_UPDATE_CONTACT);
                    intentSmsInfoDetail.putExtra("data", jiguangModel);
                    // Only receivers that hold Constant.PERMISSION_BROADCAST receive this
                    // broadcast.
                    context.sendBroadcast(intentSmsInfoDetail, Constant.PERMISSION_BROADCAST);
                } else if (ACTIVITY_INFO_MAIN.equals(UIUtil.getRunningActivityName(context))) {
                    if (isShowVibration(context) && isShowPush(context)) {
                        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                        long[] pattern = {100, 400, 100, 400};
                        vibrator.vibrate(pattern, -1);
                    }
                    Intent intentInfo = new Intent();
                    intentInfo.setAction(ACTION_INDEX);
                    intentInfo.putExtra("data", jiguangModel);
                    context.sendBroadcast(intentInfo, Constant.PERMISSION_BROADCAST);
                } else {
                    // Any other foreground activity falls back to a system notification.
                    if (isShowPush(context)) {
                        showNotification(context, message, title);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the notification opens ContactActivity. NEW_TASK is needed because a receiver's
     * context is not an activity, and CLEAR_TOP clears any activities above an existing instance.
     */
    private void showNotification(final Context context, String message, String title) {
        final Intent intentOpen = new Intent(context, ContactActivity.class);
        intentOpen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notify.notification(context, message, intentOpen, title, "1");
    }

    /**
     * Reads the system-message switch; an unset key counts as enabled.
     */
    private boolean isShowPush(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.lgx.wkt", Context.MODE_PRIVATE);
        return sp.getBoolean("personal_system_message", true);
    }

    /**
     * Reads the vibration switch, the same key Notify reads; an unset key counts as enabled.
     */
    private boolean isShowVibration(Context context) {
        SharedPreferences sp = context.getSharedPreferences("com.lgx.wkt", Context.MODE_PRIVATE);
        return sp.getBoolean("push_vibration", true);
    }
}
