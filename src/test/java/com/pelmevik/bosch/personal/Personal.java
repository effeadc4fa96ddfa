package com.pelmevik.bosch.personal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared steps of the personal-area tests. */
final class Personal {
    private Personal() {
    }

    /** As on a device, URLConnection.getContent() answers a picture with its stream (the desktop JVM makes an AWT image source). */
    static void deviceUrlContent() {
        // URLConnection accepts a content handler factory only once per JVM and throws an Error on
        // any later call, so each test class can call this and a repeat is ignored.
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws java.io.IOException {
                    // The handler answers every content type with the raw stream, the form the
                    // picture loaders expect on a device.
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySetInThisJvm) {
            // nothing to do
        }
    }

    /** Opens the home screen, taps the my tab and waits for the user's name. */
    static ActivityController<HomeActivity> myTab() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.activity_home_radio_my).performClick();
        // The user's name is filled only after the server answers, so waiting for non-empty text
        // shows the my tab has loaded.
        TestServer.await(() -> home.findViewById(R.id.personal_user_name) != null
                && text(home, R.id.personal_user_name).length() > 0, 10000);
        return controller;
    }

    /** Taps a view of a screen, checks which screen it starts and opens that one. */
    static <T extends Activity> T open(Activity from, View view, Class<T> screen) {
        view.performClick();
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen of a row of the my tab. */
    static <T extends Activity> T open(Class<T> screen, int row) {
        HomeActivity home = myTab().get();
        return open(home, home.findViewById(row), screen);
    }

    /**
     * Waits up to 10 s for the image view to hold a bitmap exactly this wide, so a placeholder of
     * another size does not count as the loaded picture.
     */
    static void awaitPicture(View view, int width) {
        ImageView image = (ImageView) view;
        TestServer.await(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == width, 10000);
    }

    /**
     * Gives -1 while the list has no adapter, so waiting for 0 rows cannot pass before the first
     * load.
     */
    static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    static ListView awaitRows(ListView list, int rows) {
        TestServer.await(() -> rows(list) == rows, 10000);
        return list;
    }

    /** The row's view as the list's adapter builds it. */
    static View row(ListView list, int position) {
        // Builds a fresh view with no recycled view, so rows scrolled off screen can be read as
        // well.
        return list.getAdapter().getView(position, null, list);
    }

    /** The text of a view in every row of the list. */
    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Pulls the list down (dy > 0: refresh) or up at its end (dy < 0: load more), then waits out the 3 s delay. */
    static void pull(ListView list, float dy) {
        // A positive direction means down. For dy < 0 the list is first scrolled to its end so the
        // pull happens past the last row; for dy > 0 it is scrolled to the top.
        int direction = dy < 0 ? 1 : -1;
        while (list.canScrollList(direction)) {
            list.scrollListBy(direction * list.getHeight() / 2);
        }
        // The touches go to the list's parent, the view that reacts to the pull.
        View refresh = (View) list.getParent();
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        // For example, dy = -200 moves the finger from y 200 to y 0, and dy = 200 moves it from y
        // 200 to y 400.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200 + dy, 0));
        // Runs the main looper 3 s ahead so the delayed load actually runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
