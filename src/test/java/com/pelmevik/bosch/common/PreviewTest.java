/*
 * Drives PreviewActivity through Robolectric and inspects the ImageView pages of its ViewPager by
 * the width of the bitmap each one shows. open builds the intent the screen reads, and shown finds
 * the page whose bitmap has a given width. The first test writes three local PNGs of different
 * widths. It swipes away from one, checks that bitmap is recycled and decoded again on return,
 * then taps to close. The second test points at pictures on the test server and checks that a
 * loading dialog stays up until both pages have drawables.
 */
package com.pelmevik.bosch.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.plugin.showphoto.PreviewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /**
     * Puts the three extras the preview reads ("position", "paths", "shouldDown"). setup() takes
     * the activity through create, start and resume, so the pager exists before the caller looks
     * for it.
     */
    private static Activity open(ArrayList<String> paths, int position, boolean shouldDown) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class);
        intent.putExtra("position", position);
        intent.putStringArrayListExtra("paths", paths);
        intent.putExtra("shouldDown", shouldDown);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    /** The bitmap the page of that width shows, or null when no page shows it. */
    private static Bitmap shown(ViewPager pager, int width) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Every pager child is cast to ImageView holding a BitmapDrawable, and a child of
            // another kind would throw here rather than be skipped.
            BitmapDrawable drawable = (BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable();
            // Width is the key that tells pages apart. The first test writes pictures 40, 50 and
            // 60 pixels wide, so asking for 50 finds the middle one.
            if (drawable != null && drawable.getBitmap() != null && drawable.getBitmap().getWidth() == width) {
                return drawable.getBitmap();
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Sends a down and then an up at (20,20), 50 ms apart, in the view's own coordinates, so
        // the page sees a short tap.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
    }

    @Test
    public void localPicturesSwipeDecodeAgainAfterLeavingAndATapCloses() throws IOException {
        ArrayList<String> paths = new ArrayList<>();
        // Three pictures, each 30 high, are written to the app cache dir with distinct widths so
        // that shown() can pick out each page.
        for (int width : new int[]{40, 50, 60}) {
            File picture = File.createTempFile("picture", ".png", RuntimeEnvironment.getApplication().getCacheDir());
            ImageIO.write(new BufferedImage(width, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
            paths.add(picture.getAbsolutePath());
        }
        // Starting at position 1 makes pages 0 and 2 both neighbours, so all three are expected to
        // be built at once.
        Activity preview = open(paths, 1, false);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.plugin_show_pager);
        assertEquals(1, pager.getCurrentItem());
        Bitmap first = shown(pager, 40);
        assertTrue(first != null && shown(pager, 50) != null && shown(pager, 60) != null);

        // On page 2, page 0 is two steps away and its view is expected to go. The old bitmap must
        // then be recycled, not just detached.
        pager.setCurrentItem(2);
        TestServer.await(() -> shown(pager, 40) == null, 10000);
        assertTrue(first.isRecycled());
        // Coming back must decode the picture afresh: the new width-40 bitmap must not be
        // recycled.
        pager.setCurrentItem(0);
        TestServer.await(() -> shown(pager, 40) != null, 10000);
        assertFalse(shown(pager, 40).isRecycled());

        // A tap on a page is expected to finish the preview.
        tap(pager.getChildAt(0));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void urlsAreDownloadedInFullWhileADialogShows() {
        ArrayList<String> paths = new ArrayList<>();
        for (String name : Arrays.asList("slide1.png", "slide2.png")) {
            // Copies left in the app cache path are deleted so that the pictures must come from
            // the server.
            new File("/data/data/com.pelmevik.bosch/cache/" + name).delete();
            paths.add(TestServer.start() + "/pic/" + name);
        }
        Activity preview = open(paths, 0, true);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.plugin_show_pager);
        // Read straight after setup, so the loading dialog must already be showing once creation
        // returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在加载图片...", ((TextView) loading.findViewById(R.id.custom_dialog_textView)).getText().toString());
        // A width of 800 is what the test expects of a fully downloaded picture. Both pages must
        // have drawables, and the dialog must be gone, within the limit.
        TestServer.await(() -> shown(pager, 800) != null && pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null && !loading.isShowing(), 10000);
    }
}
