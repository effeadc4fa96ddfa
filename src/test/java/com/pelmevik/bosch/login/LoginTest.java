package com.pelmevik.bosch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.login.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @BeforeClass
    public static void server() {
        TestServer.start();
    }

    private LoginActivity typeAndLogin(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText(user);
        ((EditText) login.findViewById(R.id.login_passWord)).setText(password);
        login.findViewById(R.id.login_loginButton).performClick();
        return login;
    }

    @Test
    public void seedUserReachesHome() {
        LoginActivity login = typeAndLogin("zhangsan", "123456");
        TestServer.await(login::isFinishing, 10000);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStays() {
        LoginActivity login = typeAndLogin("zhangsan", "wrong-pass");
        TestServer.await(() -> ShadowToast.getLatestToast() != null, 10000);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
