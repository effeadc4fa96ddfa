/*
 * Tests course search: the search screen with its hot and history chips, the separate input screen
 * it starts for a result, and the result list. openSearch keeps the first intent in searchScreen,
 * so later calls rebuild the search screen without going back through the course tab; it also
 * resets search and results. input and chips read those fields, so every test calls openSearch
 * first. input runs one round trip through the input screen and, unless that screen cancelled,
 * waits for a new result adapter.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.view.CourseSearchActivity;
import com.pelmevik.bosch.course.view.SearchCourseActivity;
import com.pelmevik.bosch.course.view.SearchCourseFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CourseSearchTest {
    /**
     * Null until a test's first openSearch; JUnit creates a new instance for each test, so each
     * test enters through the course tab once.
     */
    private Intent searchScreen;
    private Activity search;
    private ListView results;

    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /** From the course tab's search icon, or again with the same intent: the search screen once its hot keys are in. */
    private void openSearch() {
        if (searchScreen == null) {
            Activity home = CourseLists.courseTab();
            home.findViewById(R.id.ib_course_search).performClick();
            searchScreen = shadowOf(home).getNextStartedActivity();
            assertEquals(CourseSearchActivity.class.getName(), searchScreen.getComponent().getClassName());
        }
        search = Robolectric.buildActivity(CourseSearchActivity.class, searchScreen).setup().get();
        results = (ListView) search.findViewById(R.id.rl_search_result);
        // Waits for at least one hot chip, which shows the hot keys have loaded.
        TestServer.await(() -> chips(R.id.course_search_hot_flow).size() > 0, 10000);
    }

    private List<String> chips(int flow) {
        ViewGroup g = (ViewGroup) search.findViewById(flow);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            // Each chip is taken to be a TextView placed directly in the flow group.
            out.add(((TextView) g.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** Taps the search bar, lets `act` work the input screen, and hands its result back; returns the input screen. */
    private Activity input(Consumer<Activity> act) {
        search.findViewById(R.id.course_search_search_linear).performClick();
        // The search bar hides as soon as it is tapped and shows again after a cancel.
        assertEquals(View.GONE, search.findViewById(R.id.course_search_search_linear).getVisibility());
        Intent open = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(SearchCourseActivity.class.getName(), open.getComponent().getClassName());
        Activity in = Robolectric.buildActivity(SearchCourseActivity.class, open).setup().get();
        act.accept(in);
        assertTrue(in.isFinishing());
        // The current adapter is kept before the result is delivered, because the wait below
        // compares adapters by identity.
        Object old = results.getAdapter();
        shadowOf(search).receiveResult(open, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
        // A cancelled input reloads nothing, so waiting for a new adapter would only run out the
        // timeout.
        if (shadowOf(in).getResultCode() != Activity.RESULT_CANCELED) {
            TestServer.await(() -> results.getAdapter() != old, 10000);
        }
        return in;
    }

    private static void type(Activity in, String text) {
        ((EditText) in.findViewById(R.id.course_search_edit)).setText(text);
    }

    private String course(int i) {
        return ((Course) results.getAdapter().getItem(i)).getCourseName();
    }

    @Test
    public void typedSearchListsMatchesJoinsHistoryAndCancelKeepsIt() {
        openSearch();
        assertTrue(chips(R.id.course_search_history_flow).isEmpty());
        input(in -> {
            type(in, "消防");
            TextView button = (TextView) in.findViewById(R.id.course_search_back);
            // Once text is entered, the back button reads "搜索" and works as the search button.
            assertEquals("搜索", button.getText().toString());
            button.performClick();
        });
        // Results are shown in the list, and the other view is hidden.
        assertEquals(View.GONE, search.findViewById(R.id.sv_search_result).getVisibility());
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(5, results.getAdapter().getCount());
        assertEquals("消防安全基础", course(0));
        assertEquals("消防", ((TextView) search.findViewById(R.id.course_search_search_text)).getText().toString());
        // The searched term becomes the only history chip.
        assertEquals("[消防]", chips(R.id.course_search_history_flow).toString());

        Object shown = results.getAdapter();
        // The input screen opens with the last term filled in; tapping the button without changing
        // it cancels, as the result code checked below shows.
        Activity in = input(i -> {
            assertEquals("消防", ((EditText) i.findViewById(R.id.course_search_edit)).getText().toString());
            i.findViewById(R.id.course_search_back).performClick();
        });
        assertEquals(Activity.RESULT_CANCELED, shadowOf(in).getResultCode());
        assertEquals(View.VISIBLE, search.findViewById(R.id.course_search_search_linear).getVisibility());
        // The very same adapter object is still in place, so nothing was reloaded.
        assertSame(shown, results.getAdapter());

        input(i -> {
            type(i, "没有这门课");
            i.findViewById(R.id.course_search_back).performClick();
        });
        // A search with no match shows the no-data image and hides the list.
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_course_search_nodata).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void historyAndHotChipsSearchAgainAndClearEmptiesHistory() {
        openSearch();
        input(in -> {
            type(in, "Excel");
            in.findViewById(R.id.course_search_back).performClick();
        });
        // A newly built search screen still lists the term, so history outlives the activity; the
        // wait lets it load.
        openSearch();
        TestServer.await(() -> chips(R.id.course_search_history_flow).size() == 1, 5000);
        assertEquals("[Excel]", chips(R.id.course_search_history_flow).toString());
        ((ViewGroup) search.findViewById(R.id.course_search_history_flow)).getChildAt(0).performClick();
        TestServer.await(() -> results.getAdapter() != null, 10000);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Excel 数据处理", course(0));

        openSearch();
        TestServer.await(() -> chips(R.id.course_search_history_flow).size() == 1, 5000);
        // Clear empties the flow at once, and reopening the screen shows the history stays empty.
        search.findViewById(R.id.course_search_history_clear).performClick();
        assertTrue(chips(R.id.course_search_history_flow).isEmpty());
        openSearch();
        assertTrue(chips(R.id.course_search_history_flow).isEmpty());
        // The chip is found by its text because the hot list comes from the server; if the text
        // were absent, indexOf would return -1 and getChildAt would return null.
        int chip = chips(R.id.course_search_hot_flow).indexOf("沟通");
        ((ViewGroup) search.findViewById(R.id.course_search_hot_flow)).getChildAt(chip).performClick();
        TestServer.await(() -> results.getAdapter() != null, 10000);
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("高效沟通", course(0));
    }

    @Test
    public void emptySearchListsEveryCourseAndANewSearchStartsAtPageOne() {
        openSearch();
        // Triggering the search action on an empty field returns RESULT_NULL and lists every
        // course, 10 to a page, and nothing is added to history.
        Activity in = input(i -> ((EditText) i.findViewById(R.id.course_search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH));
        assertEquals(SearchCourseFragment.RESULT_NULL, shadowOf(in).getResultCode());
        assertEquals(10, results.getAdapter().getCount());
        assertTrue(chips(R.id.course_search_history_flow).isEmpty());
        CourseLists.pull(search.findViewById(R.id.refresh), true);
        // Loading more brings the total to 18, which is the whole course list across two pages.
        TestServer.await(() -> results.getAdapter().getCount() == 18, 10000);

        input(i -> {
            type(i, "安全");
            i.findViewById(R.id.course_search_back).performClick();
        });
        // A new term starts again at page 1 with 10 results, even though 18 were loaded before.
        assertEquals(10, results.getAdapter().getCount());
        assertEquals("安全用电常识", course(0));
    }
}
