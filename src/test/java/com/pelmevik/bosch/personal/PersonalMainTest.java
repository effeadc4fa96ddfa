/*
 * Robolectric tests of the my tab, the profile editor and the password screen, run against one
 * test server that is started once for the class. myTab opens the home screen and waits for the
 * user's name. Opening the profile always sets SoLoader's test mode first. The photo picker is
 * never run: a JPEG written to the cache stands in as its result. The password test changes the
 * password back at its end, so later tests can still sign in with the original password.
 */
package com.pelmevik.bosch.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;

import com.facebook.soloader.SoLoader;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.login.activity.LoginActivity;
import com.pelmevik.bosch.personal.activity.PersonalPasswordActivity;
import com.pelmevik.bosch.personal.activity.PersonalUserInfoActivity;
import com.pelmevik.bosch.personal.bean.PersonalUser;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PersonalMainTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    @Test
    public void myPageShowsPhotoNameAndUnreadDots() {
        TestServer.signIn("zhangsan", "123456");
        HomeActivity home = Personal.myTab().get();
        assertEquals("张三", Personal.text(home, R.id.personal_user_name));
        assertTrue(((BGABadgeRelativeLayout) home.findViewById(R.id.personal_inbox)).isShowBadge());
        assertTrue(((BGABadgeRelativeLayout) home.findViewById(R.id.personal_sys_notice)).isShowBadge());
        // The photo is fetched after the name appears, so this waits for a bitmap 120 pixels wide.
        Personal.awaitPicture(home.findViewById(R.id.personal_user_photo), 120);
    }

    private static PersonalUserInfoActivity openProfile(HomeActivity home) {
        // SoLoader is put into test mode before the profile screen is created, so this helper does
        // it on every open.
        SoLoader.setInTestMode();
        return Personal.open(home, home.findViewById(R.id.personal_main_update), PersonalUserInfoActivity.class);
    }

    @Test
    public void editProfileUploadsThePickedPhotoAndSavesSexAndEmail() throws Exception {
        TestServer.signIn("wangwu", "wangwu123");
        ActivityController<HomeActivity> my = Personal.myTab();
        PersonalUserInfoActivity edit = openProfile(my.get());
        assertEquals("wangwu", Personal.text(edit, R.id.personal_user_id));
        assertEquals("设备部", Personal.text(edit, R.id.personal_user_dept));
        assertEquals("男", Personal.text(edit, R.id.personal_user_sex));

        edit.findViewById(R.id.personal_user_sexLinear).performClick();
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sex).clickOnItem(1);
        sex.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the UI updates the dialog posted, so the sex label shows the
        // second choice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("女", Personal.text(edit, R.id.personal_user_sex));
        ((EditText) edit.findViewById(R.id.personal_user_email)).setText("wangwu@bosch.example");

        edit.findViewById(R.id.personal_user_photoLinear).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(ImagesSelectorActivity.class.getName(), pick.getComponent().getClassName());
        // A 40x40 red JPEG is written to the cache and returned in the "selector_results" list,
        // just as the picker's result would be.
        File photo = new File(edit.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));
        edit.findViewById(R.id.personal_user_submit).performClick();
        // The editor finishes with RESULT_OK once the upload and save are answered.
        TestServer.await(edit::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the home screen makes the my tab reload, so the uploaded
        // 40-pixel-wide photo appears.
        my.pause().resume();
        Personal.awaitPicture(my.get().findViewById(R.id.personal_user_photo), 40);
        // Reopening the profile shows the saved user carried in its "user" extra, where choice 1
        // of the dialog is stored as "2".
        PersonalUser saved = (PersonalUser) openProfile(my.get()).getIntent().getSerializableExtra("user");
        assertEquals("2", saved.getSex());
        assertEquals("wangwu@bosch.example", saved.getEmail());
        assertTrue(saved.getPhoto().contains("upload/"));
    }

    @Test
    public void malformedEmailIsRefused() {
        TestServer.signIn("lisi", "lisi123");
        PersonalUserInfoActivity edit = openProfile(Personal.myTab().get());
        ((EditText) edit.findViewById(R.id.personal_user_email)).setText("lisi#example.com");
        edit.findViewById(R.id.personal_user_submit).performClick();
        assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    private static void changePassword(Activity screen, String pre, String now, String again) {
        ((EditText) screen.findViewById(R.id.personal_password_pre)).setText(pre);
        ((EditText) screen.findViewById(R.id.personal_password_new)).setText(now);
        ((EditText) screen.findViewById(R.id.personal_password_again)).setText(again);
        screen.findViewById(R.id.personal_password_button).performClick();
    }

    @Test
    public void changedPasswordIsRequiredAtNextStart() {
        TestServer.signIn("wangwu", "wangwu123");
        Activity screen = Personal.open(PersonalPasswordActivity.class, R.id.personal_reset_secret);
        changePassword(screen, "wangwu123", "wangwu_456", "wangwu_456");
        TestServer.await(screen::isFinishing, 10000);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // A newly built login screen stays open instead of finishing right away.
        assertFalse(Robolectric.buildActivity(LoginActivity.class).setup().get().isFinishing());

        TestServer.signIn("wangwu", "wangwu_456");
        Activity back = Personal.open(PersonalPasswordActivity.class, R.id.personal_reset_secret);
        // Setting the original password back keeps the shared server usable for other tests that
        // sign in as wangwu.
        changePassword(back, "wangwu_456", "wangwu123", "wangwu123");
        TestServer.await(back::isFinishing, 10000);
    }

    @Test
    public void passwordChecksRefuseBeforeSendingAndTheServerRefusesAWrongOldPassword() {
        TestServer.signIn("lisi", "lisi123");
        Activity screen = Personal.open(PersonalPasswordActivity.class, R.id.personal_reset_secret);
        // The old password "lisi1" has 5 characters and triggers the length message, while the
        // 7-character new password passes.
        changePassword(screen, "lisi1", "abcdefg", "abcdefg");
        assertEquals("密码长度不够", ShadowToast.getTextOfLatestToast());
        // The hyphen fails the format check.
        changePassword(screen, "lisi123", "abc-defg", "abc-defg");
        assertEquals("密码格式错误", ShadowToast.getTextOfLatestToast());
        changePassword(screen, "lisi123", "abcdefg", "abcdefh");
        assertEquals("两次新密码不一致", ShadowToast.getTextOfLatestToast());
        // The first three checks toast at once without a request; only this wrong old password
        // reaches the server, so its toast is awaited.
        changePassword(screen, "lisi999", "abcdefg", "abcdefg");
        TestServer.await(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(screen.isFinishing());
    }
}
