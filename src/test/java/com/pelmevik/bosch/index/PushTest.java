/*
 * Robolectric tests of how the app reacts to a push custom-message broadcast, depending on which
 * screen is in front. When signed out, a notification opens LoginActivity unless the
 * system-message preference is off. With the chat in front, the message is appended and the phone
 * vibrates. With home in front, the support row gets a badge. With home stopped, the notification
 * opens ContactActivity. push() builds and delivers the broadcast, and notifications() and opens()
 * read what the NotificationManager shadow recorded.
 */
package com.pelmevik.bosch.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.index.bean.ReplyChat;
import com.pelmevik.bosch.index.view.ContactActivity;
import com.pelmevik.bosch.login.activity.LoginActivity;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;
import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /** The custom message broadcast the push service sends for a support reply. */
    private static void push(String content) {
        // The intent is categorised with the app's package name and carries title, message and a
        // JSON extra. In that JSON the content repeats the message and the photo URL is built on
        // the base that TestServer.start returns.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, "客服小美").putExtra(JPushInterface.EXTRA_MESSAGE, content)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":0,\"photo\":\"" + TestServer.start() + "/pic/support.png\",\"timeLength\":0,"
                        + "\"content\":\"" + content + "\",\"realName\":\"客服小美\",\"userId\":900,\"time\":\"2024-05-06 10:20\"}"));
        // Idling the main looper makes the broadcast receivers run before the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        // Returns the intent wrapped by the notification's content PendingIntent, i.e. the screen
        // a tap would open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void signedOutItNotifiesToOpenLoginUnlessSystemMessagesAreOff() {
        // Clearing both the in-memory cookie and the shared preferences puts the app in a
        // signed-out state with default settings.
        Constant.Cookie = "";
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_NAME, 0).edit().clear().commit();
        push("您的问题已处理");
        assertEquals(1, notifications().size());
        assertEquals("您的问题已处理", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // A tap on that notification must lead to LoginActivity.
        assertEquals(LoginActivity.class.getName(), opens(notifications().get(0)).getComponent().getClassName());

        // Once SP_SYSTEM_MESSAGE is false, the second push posts nothing, so the count stays 1.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_NAME, 0).edit()
                .putBoolean(Constant.SP_SYSTEM_MESSAGE, false).commit();
        push("第二条");
        assertEquals(1, notifications().size());
    }

    @Test
    public void withTheChatInFrontTheMessageIsAppended() {
        Activity chat = ChatTest.openChat("lisi", "lisi123").get();
        // Row count is taken first; the pushed message must appear as the single new row at index
        // before.
        int before = ChatTest.rows(chat).size();
        push("请问还有其他问题吗？");
        List<ReplyChat> rows = ChatTest.rows(chat);
        assertEquals(before + 1, rows.size());
        assertEquals("请问还有其他问题吗？", ((TextView) ChatTest.row(chat, before).findViewById(R.id.tv_left_text)).getText().toString());
        // The vibration pattern 100, 400, 100, 400 is what the Vibrator shadow recorded for the
        // message.
        assertArrayEquals(new long[]{100, 400, 100, 400},
                shadowOf((Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        // With the chat in front, no notification is posted.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void withHomeInFrontTheSupportRowIsMarked() {
        TestServer.signIn("zhangsan", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BGABadgeRelativeLayout support = (BGABadgeRelativeLayout) home.findViewById(R.id.rl_main_support);
        TextView notice = (TextView) home.findViewById(R.id.tv_index_notice_content);
        // Waits until the notice has non-empty text different from the compared string before
        // pushing.
        TestServer.await(() -> notice.getText().length() > 0 && !"暂无".contentEquals(notice.getText()), 10000);
        push("课程已恢复，请重试");
        // The support row shows a badge, and its text becomes the pushed message.
        assertTrue(support.isShowBadge());
        assertEquals("课程已恢复，请重试", ((TextView) home.findViewById(R.id.tv_index_support_content)).getText().toString());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void onAnyOtherScreenItNotifiesToOpenTheChat() {
        TestServer.signIn("zhangsan", "123456");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Pausing and stopping home leaves no activity in front, so the push must fall back to a
        // notification.
        home.pause().stop();
        push("已为您延长考试时间");
        assertEquals(1, notifications().size());
        Intent open = opens(notifications().get(0));
        // Puts Facebook's SoLoader into test mode before ContactActivity is built.
        com.facebook.soloader.SoLoader.setInTestMode();
        assertEquals(ContactActivity.class.getName(), open.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(ContactActivity.class, open).setup().get();
        // The chat counts as loaded once its list has an adapter.
        TestServer.await(() -> ChatTest.list(chat).getAdapter() != null, 10000);
    }
}
