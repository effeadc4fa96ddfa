/*
 * Drives the app from splash to home in one Robolectric test against a freshly seeded local
 * server. Each step builds the next activity from the Intent the previous one launched, so the
 * screen gets the same extras the app passes. next pumps the main looper until an activity start
 * appears. show renders the window to a PNG and prints its texts.
 */
package com.pelmevik.bosch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.login.activity.LoadingActivity;
import com.pelmevik.bosch.login.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host: the path a user takes from the launcher (splash, login form, home screen) against
 * stubs/server; each screen's visible texts are printed and its picture saved under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPathTest {
    @BeforeClass
    public static void server() {
        // fresh restarts the server from its seed data once per class, or starts it if none is
        // running, so writes by earlier test classes do not carry over.
        TestServer.fresh();
    }

    @Test
    public void splashLoginHome() throws IOException {
        // The guide flag is written with commit before the splash is built, so LoadingActivity
        // already sees it during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(Constant.SP_GUIDE, true).commit();
        // setup runs create, start, postCreate, resume and visible, so the view tree exists before
        // show.
        LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        show("splash", splash);
        Intent toLogin = next(splash);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_passWord)).setText("123456");
        show("login", login);
        // The click only starts the sign-in. next then pumps the looper until the app launches the
        // following activity.
        login.findViewById(R.id.login_loginButton).performClick();
        Intent toHome = next(login);
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        TextView notice = (TextView) home.findViewById(R.id.tv_index_notice_content);
        // Waits until the notice text is neither empty nor 暂无, which shows that data from the
        // server arrived.
        TestServer.await(() -> notice.getText().length() > 0 && !"暂无".contentEquals(notice.getText()), 10000);
        show("home", home);
    }

    private static Intent next(Activity activity) {
        // A one-element array lets the lambda hand back the Intent. getNextStartedActivity removes
        // the Intent it returns, so each start is read only once.
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 480 by 800 sets the picture size, whatever screen is
        // configured.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // Fails the test if target/screens neither exists nor can be created.
        assertTrue(dir.isDirectory() || dir.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + ": " + texts(root));
    }

    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // An invisible or gone view is skipped along with its whole subtree, so only texts on
        // screen are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        }
        // Children are visited in order, so the texts come out depth first.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
