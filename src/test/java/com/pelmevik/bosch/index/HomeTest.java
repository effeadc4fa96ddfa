/*
 * Robolectric tests of the home screen, driven through HomeActivity after a sign-in with a test
 * account. Each test gets a newly built activity and clicks bottom tabs, menu grid tiles or the
 * notice row. It then checks which fragment is the one visible in the home container, which
 * activity was started and with what extras, and what the home views show. TestServer.fresh runs
 * once per class, and TestServer.signIn runs before every activity build so the screen starts with
 * a session. shown() is the shared check: it flushes the main looper and then asserts that exactly
 * one fragment is visible.
 */
package com.pelmevik.bosch.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.course.model.Constants;
import com.pelmevik.bosch.course.view.CourseMainFragment;
import com.pelmevik.bosch.exam.activity.ExamFinalActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeActivity;
import com.pelmevik.bosch.index.adpter.MainGridAdapter;
import com.pelmevik.bosch.index.view.IndexMainFragment;
import com.pelmevik.bosch.index.view.NoticeActivity;
import com.pelmevik.bosch.personal.bean.PersonalUserNotes;
import com.pelmevik.bosch.personal.fragment.PersonalMainFragment;
import com.pelmevik.bosch.react.ReactMainActive;
import com.pelmevik.bosch.react.ReactMainFragment;
import com.pelmevik.bosch.react.ReactPcMainActive;
import com.pelmevik.bosch.training.view.TrainingRegMainActivity;
import com.pelmevik.bosch.training.view.TrainingSignMainActivity;
import com.pelmevik.bosch.vote.activity.VoteMainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Rebuilt before every test by openHome, so tab and fragment state never carries from one test
     * to the next.
     */
    private HomeActivity home;

    @BeforeClass
    public static void server() {
        // Runs once, before any test in this class, because JUnit runs static @BeforeClass methods
        // ahead of all @Before hooks.
        TestServer.fresh();
    }

    @Before
    public void openHome() {
        // Sign-in comes before the activity is built, so HomeActivity's create and resume steps
        // already see the signed-in account.
        TestServer.signIn("lisi", "lisi123");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Idles the main looper so pending fragment transactions and posted work finish before the
     * check. Among fragments in activity_home_container, a second unhidden one fails the
     * assertEquals(null, visible) check. If no fragment is visible, isInstance(null) is false and
     * the test fails. So a fragment is returned only when exactly one visible fragment of the
     * given type exists.
     */
    private Fragment shown(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment visible = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f != null && f.getId() == R.id.activity_home_container && !f.isHidden()) {
                assertEquals(null, visible);
                visible = f;
            }
        }
        assertTrue(type.isInstance(visible));
        return visible;
    }

    /**
     * Clicks any view by id; used for the radio tabs, which switch the fragment shown in the
     * container.
     */
    private void tab(int id) {
        home.findViewById(id).performClick();
    }

    @Test
    public void tabsSwitchFragments() {
        shown(IndexMainFragment.class);
        tab(R.id.activity_home_radio_course);
        // The course tab's fragment must carry an isMust argument equal to
        // Constants.COURSE_CATEGORY_BX.
        assertEquals((int) Constants.COURSE_CATEGORY_BX, shown(CourseMainFragment.class).getArguments().getInt("isMust"));
        tab(R.id.activity_home_radio_interact);
        // The interact tab's fragment root view is a ReactRootView, and the test checks the JS
        // module name it runs.
        assertEquals("BBSAPP", ((ReactRootView) shown(ReactMainFragment.class).getView()).getJSModuleName());
        tab(R.id.activity_home_radio_my);
        shown(PersonalMainFragment.class);
        tab(R.id.activity_home_radio_info);
        shown(IndexMainFragment.class);
    }

    @Test
    public void menuTilesSwitchCourseTypeOrOpenTheirScreens() {
        // Each mapped tile code is removed when its tile is clicked. The final isEmpty check
        // therefore proves every listed screen was opened. There are 7 entries and 9 tiles, so
        // exactly 2 tiles must follow the home_course_ branch, because an unmapped code makes
        // screens.remove return null.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("home_train_register", TrainingRegMainActivity.class);
        screens.put("home_exercise", ReactPcMainActive.class);
        screens.put("home_test_grade", ExamGradeActivity.class);
        screens.put("home_train_sign", TrainingSignMainActivity.class);
        screens.put("home_my_mistakes", ReactMainActive.class);
        screens.put("home_test_final", ExamFinalActivity.class);
        screens.put("home_vote", VoteMainActivity.class);
        GridView grid = (GridView) home.findViewById(R.id.index_main_gridView);
        MainGridAdapter menus = (MainGridAdapter) grid.getAdapter();
        assertEquals(9, menus.getCount());
        for (int i = 0; i < menus.getCount(); i++) {
            String code = menus.getMenus().get(i).getCode();
            // Returns to the info tab before every tile, because a course tile leaves the course
            // tab selected.
            tab(R.id.activity_home_radio_info);
            shown(IndexMainFragment.class);
            // A freshly created tile view for position i is passed to the click, with i also used
            // as the item id.
            grid.performItemClick(menus.getView(i, null, grid), i, i);
            // Course tiles stay in this activity. They select the course tab and check the
            // required or the other radio inside CourseMainFragment, and exactly one of the two is
            // checked.
            if (code.startsWith("home_course_")) {
                Fragment course = shown(CourseMainFragment.class);
                boolean required = code.equals("home_course_required");
                assertTrue(((RadioButton) home.findViewById(R.id.activity_home_radio_course)).isChecked());
                assertEquals(required, ((RadioButton) course.getView().findViewById(R.id.school_leave_teacher_unResolve)).isChecked());
                assertEquals(!required, ((RadioButton) course.getView().findViewById(R.id.school_leave_teacher_resolved)).isChecked());
            } else {
                // getNextStartedActivity removes the intent it returns, so each pass sees only the
                // activity its own click started.
                Intent next = shadowOf(home).getNextStartedActivity();
                // The tile code is the assertion message, so a failure names the tile that opened
                // the wrong screen.
                assertEquals(code, screens.remove(code).getName(), next.getComponent().getClassName());
                if (next.getComponent().getClassName().startsWith("com.pelmevik.bosch.react.")) {
                    // Screens in the react package must receive the current cookie as the "result"
                    // extra.
                    assertEquals(Constant.getCookie(home), next.getStringExtra("result"));
                }
            }
        }
        assertTrue(screens.isEmpty());
    }

    @Test
    public void homePageShowsBannersLatestNoticeAndReplyAndOpensTheNotice() {
        ViewPager banners = (ViewPager) home.findViewById(R.id.school_main_viewPager);
        // Banners arrive asynchronously; the check waits until the pager has an adapter, with
        // 10000 passed as the limit.
        TestServer.await(() -> banners.getAdapter() != null, 10000);
        assertEquals(3, banners.getAdapter().getCount());
        LinearLayout dots = (LinearLayout) home.findViewById(R.id.school_main_ll_points);
        assertEquals(3, dots.getChildCount());
        // With 3 banners there are 3 dots; only the first is enabled, matching the first page.
        assertTrue(dots.getChildAt(0).isEnabled());
        assertFalse(dots.getChildAt(1).isEnabled());

        TextView notice = (TextView) home.findViewById(R.id.tv_index_notice_content);
        // Waits until the notice text no longer equals the string it is compared against here.
        TestServer.await(() -> !notice.getText().toString().equals("暂无"), 10000);
        assertEquals("关于开展消防演练的通知", notice.getText().toString());
        assertEquals("考试时间由管理员设置，暂不支持延长。",
                ((TextView) home.findViewById(R.id.tv_index_support_content)).getText().toString());

        home.findViewById(R.id.rl_main_notice).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
        // Clicking the notice row passes the note as a serializable "data" extra; its id must be
        // 3.
        assertEquals(3, ((PersonalUserNotes) next.getSerializableExtra("data")).getNoteId().intValue());
        // The detail screen is built from the captured intent, so it loads that same note.
        NoticeActivity detail = Robolectric.buildActivity(NoticeActivity.class, next).setup().get();
        TextView title = (TextView) detail.findViewById(R.id.tv_notice_detail_title);
        TestServer.await(() -> title.getText().toString().equals("关于开展消防演练的通知"), 10000);
        assertTrue(((TextView) detail.findViewById(R.id.tv_notice_detail_content)).getText().toString().contains("消防演练"));
    }
}
