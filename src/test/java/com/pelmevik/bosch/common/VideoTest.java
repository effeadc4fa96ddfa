/*
 * Robolectric tests for the two full-screen video screens, each started by an intent carrying a
 * media URL from the local test server plus optional playing state and position. The exam screen
 * must resume at the given position and state, and return both as its result when closed by the
 * zoom button or by back. The chat screen plays at once unless the intent says otherwise, and
 * simply closes on zoom.
 */
package com.pelmevik.bosch.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.VideoView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.plugin.media.EasyVideoFullActivity;
import com.pelmevik.bosch.common.plugin.media.VideoFullActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Set once for the class from the test server's base address; both tests play this file.
     */
    private static String url;

    @BeforeClass
    public static void server() {
        url = TestServer.start() + "/media/video1.wav";
    }

    /**
     * Both screens use the same player id, so one lookup serves either activity.
     */
    private static VideoView player(Activity activity) {
        return (VideoView) activity.findViewById(R.id.plugin_video_play_videoView);
    }

    /** Opened as an exam question's player opens it: its playing state, position and URL. */
    private static VideoFullActivity examFullScreen(boolean playing, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFullActivity.class);
        intent.putExtra("plugin.video.playing", playing);
        intent.putExtra("plugin.video.position", position);
        intent.putExtra("plugin.video.url", url);
        return Robolectric.buildActivity(VideoFullActivity.class, intent).setup().get();
    }

    @Test
    public void examVideoContinuesAtItsPositionAndReturnsPositionAndState() {
        // Starts playing at 5000 ms; zoom must close the screen and hand back exactly 5000 and
        // playing=true.
        VideoFullActivity full = examFullScreen(true, 5000);
        assertEquals(url, shadowOf(player(full)).getVideoURIString());
        assertEquals(5000, player(full).getCurrentPosition());
        assertTrue(player(full).isPlaying());
        full.findViewById(R.id.plugin_video_zoom).performClick();
        ShadowActivity shadow = shadowOf(full);
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(5000, shadow.getResultIntent().getIntExtra("plugin.video.position", -1));
        assertTrue(shadow.getResultIntent().getBooleanExtra("plugin.video.playing", false));

        // Second case: paused at 0 and closed with back instead of zoom. The defaults of -1 and
        // true make a missing extra fail the assertions.
        VideoFullActivity paused = examFullScreen(false, 0);
        assertFalse(player(paused).isPlaying());
        paused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(paused.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(paused).getResultCode());
        assertEquals(0, shadowOf(paused).getResultIntent().getIntExtra("plugin.video.position", -1));
        assertFalse(shadowOf(paused).getResultIntent().getBooleanExtra("plugin.video.playing", true));
    }

    @Test
    public void chatVideoPlaysAtOnceAndZoomCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EasyVideoFullActivity.class);
        intent.putExtra("plugin.video.url", url);
        EasyVideoFullActivity full = Robolectric.buildActivity(EasyVideoFullActivity.class, intent).setup().get();
        assertEquals(url, shadowOf(player(full)).getVideoURIString());
        assertTrue(player(full).isPlaying());
        full.findViewById(R.id.plugin_video_zoom).performClick();
        assertTrue(full.isFinishing());

        // The same intent with playing set to false checks that the chat screen honours the flag
        // instead of always playing.
        intent.putExtra("plugin.video.playing", false);
        assertFalse(player(Robolectric.buildActivity(EasyVideoFullActivity.class, intent).setup().get()).isPlaying());
    }
}
