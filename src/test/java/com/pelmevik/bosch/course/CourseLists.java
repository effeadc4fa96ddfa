/*
 * Static helpers for the course tests. courseTab signs in, builds and sets up a HomeActivity,
 * switches to the course tab and returns once the course list has an adapter. pull simulates the
 * refresh gesture on a layout whose first child is the list.
 */
package com.pelmevik.bosch.course;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The course tab as zhangsan opens it; a finger's pull on a com.cjj.MaterialRefreshLayout (down at the list's top: refresh; up at its end: load more), then the 3 s the screens wait. */
final class CourseLists {
    private CourseLists() {
    }

    static HomeActivity courseTab() {
        TestServer.signIn("zhangsan", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.activity_home_radio_course).performClick();
        // The list is looked up on every poll because it may not exist until the course tab's view
        // is created; the wait needs only an adapter, not any particular count.
        TestServer.await(() -> home.findViewById(R.id.lv_course_list) != null
                && ((ListView) home.findViewById(R.id.lv_course_list)).getAdapter() != null, 10000);
        return home;
    }

    static void pull(View refresh, boolean more) {
        // If the first child is not a ListView, the gesture is still sent, but nothing is scrolled
        // first.
        View list = ((ViewGroup) refresh).getChildAt(0);
        if (list instanceof ListView) {
            ((ListView) list).setSelection(more ? ((ListView) list).getCount() - 1 : 0);
        }
        // Runs pending main-thread work so the new selection is applied before the touch events
        // arrive.
        ShadowLooper.idleMainLooper();
        // The drag starts at the layout's vertical middle and moves 200 px, upward for more and
        // downward for refresh.
        float y = refresh.getHeight() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, more ? y - 200 : y + 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, more ? y - 200 : y + 200, 0));
        // Advances the main looper by 3 seconds so that callbacks delayed by up to that long run
        // before pull returns.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
