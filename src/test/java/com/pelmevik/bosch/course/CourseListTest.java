/*
 * Drives the home screen's course tab against the test server and checks what the course list and
 * category grid show. openCourseTab fills the shared home and list fields, so it must run before
 * await, click or course, which all read list. click keeps the current adapter and waits for a
 * different instance, so a sort or tab button counts as done only once the list has a new adapter.
 * The server is reset once per class, so both tests run against the same server state.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.view.CourseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseListTest {
    /**
     * Set by openCourseTab and null until then, so every helper that reads it needs that call
     * first.
     */
    private HomeActivity home;
    private ListView list;

    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    private void openCourseTab() {
        home = CourseLists.courseTab();
        list = (ListView) home.findViewById(R.id.lv_course_list);
        // The first page is expected to hold exactly 10 courses, and openCourseTab blocks until
        // the adapter reports that count.
        await(10);
    }

    private void await(int n) {
        // The count must match exactly, so a list that jumps past n never ends the wait; the null
        // check covers the moment before the first adapter is set.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n, 10000);
    }

    /** Clicks a tab or sort button and waits for the list it reloads. */
    private void click(int id) {
        Object old = list.getAdapter();
        home.findViewById(id).performClick();
        // The adapters are compared by identity, so a button that changes the existing adapter's
        // data in place would never end this wait.
        TestServer.await(() -> list.getAdapter() != old, 10000);
    }

    private Course course(int i) {
        return (Course) list.getAdapter().getItem(i);
    }

    private String tile(GridView grid, int i) {
        View v = grid.getChildAt(i);
        // Joins the category name and its count label with one space, so "安全生产" and "10门课程" become
        // "安全生产 10门课程".
        return ((TextView) v.findViewById(R.id.tv_category_name)).getText() + " " + ((TextView) v.findViewById(R.id.tv_childCategory)).getText();
    }

    @Test
    public void courseTabListsCategoriesAndCoursesAndOpensOne() {
        openCourseTab();
        GridView grid = (GridView) home.findViewById(R.id.gv_coursecategory);
        // getChildCount counts laid-out tiles, so this waits for three rendered tiles rather than
        // three adapter items.
        TestServer.await(() -> grid.getChildCount() == 3, 10000);
        assertEquals("安全生产 10门课程", tile(grid, 0));
        assertEquals("质量管理 1门课程", tile(grid, 1));
        assertEquals("更多 11门课程", tile(grid, 2));
        assertEquals("精益生产入门", ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_name)).getText().toString());
        // In the default order, each createTimeStr compared as text must not be smaller than the
        // next one, so the newest comes first; this matches date order only if all strings share
        // one fixed-width format.
        for (int i = 1; i < 10; i++) {
            assertTrue(course(i - 1).getCreateTimeStr().compareTo(course(i).getCreateTimeStr()) >= 0);
        }

        // After this sort the list must still hold 10 courses, ordered by learner count from high
        // to low.
        click(R.id.tv_sts_zr_orderIndex);
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 1; i < 10; i++) {
            assertTrue(course(i - 1).getLearnUserCount() >= course(i).getLearnUserCount());
        }
        // Child 1 is the second visible row; with the list at its top this is adapter item 1,
        // whose course id must arrive as the int extra "data".
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(course(1).getCourseId(), detail.getIntExtra("data", 0));

        click(R.id.tv_sts_sc);
        // The favourites filter must return fewer than 10 courses, and each of them must have
        // isCollect equal to 1.
        assertTrue(list.getAdapter().getCount() < 10);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(1, (int) course(i).getIsCollect());
        }
    }

    @Test
    public void loadMorePagesToTheEndAndSwitchingStartsAtPageOne() {
        openCourseTab();
        View refresh = home.findViewById(R.id.refresh);
        // The first pull-up loads page 2, which adds one course at index 10.
        CourseLists.pull(refresh, true);
        await(11);
        assertEquals("触电急救", course(10).getCourseName());
        CourseLists.pull(refresh, true);
        // A second pull-up finds nothing more: the list keeps 11 items and a toast says so.
        TestServer.await(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(11, list.getAdapter().getCount());
        // A pull-down refreshes the list back to page 1's 10 items.
        CourseLists.pull(refresh, false);
        await(10);
        CourseLists.pull(refresh, true);
        await(11);
        // leaving the screen and coming back starts the list again at page 1
        new Instrumentation().callActivityOnPause(home);
        new Instrumentation().callActivityOnResume(home);
        await(10);
        assertEquals("精益生产入门", course(0).getCourseName());

        // This tab lists 7 courses, and the grid grows to six tiles, the last of which shows the
        // "更多" total.
        click(R.id.school_leave_teacher_resolved);
        assertEquals(7, list.getAdapter().getCount());
        GridView grid = (GridView) home.findViewById(R.id.gv_coursecategory);
        TestServer.await(() -> grid.getChildCount() == 6, 10000);
        assertEquals("外语学习 1门课程", tile(grid, 4));
        assertEquals("更多 7门课程", tile(grid, 5));
    }
}
