package com.pelmevik.bosch.course;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elleza.coursewareplayer.view.PlayerView;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.course.adpter.CourseLessonAdapter;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.view.CourseDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A signed-in user's course detail screen (opened as the course list opens it) and what the tests read from it. */
final class CourseDetails {
    /**
     * Kept so rotate() can apply a configuration change.
     */
    final ActivityController<CourseDetailActivity> controller;
    final CourseDetailActivity activity;
    final PlayerView player;
    final ViewPager pager;

    private CourseDetails(int courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("data", courseId);
        controller = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        activity = controller.get();
        player = (PlayerView) activity.findViewById(R.id.pv_course_detail_play);
        pager = (ViewPager) activity.findViewById(R.id.vp_course_detail);
        // The pager gets its adapter only once the detail has loaded.
        TestServer.await(() -> pager.getAdapter() != null, 10000);
    }

    static CourseDetails open(String user, String password, int courseId) {
        TestServer.signIn(user, password);
        // Clear earlier toasts and started activities so awaitToast and getNextStartedActivity see
        // only this screen's.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return new CourseDetails(courseId);
    }

    /** Opens the same course again as the signed-in user, a fresh load from the server. */
    CourseDetails reopen() {
        // No new sign-in, so the stored session is reused.
        return new CourseDetails(activity.getIntent().getIntExtra("data", 0));
    }

    Fragment tab(int i) {
        ((TabLayout) activity.findViewById(R.id.tl_course_detail)).getTabAt(i).select();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
    }

    /** The contents list once its rows are drawn. */
    ListView lessons() {
        ListView list = (ListView) activity.findViewById(R.id.lv_course_detail_lesson);
        // Wait until every row is drawn, so any row index can be tapped.
        TestServer.await(() -> list.getChildCount() > 0 && list.getChildCount() == list.getCount(), 10000);
        return list;
    }

    /** Taps contents row i (once the screen has started the current lesson itself) and waits until the player holds its files. */
    void play(int row) {
        ListView list = lessons();
        CourseChapter current = ((CourseLessonAdapter) list.getAdapter()).getCurCourseLesson();
        // A current lesson of type 0 is started by the screen itself. Waiting for that first keeps
        // `before` from being null, so the screen's own start is not taken for the tapped row's.
        if (current != null && current.getType() == 0) {
            TestServer.await(() -> player.getCurPlayerItem() != null, 10000); // the screen's own start of the current lesson
        }
        Object before = player.getCurPlayerItem();
        list.getChildAt(row).performClick();
        TestServer.await(() -> player.getCurPlayerItem() != before, 10000);
    }

    /** The device turning as the player asked (the screen handles the change itself). */
    void rotate(String orientation) {
        // Run pending work before the change, and the change's follow-up after it.
        ShadowLooper.idleMainLooper();
        RuntimeEnvironment.setQualifiers(orientation);
        controller.configurationChange();
        ShadowLooper.idleMainLooper();
    }

    void back() {
        // Calls onKeyDown directly and then idles, so the handling completes before the test reads
        // the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    /** A view of the popup window shown last. */
    static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }
}
