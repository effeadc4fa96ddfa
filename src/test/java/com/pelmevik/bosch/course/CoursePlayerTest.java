/*
 * Robolectric tests of the course detail screen's player against the test server's courses,
 * signing in as different users through the CourseDetails helper. They cover image pages with
 * previous/next and progress reporting, video resume position, web pages and the exam row, and
 * full-screen chapter popups. They also cover back in landscape before any choice, a screen the
 * system recreates, and audio with swipe volume. Steps that wait on the server poll with
 * TestServer.await, while posted or timed UI work is advanced by idling the main looper.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elleza.coursewareplayer.view.PlayerView;
import com.elleza.coursewareplayer.view.SampleVideo;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.view.CourseDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoursePlayerTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /**
     * Searches inside the player view, not the whole activity.
     */
    private static View view(CourseDetails d, int id) {
        return d.player.findViewById(id);
    }

    /** Image pages resume at the recorded page and step with previous/next; back in portrait reports the page and closes. */
    @Test
    public void imagePagesStepAndRecordProgress() {
        // Course 2 has a recorded page for this user, so its first lesson opens at page 2 of 3
        // rather than 1.
        CourseDetails d = CourseDetails.open("lisi", "lisi123", 2);
        d.play(0);
        assertEquals("第2/3课", d.player.getPageNumText());
        // Images use the picture layout; the web view is removed from layout while the video view
        // only hides and keeps its space.
        assertEquals(View.VISIBLE, view(d, R.id.ll_player).getVisibility());
        assertEquals(View.GONE, view(d, R.id.wv_player).getVisibility());
        assertEquals(View.INVISIBLE, view(d, R.id.sv_player).getVisibility());
        TextView row = (TextView) d.lessons().getChildAt(0).findViewById(R.id.tv_item_course_lesson_up_title);
        // The lesson being played has its row title drawn in the selection colour.
        assertEquals(Color.parseColor("#0199d9"), row.getCurrentTextColor());

        view(d, R.id.ll_player_next).performClick();
        // The page change is posted, so the looper is idled before the counter is read.
        ShadowLooper.idleMainLooper();
        assertEquals("第3/3课", d.player.getPageNumText());
        view(d, R.id.ll_player_next).performClick();
        // Next on the last page stays put and only shows this toast.
        CourseDetails.awaitToast("已是最后一个");
        // From page 3, two presses reach page 1 and the third meets the first-page toast.
        for (int i = 0; i < 3; i++) {
            view(d, R.id.ll_player_prev).performClick();
        }
        CourseDetails.awaitToast("已是第一个");
        assertEquals("第1/3课", d.player.getPageNumText());

        // Back in portrait closes the screen, and the last broadcast is the study history for ware
        // 201 at page 1 of 3.
        d.back();
        assertTrue(d.activity.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(PlayerView.ACTION_STUDY_HISTORY, last.getAction());
        assertEquals(201, last.getIntExtra("wareId", 0));
        assertEquals(1, last.getIntExtra("progress", 0));
        assertEquals(3, last.getIntExtra("allprogress", 0));

        // The reopened course starts at page 1, the progress just reported, no longer at page 2.
        CourseDetails again = d.reopen();
        again.play(0);
        assertEquals("第1/3课", again.player.getPageNumText());
    }

    /** A video starts at its recorded second; replayed from the file popup it resumes where it was left (the mend: seconds, not ms). */
    @Test
    public void videoResumesWhereItWasLeft() {
        String url = TestServer.start() + "/media/video1.wav";
        // Robolectric's media player needs info registered for the URL: 60000 ms long with no
        // preparation delay, so playback can reach 30 s.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        CourseDetails d = CourseDetails.open("lisi", "lisi123", 1);
        d.play(1);
        SampleVideo video = (SampleVideo) view(d, R.id.sv_player);
        TestServer.await(() -> video.getCurrentState() == SampleVideo.CURRENT_STATE_PLAYING, 10000);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, view(d, R.id.ll_player).getVisibility());
        assertEquals(1, video.getCurrentPositionWhenPlaying() / 1000);
        // 29 s of virtual time moves the player from second 1 to second 30.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(30, video.getCurrentPositionWhenPlaying() / 1000);

        video.getFullscreenButton().performClick();
        ShadowLooper.idleMainLooper();
        video.getFileButton().performClick();
        GridView files = (GridView) CourseDetails.popup(R.id.gv_course_ware_chapter);
        // The file grid fills asynchronously; this course shows one file.
        TestServer.await(() -> files.getChildCount() == 1, 5000);
        files.getChildAt(0).performClick();
        TestServer.await(() -> video.getCurrentState() == SampleVideo.CURRENT_STATE_PLAYING, 10000);
        // Replaying the same file must keep 30 s rather than going back to the recorded 1 s.
        assertEquals(30, video.getCurrentPositionWhenPlaying() / 1000);

    }

    /** The exam row opens the exam; a web page goes to the X5 view; in full screen the chapter popup refuses the exam, plays a lesson. */
    @Test
    public void webPageExamRowAndChapterPopup() {
        CourseDetails d = CourseDetails.open("lisi", "lisi123", 1);
        // Row 2 of course 1 is the exam row; the exam screen is started with a positive exam id
        // and exam.from 0, awaited because it may follow a server reply.
        d.lessons().getChildAt(2).performClick();
        TestServer.await(() -> shadowOf(d.activity).peekNextStartedActivity() != null, 10000);
        Intent exam = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), exam.getComponent().getClassName());
        assertTrue(exam.getIntExtra("exam.detail.id", 0) > 0);
        assertEquals(0, exam.getIntExtra("exam.from", -1));

        // Lesson 0 of this course is a web page shown in the web view, with the picture layout
        // gone.
        d.play(0);
        WebView web = (WebView) view(d, R.id.wv_player);
        String page = TestServer.start() + "/ware/fire-basics.html";
        TestServer.await(() -> web.getVisibility() == View.VISIBLE && page.equals(web.getUrl()), 10000);
        assertEquals(View.GONE, view(d, R.id.ll_player).getVisibility());

        // Enlarge requests landscape and hides the detail screen's bottom bar.
        view(d, R.id.ib_media_controller_enlarge).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, d.activity.getRequestedOrientation());
        assertEquals(View.GONE, d.activity.findViewById(R.id.ll_course_detail_bottom).getVisibility());
        view(d, R.id.iv_player_chapter).performClick();
        ListView chapters = (ListView) CourseDetails.popup(R.id.lv_course_ware_chapter);
        TestServer.await(() -> chapters.getChildCount() == 3, 5000);
        // In the popup the exam entry only shows a toast and keeps the current item; entry 1 then
        // replaces it with a type 2 item for lesson 102.
        chapters.getChildAt(2).performClick();
        CourseDetails.awaitToast("请到目录列表画面考试。");
        Object web0 = d.player.getCurPlayerItem();
        chapters.getChildAt(1).performClick();
        TestServer.await(() -> d.player.getCurPlayerItem() != web0, 10000);
        assertEquals(2, d.player.getCurPlayerItem().getType());
        assertEquals(102, d.player.getCurPlayerItem().getLessonId());

        // With landscape qualifiers, back leaves full screen instead of closing: portrait is
        // requested and the bottom bar returns.
        d.rotate("+land");
        d.back();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, d.activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, d.activity.findViewById(R.id.ll_course_detail_bottom).getVisibility());
        d.rotate("+port");
        TextView row = (TextView) d.lessons().getChildAt(1).findViewById(R.id.tv_item_course_lesson_mid_title);
        // Back in portrait, row 1, the lesson chosen in the popup, ends up highlighted.
        TestServer.await(() -> row.getCurrentTextColor() == Color.parseColor("#0199d9"), 10000);
    }

    /** Back in landscape before any row is chosen leaves full screen and refreshes the contents; a locked row only explains. */
    @Test
    public void landscapeBackBeforeAnyChoiceAndLockedRow() {
        // Qualifiers are set before the screen is built, so it starts in landscape.
        RuntimeEnvironment.setQualifiers("+land");
        CourseDetails d = CourseDetails.open("wangwu", "wangwu123", 1);
        ListView list = (ListView) d.activity.findViewById(R.id.lv_course_detail_lesson);
        TestServer.await(() -> list.getAdapter() != null, 10000);
        Object before = list.getAdapter();
        // Back with nothing chosen keeps the screen open, requests portrait and sets a new
        // adapter, which the poll detects by identity.
        d.back();
        assertFalse(d.activity.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, d.activity.getRequestedOrientation());
        TestServer.await(() -> list.getAdapter() != before, 10000);
        d.rotate("+port");

        // For this user row 1 is locked: tapping only shows a toast and no item is loaded.
        d.lessons().getChildAt(1).performClick();
        CourseDetails.awaitToast("当前课时不可以学，请按顺序学习。");
        assertNull(d.player.getCurPlayerItem());
    }

    /** A screen the system builds anew (its tabs restored, not made again) plays a lesson chosen in its own player's chapter popup. */
    @Test
    public void recreatedScreenPlaysFromItsNewPlayer() {
        CourseDetails d = CourseDetails.open("lisi", "lisi123", 1);
        d.lessons();
        // recreate() builds a new activity instance, so every view below is looked up on it again.
        CourseDetailActivity again = d.controller.recreate().get();
        PlayerView player = (PlayerView) again.findViewById(R.id.pv_course_detail_play);
        // The pager adapter arrives after the server reply, then the restored lesson list fills.
        TestServer.await(() -> ((ViewPager) again.findViewById(R.id.vp_course_detail)).getAdapter() != null, 10000);
        ListView lessons = (ListView) again.findViewById(R.id.lv_course_detail_lesson);
        TestServer.await(() -> lessons.getChildCount() > 0, 10000);
        lessons.getChildAt(0).performClick();
        TestServer.await(() -> player.getCurPlayerItem() != null, 10000);
        // The chapter popup is opened from full screen on the new player, whose current item must
        // become lesson 102.
        player.findViewById(R.id.ib_media_controller_enlarge).performClick();
        ShadowLooper.idleMainLooper();
        player.findViewById(R.id.iv_player_chapter).performClick();
        ListView chapters = (ListView) CourseDetails.popup(R.id.lv_course_ware_chapter);
        TestServer.await(() -> chapters.getChildCount() == 3, 5000);
        chapters.getChildAt(1).performClick();
        TestServer.await(() -> player.getCurPlayerItem() != null && player.getCurPlayerItem().getLessonId() == 102, 10000);
    }

    /** Audio chosen in the chapter popup is set up over its picture and becomes the current row (id above 127); a swipe sets the volume. */
    @Test
    public void audioFromChapterPopupAndSwipeVolume() {
        // Course 2, lesson 0 is an image lesson; its popup lists two entries, and the second is
        // audio.
        CourseDetails d = CourseDetails.open("lisi", "lisi123", 2);
        d.play(0);
        view(d, R.id.ib_media_controller_enlarge).performClick();
        ShadowLooper.idleMainLooper();
        view(d, R.id.iv_player_chapter).performClick();
        ListView chapters = (ListView) CourseDetails.popup(R.id.lv_course_ware_chapter);
        TestServer.await(() -> chapters.getChildCount() == 2, 5000);
        chapters.getChildAt(1).performClick();
        // Audio is type 1: it is set up in the video view in normal state, with the picture view
        // shown over it.
        TestServer.await(() -> d.player.getCurPlayerItem().getType() == 1, 10000);
        SampleVideo video = (SampleVideo) view(d, R.id.sv_player);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(SampleVideo.CURRENT_STATE_NORMAL, video.getCurrentState());
        assertEquals(View.VISIBLE, view(d, R.id.iv_player).getVisibility());
        // The lesson list marks row 1 as the selected chapter.
        assertTrue(((CourseChapter) d.lessons().getAdapter().getItem(1)).isSelected());

        AudioManager audio = (AudioManager) d.activity.getSystemService(Context.AUDIO_SERVICE);
        // A 2000 px swipe up sets the music stream to its maximum and the volume toast to 100%;
        // the same swipe down then gives 0 and 0%.
        swipe(view(d, R.id.iv_player), -2000);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_volumn)).getText().toString());
        swipe(view(d, R.id.iv_player), 2000);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("0%", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_volumn)).getText().toString());
    }

    /**
     * One vertical drag at the view's right edge, x = width - 1, from y 100 to 100 + dy, so a
     * negative dy moves up. The looper is then idled so the volume toast is shown.
     */
    private static void swipe(View v, int dy) {
        float x = v.getWidth() - 1;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 100 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 100 + dy, 0));
        ShadowLooper.idleMainLooper();
    }
}
