/*
 * Robolectric tests of the study history screen and the face course screen. Both are opened from a
 * row of the my tab through Personal.open, each under its own account on a test server reset once
 * per class. The study history test switches between the two record lists and pages with pulls. It
 * then opens a course from a row. The face course test checks both tabs' titles and waits for each
 * tab's rows.
 */
package com.pelmevik.bosch.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.course.view.CourseDetailActivity;
import com.pelmevik.bosch.personal.activity.PersonalFaceCourseActivity;
import com.pelmevik.bosch.personal.activity.PersonalStudyHistoryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCoursesTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    @Test
    public void studyHistoryListsRequiredAndElectiveRecordsAndOpensTheCourse() {
        TestServer.signIn("wangwu", "wangwu123");
        PersonalStudyHistoryActivity history = Personal.open(PersonalStudyHistoryActivity.class, R.id.personal_study_history);
        ListView list = (ListView) history.findViewById(R.id.lv_course_study_history);
        // The adapter stays null until the server's data arrives, so its presence marks the first
        // load.
        TestServer.await(() -> list.getAdapter() != null, 10000);
        assertFalse(Personal.texts(list, R.id.tv_course_name).contains("质量工具七法"));

        // Tapping the other filter installs a new adapter, so waiting for a different instance
        // signals that the elective records have loaded.
        Object required = list.getAdapter();
        history.findViewById(R.id.school_leave_teacher_resolved).performClick();
        TestServer.await(() -> list.getAdapter() != required, 10000);
        int at = Personal.texts(list, R.id.tv_course_name).indexOf("质量工具七法");
        View row = Personal.row(list, at);
        int progress = ((ProgressBar) row.findViewById(R.id.pb_course_study_progress)).getProgress();
        assertTrue(progress > 0);
        // The progress label must be the bar's value followed by a percent sign.
        assertEquals(progress + "%", Personal.text(row, R.id.tv_course_study_progress));

        int rows = Personal.rows(list);
        // A pull at the end loads more; the toast shows there was none, and the row count must
        // stay the same.
        Personal.pull(list, -200);
        TestServer.await(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(rows, Personal.rows(list));
        Personal.pull(list, 200);
        // A refresh must put the same course back at the same position.
        TestServer.await(() -> Personal.texts(list, R.id.tv_course_name).indexOf("质量工具七法") == at, 10000);

        Personal.row(list, at).performClick();
        Intent course = shadowOf(history).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The row opens the course detail screen and passes 4 as the int extra "data".
        assertEquals(4, course.getIntExtra("data", 0));
    }

    @Test
    public void faceCoursesShowSignUpAndSignInTabs() {
        TestServer.signIn("lisi", "lisi123");
        PersonalFaceCourseActivity face = Personal.open(PersonalFaceCourseActivity.class, R.id.personal_face_course);
        TabLayout tabs = (TabLayout) face.findViewById(R.id.tl_personal_face_course);
        assertEquals("培训报名", tabs.getTabAt(0).getText().toString());
        assertEquals("培训签到", tabs.getTabAt(1).getText().toString());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) face.findViewById(R.id.vp_personal_face_course)).getAdapter();
        // The sign-up tab must reach 2 rows, and selecting the sign-in tab must load 1 row.
        Personal.awaitRows((ListView) pages.getItem(0).getView().findViewById(R.id.lv_training_reg_list), 2);
        tabs.getTabAt(1).select();
        ListView signed = Personal.awaitRows((ListView) pages.getItem(1).getView().findViewById(R.id.lv_training_sign_list), 1);
        assertEquals("消防演练实操", Personal.text(Personal.row(signed, 0), R.id.tv_training_sign_title));
    }
}
