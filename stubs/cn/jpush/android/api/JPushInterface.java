// Stand-in for JPush's JPushInterface (library not served): the action/extra names and a stable registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    /**
     * Makes up a random local id; real JPush gets it from its service on registration.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cn.jpush.android", Context.MODE_PRIVATE);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
