/*
 * Robolectric tests of the login screen and of the session checks that send the user back to it.
 * They cover skipping the form for a stored session, refilling the form from stored name and
 * password, keeping no password when remember is off, rejecting short input, and showing a server
 * error. Two re-login dialogs from HomeActivity are also tested, one for an unknown token and one
 * for a token replaced by a newer sign-in. Each test starts with Constant.Cookie emptied, and
 * openHomeAndConfirmReLogin holds the steps the two dialog cases share.
 */
package com.pelmevik.bosch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.common.util.AESUtils;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.login.activity.LoginActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    @Before
    public void loggedOut() {
        // Empties the in-memory cookie before every test, so no session from an earlier test is
        // used.
        Constant.Cookie = "";
    }

    /**
     * Builds a new login screen, types both fields and clicks login without waiting; callers wait
     * if they need the result.
     */
    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText(user);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(password);
        login.findViewById(R.id.login_loginButton).performClick();
        return login;
    }

    private String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    @Test
    public void storedSessionSkipsTheFormAndStoredNameFillsIt() {
        Context app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText("lisi");
        ((EditText) login.findViewById(R.id.login_passWord)).setText("lisi123");
        // The remember box starts unchecked, as the next test asserts, so this click turns it on.
        login.findViewById(R.id.login_check_box).performClick();
        login.findViewById(R.id.login_loginButton).performClick();
        TestServer.await(login::isFinishing, 10000);

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A stored session makes the new login screen finish at once and start HomeActivity
        // instead of showing the form.
        assertTrue(again.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // after a password change the stored session no longer skips the form
        SharedPreferences noClear = app.getSharedPreferences(Constant.SP_NAME_NO_CLEAR, Context.MODE_PRIVATE);
        // With SP_CHANGED_PASS set in the no-clear preferences the form is shown. The flag is
        // reset right after, so the later steps run without it.
        noClear.edit().putBoolean(Constant.SP_CHANGED_PASS, true).commit();
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());
        noClear.edit().putBoolean(Constant.SP_CHANGED_PASS, false).commit();

        // After cleanSp the form stays open and is refilled with name, password and a checked
        // remember box.
        FileUtil.cleanSp(app);
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(form.isFinishing());
        assertEquals("lisi", text(form, R.id.login_userName));
        assertEquals("lisi123", text(form, R.id.login_passWord));
        assertTrue(((CheckBox) form.findViewById(R.id.login_check_box)).isChecked());

        // Unchecking remember and signing in again means a later form gets the name back but an
        // empty password.
        form.findViewById(R.id.login_check_box).performClick();
        form.findViewById(R.id.login_loginButton).performClick();
        TestServer.await(form::isFinishing, 10000);
        FileUtil.cleanSp(app);
        LoginActivity unremembered = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("lisi", text(unremembered, R.id.login_userName));
        assertEquals("", text(unremembered, R.id.login_passWord));
    }

    /** Without "remember password", a sign-in keeps no copy of the password. */
    @Test
    public void signInWithoutRememberKeepsNoPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(((CheckBox) login.findViewById(R.id.login_check_box)).isChecked());
        ((EditText) login.findViewById(R.id.login_userName)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_passWord)).setText("123456");
        login.findViewById(R.id.login_loginButton).performClick();
        TestServer.await(login::isFinishing, 10000);
        // SP_PASSWORD is an empty string after a sign-in with remember off.
        assertEquals("", FileUtil.getStrFromSp(RuntimeEnvironment.getApplication(), Constant.SP_PASSWORD));
    }

    @Test
    public void shortNameOrPasswordShowsToastAndSendsNothing() {
        // A 2-character name and then a 2-character password each give their own toast, with no
        // dialog and the screen left open.
        LoginActivity login = typeAndLogin("ab", "123456");
        assertEquals("请输入完整用户名", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.login_userName)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_passWord)).setText("12");
        login.findViewById(R.id.login_loginButton).performClick();
        assertEquals("请输入完整密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = typeAndLogin("zhangsan", "wrong-pass");
        // The toast comes from the server response, so the test waits for it before reading its
        // text.
        TestServer.await(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A rejected password starts no other activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private void openHomeAndConfirmReLogin(String message) {
        Application app = RuntimeEnvironment.getApplication();
        // Clears started activities and the recorded alert dialog so only what this HomeActivity
        // produces is inspected.
        shadowOf(app).clearNextStartedActivities();
        ShadowAlertDialog.reset();
        Robolectric.buildActivity(HomeActivity.class).setup();
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        // Confirming the dialog must start LoginActivity and empty the stored cookie. The stored
        // name must still decrypt with AESUtils.KEY to the signed-in account.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", FileUtil.getStrFromSp(app, Constant.SP_LOGIN_COOKIE));
        assertEquals("wangwu", AESUtils.decrypt(AESUtils.KEY, FileUtil.getStrFromSp(app, Constant.SP_USERNAME)));
    }

    @Test
    public void endedSessionDialogLeadsBackToLogin() {
        Context app = RuntimeEnvironment.getApplication();
        TestServer.signIn("wangwu", "wangwu123");
        // The stored cookie is replaced by a token the server never issued. Emptying
        // Constant.Cookie leaves that stored value as the only session supplied.
        FileUtil.putStr2Sp(app, Constant.SP_LOGIN_COOKIE, "never-issued-token");
        Constant.Cookie = "";
        openHomeAndConfirmReLogin("登录已过期，请重新登录");

        TestServer.signIn("wangwu", "wangwu123");
        // The first session's token is kept, a second sign-in of the same account follows, and the
        // old token is put back. Home must then show the other-device message.
        String first = FileUtil.getStrFromSp(app, Constant.SP_LOGIN_COOKIE);
        TestServer.signIn("wangwu", "wangwu123"); // the same account signs in on another device
        FileUtil.putStr2Sp(app, Constant.SP_LOGIN_COOKIE, first);
        Constant.Cookie = "";
        openHomeAndConfirmReLogin("该账号已在其它设备上登录，请重新登录");
    }
}
