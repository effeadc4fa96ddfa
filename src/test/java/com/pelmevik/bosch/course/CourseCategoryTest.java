/*
 * Covers the course category screens, from the hot-category grid on the home course tab, through
 * the list of all categories, to the category detail with its tabs and pager of course lists.
 * tapTile opens the course tab through CourseLists, waits for three tiles and returns the intent
 * that a tile starts. Each test then builds that activity from the intent. page() waits twice:
 * first until the fragment has a view, then until its list reaches an expected count, because the
 * lists fill after server replies. The names and counts asserted depend on the data the test
 * server returns.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseCategory;
import com.pelmevik.bosch.course.view.CourseCategoryAllActivity;
import com.pelmevik.bosch.course.view.CourseCategoryDetailActivity;
import com.pelmevik.bosch.course.view.CourseDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseCategoryTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /** Taps hot-category tile i on the course tab and returns the intent it starts. */
    private static Intent tapTile(int i) {
        HomeActivity home = CourseLists.courseTab();
        GridView grid = (GridView) home.findViewById(R.id.gv_coursecategory);
        // Exactly three tiles must be present before one is clicked. Tile 2 leads to the
        // all-categories list and tile 0 to a category detail.
        TestServer.await(() -> grid.getChildCount() == 3, 10000);
        grid.getChildAt(i).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each call yields
        // the next start.
        return shadowOf(home).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The course list of pager page i, once it has n courses. */
    private static ListView page(ViewPager pager, int i, int n) {
        // A one-element array lets the lambda store the view it fetched, since a captured local
        // must be effectively final.
        View[] page = new View[1];
        // The poll ends once getItem(i) returns a fragment whose view has been created.
        TestServer.await(() -> (page[0] = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()) != null, 10000);
        ListView list = (ListView) page[0].findViewById(R.id.lv_course_category_detail_list);
        // Waiting for an exact count, not just an adapter, makes sure the asserted items have
        // arrived.
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == n, 10000);
        return list;
    }

    @Test
    public void moreListsCategoriesWithChildrenAndAChildOpensItsTab() {
        Intent more = tapTile(2);
        assertEquals(CourseCategoryAllActivity.class.getName(), more.getComponent().getClassName());
        Activity all = Robolectric.buildActivity(CourseCategoryAllActivity.class, more).setup().get();
        ListView rows = (ListView) all.findViewById(R.id.lv_course_category_all);
        // Two parent rows are expected, each with a grid of its child categories.
        TestServer.await(() -> rows.getChildCount() == 2, 5000);
        assertEquals("安全生产", text(rows.getChildAt(0), R.id.tv_course_category_all_parent));
        assertEquals("质量管理", text(rows.getChildAt(1), R.id.tv_course_category_all_parent));
        GridView children = (GridView) rows.getChildAt(0).findViewById(R.id.gv_course_category_all);
        assertEquals("消防安全", text(children.getChildAt(0), R.id.tv_course_category_all_gv));

        // Tapping a parent's name starts a screen with that category as Serializable "data" and -1
        // under the key "postion". The test checks only the intent, without building that screen.
        rows.getChildAt(1).findViewById(R.id.tv_course_category_all_parent).performClick();
        Intent parent = shadowOf(all).getNextStartedActivity();
        assertEquals("质量管理", ((CourseCategory) parent.getSerializableExtra("data")).getName());
        assertEquals(-1, parent.getIntExtra("postion", 0));

        // The second child of the first parent closes the all-categories list and opens the detail
        // on that child's tab. Tab 0 is the parent's overall tab, so child 1 lands on tab 2.
        children.getChildAt(1).findViewById(R.id.tv_course_category_all_gv).performClick();
        assertTrue(all.isFinishing());
        Intent child = shadowOf(all).getNextStartedActivity();
        assertEquals(CourseCategoryDetailActivity.class.getName(), child.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CourseCategoryDetailActivity.class, child).setup().get();
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tl_course_category_detail);
        assertEquals(2, tabs.getSelectedTabPosition());
        assertEquals("用电安全", tabs.getTabAt(2).getText().toString());
        // Tab 2's page is expected to hold six courses, the first named as asserted.
        ListView list = page((ViewPager) detail.findViewById(R.id.vp_course_category_detail), 2, 6);
        assertEquals("安全用电常识", ((Course) list.getAdapter().getItem(0)).getCourseName());
    }

    @Test
    public void categoryDetailListsPagesSortsAndOpensACourse() {
        Intent intent = tapTile(0);
        Activity detail = Robolectric.buildActivity(CourseCategoryDetailActivity.class, intent).setup().get();
        assertEquals("安全生产", text(detail.getWindow().getDecorView(), R.id.tv_course_category_detail_title));
        TabLayout tabs = (TabLayout) detail.findViewById(R.id.tl_course_category_detail);
        // Three tabs: the leading overall tab plus the parent's two children.
        assertEquals(3, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("消防安全", tabs.getTabAt(1).getText().toString());
        ViewPager pager = (ViewPager) detail.findViewById(R.id.vp_course_category_detail);
        // The first load of page 0 shows ten courses.
        ListView list = page(pager, 0, 10);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();

        // CourseLists.pull with true is expected to add to the list, taking the count from 10 to
        // 11.
        CourseLists.pull(page.findViewById(R.id.refresh), true);
        TestServer.await(() -> list.getAdapter().getCount() == 11, 10000);
        // The sort button replaces the adapter, so waiting for a different instance tells when the
        // sorted list has arrived.
        Object old = list.getAdapter();
        page.findViewById(R.id.rb_sts_zr).performClick();
        TestServer.await(() -> list.getAdapter() != old, 10000);
        assertEquals(10, list.getAdapter().getCount());
        // Each adjacent pair must be non-increasing in learner count. For i from 1 to 9, item i-1
        // is compared with item i.
        for (int i = 1; i < 10; i++) {
            assertTrue(((Course) list.getAdapter().getItem(i - 1)).getLearnUserCount() >= ((Course) list.getAdapter().getItem(i)).getLearnUserCount());
        }

        list.getChildAt(0).performClick();
        Intent course = shadowOf(detail).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // The clicked course's id travels as the int extra "data", the same key CourseDetails uses
        // to open a course.
        assertEquals(((Course) list.getAdapter().getItem(0)).getCourseId(), course.getIntExtra("data", 0));
    }
}
