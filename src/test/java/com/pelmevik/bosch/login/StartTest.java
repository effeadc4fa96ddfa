/*
 * Robolectric tests of how the app starts, run against one test server that is reset once for the
 * whole class. A first launch of LoadingActivity shows the guide pager and records the guide flag
 * in shared preferences. The next launch therefore shows the splash fragment, which starts the
 * login screen on its own. A launch carrying a "user_sn" extra signs in with that code: a known
 * code stores the user's name and cookie and opens the courses, and an unknown code shows a toast
 * and closes.
 */
package com.pelmevik.bosch.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.common.util.FileUtil;
import com.pelmevik.bosch.course.view.CourseMainActivity;
import com.pelmevik.bosch.course.view.CourseMainFragment;
import com.pelmevik.bosch.login.activity.LoadingActivity;
import com.pelmevik.bosch.login.activity.LoginActivity;
import com.pelmevik.bosch.login.fragment.GuideFragment;
import com.pelmevik.bosch.login.fragment.LoadingFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    @Test
    public void firstRunShowsGuideThenSplashLeadsToLogin() {
        // setup() runs create, start and resume, so the fragment is attached and its views can be
        // found.
        LoadingActivity first = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        Fragment guide = first.getFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(guide instanceof GuideFragment);
        ViewPager pages = (ViewPager) first.findViewById(R.id.guide_view_pager);
        assertTrue(pages.getAdapter().getCount() > 0);
        // The click only queues an intent on the activity's shadow, and getNextStartedActivity
        // reads that queue.
        first.findViewById(R.id.guide_login_button).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // The second launch below relies on this flag, written by the first run, to choose
        // LoadingFragment over the guide.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(Constant.SP_GUIDE, false));
        LoadingActivity later = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(later.getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof LoadingFragment);
        ShadowActivity shadow = shadowOf(later);
        // A one-element array lets the lambda pass the polled intent out, because a lambda may
        // only capture effectively final locals.
        Intent[] next = new Intent[1];
        // The splash starts the next screen some time after setup, so this polls for up to 5000 ms
        // instead of reading the queue once.
        TestServer.await(() -> (next[0] = shadow.getNextStartedActivity()) != null, 5000);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
    }

    private LoadingActivity fromOtherApp(String userSn) {
        // Clearing the cookie and all preferences means no saved session or guide flag from
        // another test in this class affects the sign-in.
        Constant.Cookie = "";
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SP_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        return Robolectric.buildActivity(LoadingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).putExtra("user_sn", userSn)).setup().get();
    }

    @Test
    public void otherAppCodeSignsInAndOpensCourses() {
        LoadingActivity splash = fromOtherApp("E1001");
        // The splash finishes itself once the server has answered, so its finishing state marks
        // the end of the sign-in.
        TestServer.await(splash::isFinishing, 10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(CourseMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("张三", FileUtil.getStrFromSp(splash, Constant.SP_REAL_NAME));
        // A length above 4 only shows that a non-trivial cookie was stored.
        assertTrue(FileUtil.getStrFromSp(splash, Constant.SP_LOGIN_COOKIE).length() > 4);
        // The same intent is used to build the courses screen, which checks that it really shows
        // CourseMainFragment.
        CourseMainActivity courses = Robolectric.buildActivity(CourseMainActivity.class, next).setup().get();
        assertTrue(courses.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof CourseMainFragment);
    }

    @Test
    public void unknownOtherAppCodeShowsMessageAndCloses() {
        LoadingActivity splash = fromOtherApp("X9999");
        TestServer.await(splash::isFinishing, 10000);
        assertEquals("未找到该用户", ShadowToast.getTextOfLatestToast());
        // Null means no activity was started: the failed sign-in only shows the toast and
        // finishes.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
