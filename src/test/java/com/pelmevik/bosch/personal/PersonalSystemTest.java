/*
 * Robolectric tests for the personal settings screen and the screens its rows open: logout,
 * push-notification switches, feedback submission, the about page with the user's QR code, and the
 * version update check. Each test signs in through TestServer, reaches PersonalSystemActivity via
 * Personal.open and clicks real views. It then checks started intents and services, dialogs,
 * toasts, notifications or saved preferences through Robolectric shadows. TestServer.fresh runs
 * once for the whole class from the @BeforeClass hook, not before each test.
 */
package com.pelmevik.bosch.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.plugin.updateAPK.UpdateService;
import com.pelmevik.bosch.common.receiver.JiguangReceiver;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.login.activity.LoginActivity;
import com.pelmevik.bosch.personal.activity.PersonalAboutActivity;
import com.pelmevik.bosch.personal.activity.PersonalPushActivity;
import com.pelmevik.bosch.personal.activity.PersonalQrCodeActivity;
import com.pelmevik.bosch.personal.activity.PersonalSuggestActivity;
import com.pelmevik.bosch.personal.activity.PersonalSystemActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PersonalSystemTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /**
     * Every test reaches the settings screen the same way, through Personal.open with the
     * personal_system row id, and gets it back typed as the settings activity.
     */
    private static PersonalSystemActivity settings() {
        return Personal.open(PersonalSystemActivity.class, R.id.personal_system);
    }

    /**
     * Passes the settings activity, the row view looked up by id and the screen class expected
     * from that row to Personal.open. It returns the opened screen already typed as that class, so
     * tests can read its views directly.
     */
    private static <T extends Activity> T openRow(PersonalSystemActivity settings, int row, Class<T> screen) {
        return Personal.open(settings, settings.findViewById(row), screen);
    }

    @Test
    public void logoutPostsLoginOutAndReturnsToTheLoginForm() {
        TestServer.signIn("zhangsan", "123456");
        PersonalSystemActivity settings = settings();
        // The logout row does not log out at once; it shows a confirmation dialog, and only the
        // dialog's positive button goes on.
        settings.findViewById(R.id.personal_system_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings activity finishing marks the end of logout; the test waits for it through
        // TestServer.await with a 10000 bound before reading any intent.
        TestServer.await(settings::isFinishing, 10000);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set so the login form replaces the whole task and Back
        // cannot return to a signed-in screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The stored session cookie under login_key_cookie must have been blanked.
        assertEquals("", FileUtil.getStrFromSp(settings, "login_key_cookie"));
        // Building the login activity from that very intent shows that it stays open rather than
        // finishing straight away.
        assertFalse(Robolectric.buildActivity(LoginActivity.class, login).setup().get().isFinishing());
    }

    /**
     * A broadcast shaped like a received JPush custom message: a title, a message body and an
     * empty JSON object as the extra payload. The receiver is handed it directly below.
     */
    private static Intent push() {
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_TITLE, "培训中心")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "您有一条新消息").putExtra(JPushInterface.EXTRA_EXTRA, "{}");
    }

    @Test
    public void pushSwitchesDecideWhetherAndHowAPushIsNotified() {
        TestServer.signIn("zhangsan", "123456");
        PersonalPushActivity pushSettings = openRow(settings(), R.id.personal_system_push, PersonalPushActivity.class);
        CompoundButton message = (CompoundButton) pushSettings.findViewById(R.id.personal_push_message);
        CompoundButton noise = (CompoundButton) pushSettings.findViewById(R.id.personal_push_noise);
        // All three switches (message, sound, vibration) start out on.
        assertTrue(message.isChecked() && noise.isChecked()
                && ((CompoundButton) pushSettings.findViewById(R.id.personal_push_vibration)).isChecked());
        // Turning sound off must change how the next push is notified, not whether it is.
        noise.performClick();
        assertFalse(noise.isChecked());

        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is called directly with the application context instead of a sent
        // broadcast, so delivery does not depend on how it is registered.
        new JiguangReceiver().onReceive(app, push());
        assertEquals(1, shadowOf(notifications).size());
        // With sound off, the defaults keep vibration and lights but drop sound: DEFAULT_VIBRATE
        // (2) | DEFAULT_LIGHTS (4) gives 6, where adding DEFAULT_SOUND (1) would have made 7.
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS,
                shadowOf(notifications).getAllNotifications().get(0).defaults);

        // Turning the message switch off suppresses pushes entirely. The count stays 1 because the
        // earlier notification is still posted and no new one is added.
        message.performClick();
        new JiguangReceiver().onReceive(app, push());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void suggestionIsSentAndAnEmptyOneIsRefusedByTheServer() {
        TestServer.signIn("zhangsan", "123456");
        PersonalSuggestActivity suggest = openRow(settings(), R.id.personal_system_suggest, PersonalSuggestActivity.class);
        // Submitting with the content box left empty must end in the "content cannot be empty"
        // toast while the screen stays open.
        suggest.findViewById(R.id.personal_suggest_submit).performClick();
        TestServer.await(() -> "发送内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(suggest.isFinishing());

        ((EditText) suggest.findViewById(R.id.personal_suggest_content)).setText("希望增加离线考试功能");
        suggest.findViewById(R.id.personal_suggest_submit).performClick();
        TestServer.await(suggest::isFinishing, 10000);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutPageAndQrCodeOfTheUserId() throws Exception {
        // The second account is used here because the QR check expects its user id, "2".
        TestServer.signIn("lisi", "lisi123");
        PersonalSystemActivity settings = settings();
        PersonalAboutActivity about = openRow(settings, R.id.personal_system_about, PersonalAboutActivity.class);
        // The about page's back view finishes it.
        about.findViewById(R.id.personal_about_back).performClick();
        assertTrue(about.isFinishing());

        PersonalQrCodeActivity qr = openRow(settings, R.id.personal_system_qr_code, PersonalQrCodeActivity.class);
        // The QR image is read back from the ImageView's bitmap and decoded with ZXing. Its pixels
        // are copied row by row, turned into luminance, binarized and decoded, and the decoded
        // text must equal the user id.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.personal_qr_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("2", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());
    }

    @Test
    public void updateCheckOffersTheNewerVersionForUpdateServiceOrSaysItIsTheLatest() {
        TestServer.signIn("zhangsan", "123456");
        PersonalSystemActivity settings = settings();
        // The first check against the server must end in the offer dialog for a newer version.
        settings.findViewById(R.id.personal_system_version).performClick();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本发布，是否更新版本？", shadowOf(offer).getMessage().toString());
        // Accepts the offer, then idles the main looper so any work the click posted runs before
        // the started service is read.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent update = shadowOf(settings).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        // Robolectric runs UpdateService's onHandleIntent on the test thread, so whatever it does
        // has finished before the next line checks the file.
        Robolectric.buildIntentService(UpdateService.class, update).handleIntent();
        // The APK must be saved under external storage plus Constant.SDCARD_PATH_APK as app.apk,
        // and it must be non-empty.
        assertTrue(new File(Environment.getExternalStorageDirectory().getPath() + Constant.SDCARD_PATH_APK, "app.apk").length() > 0);
        // The install intent is started from the application context, so it is read from the
        // application's shadow, not the settings activity's. It views the file with the APK MIME
        // type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Raising the installed versionCode to 2 makes the same check end with the "already the
        // latest version" toast instead of the dialog.
        shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionCode = 2;
        settings.findViewById(R.id.personal_system_version).performClick();
        TestServer.await(() -> "当前已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
