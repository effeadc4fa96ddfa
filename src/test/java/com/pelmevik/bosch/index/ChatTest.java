/*
 * Drives the support chat opened from the home page. The history puts the user's messages on the
 * right and others' on the left, and pull-to-refresh adds older pages until the server has none
 * left. Text with an emoji is sent and still there after reopening, while blank text is refused.
 * Photo, voice and video messages are uploaded and become bubbles that open a preview, play, or
 * open the full-screen player. Picker and recorder output is fed in by hand: a picked file as an
 * activity result, a recording through AudioRecordButton's private listener, and a video through
 * new intents. New rows are awaited through the adapter's ReplyChat list, while on-screen rows are
 * checked through the ListView after scrolling.
 */
package com.pelmevik.bosch.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.soloader.SoLoader;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.common.plugin.media.EasyVideoFullActivity;
import com.pelmevik.bosch.common.plugin.showphoto.PreviewActivity;
import com.pelmevik.bosch.index.adpter.ChatAdapter;
import com.pelmevik.bosch.index.bean.ReplyChat;
import com.pelmevik.bosch.index.view.AudioRecordButton;
import com.pelmevik.bosch.index.view.ContactActivity;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import mabeijianxi.camera.MediaRecorderActivity;
import mabeijianxi.camera.VCamera;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @BeforeClass
    public static void server() {
        // One server serves every test. Tests that send messages take the row count at their start
        // instead of assuming a fixed number.
        TestServer.fresh();
    }

    /** Signs in and opens the chat from the home page. */
    static ActivityController<ContactActivity> openChat(String user, String password) {
        TestServer.signIn(user, password);
        return chatFromHome();
    }

    /** Taps the home page's support row (permissions granted) and waits for the history. */
    static ActivityController<ContactActivity> chatFromHome() {
        SoLoader.setInTestMode();
        // Grants the audio, storage and camera permissions up front, so the chat opens without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_main_support).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ContactActivity> chat = Robolectric.buildActivity(ContactActivity.class, open).setup();
        // The list gets its adapter once the history has arrived.
        TestServer.await(() -> list(chat.get()).getAdapter() != null, 10000);
        return chat;
    }

    static ListView list(Activity chat) {
        return (ListView) chat.findViewById(R.id.lv_contact_list);
    }

    static List<ReplyChat> rows(Activity chat) {
        // Reads the adapter's backing list directly, so the count and content can be checked
        // before any row is drawn.
        return ((ChatAdapter) list(chat).getAdapter()).getReplyChats();
    }

    /** The row the user sees for that position, scrolled into view. */
    static View row(Activity chat, int position) {
        ListView list = list(chat);
        list.setSelection(position);
        // Waits until layout has settled and the position lies inside the visible range, because
        // getChildAt uses offsets from the first visible row.
        TestServer.await(() -> !list.isLayoutRequested() && list.getFirstVisiblePosition() <= position
                && position < list.getFirstVisiblePosition() + list.getChildCount(), 10000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void pull(Activity chat) {
        list(chat).setSelection(0);
        // Running the main looper applies the scroll to the top before the gesture begins.
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = chat.findViewById(R.id.refresh);
        long t = SystemClock.uptimeMillis();
        // Down, move and up on the refresh container at the same x, dragging 390 pixels downward
        // within 100 ms of event time.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** Where the chat caches the picture of a message's URL. */
    private static File cached(String url) {
        // The name is the last URL path segment, so a URL ending in "/a.png" maps to cache/a.png.
        return new File("/data/data/com.pelmevik.bosch/cache/" + url.substring(url.lastIndexOf('/') + 1));
    }

    private static void awaitBubble(Activity chat, int position) {
        // With before rows present, a new message lands at position before, so the wait is for
        // before + 1 rows.
        TestServer.await(() -> rows(chat).size() == position + 1, 10000);
    }

    @Test
    public void historyShowsOwnRightOthersLeftAndPullLoadsOlderUntilNoMore() {
        Activity chat = openChat("lisi", "lisi123").get();
        List<ReplyChat> rows = rows(chat);
        // The first page holds ten rows: position 8 is the user's and position 9 is the other
        // side's.
        assertEquals(10, rows.size());
        View mine = row(chat, 8);
        assertEquals("考试时间可以延长吗？", text(mine, R.id.tv_text_right));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_text_left).getVisibility());
        View theirs = row(chat, 9);
        assertEquals("考试时间由管理员设置，暂不支持延长。", text(theirs, R.id.tv_left_text));
        assertEquals(View.GONE, theirs.findViewById(R.id.ll_text_right).getVisibility());

        pull(chat);
        // The first pull puts two older rows in front, so the oldest message moves to index 0.
        TestServer.await(() -> rows(chat).size() == 12, 10000);
        assertEquals("请问在哪里查看学习记录？", rows(chat).get(0).getContent());
        pull(chat);
        // The second pull finds nothing older, shows a toast and leaves the count at 12.
        TestServer.await(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(12, rows(chat).size());
    }

    @Test
    public void textWithEmojiIsSentAndKeptEmptyTextSendsNothing() {
        Activity chat = openChat("wangwu", "wangwu123").get();
        EditText input = (EditText) chat.findViewById(R.id.et_support_input);
        ImageView add = (ImageView) chat.findViewById(R.id.iv_support_add);
        int before = rows(chat).size();

        // With the input empty, the add button opens the attachment panel instead of sending.
        add.performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.softinput_add_layout).getVisibility());
        input.setText("   ");
        // Whitespace alone is enough to switch the icon to send, but pressing it only shows a
        // toast and adds no row.
        assertEquals(R.drawable.b_send, shadowOf(add.getDrawable()).getCreatedFromResId());
        add.performClick();
        TestServer.await(() -> "发送内容不能为空".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(before, rows(chat).size());

        input.setText("你好");
        // Putting the cursor at the end makes the emoji go after the existing text.
        input.setSelection(2);
        chat.findViewById(R.id.iv_support_face).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.softinput_emoji_layout).getVisibility());
        // Running the looper lets the emoji panel create its pages before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        GridView emojis = emojiGrid(chat.findViewById(R.id.softinput_emoji_layout));
        emojis.performItemClick(emojis.getAdapter().getView(0, null, emojis), 0, 0);
        String text = input.getText().toString();
        assertTrue(text.startsWith("你好") && text.length() > 2);
        add.performClick();
        awaitBubble(chat, before);
        assertEquals(text, text(row(chat, before), R.id.tv_text_right));
        // After a send the input is cleared and the button icon switches back to add.
        assertEquals("", input.getText().toString());
        assertEquals(R.drawable.b_add, shadowOf(add.getDrawable()).getCreatedFromResId());

        Activity reload = chatFromHome().get();
        List<ReplyChat> held = rows(reload);
        // After reopening, the sent text is second to last, and the last row sits on the left, as
        // a message from the other side.
        assertEquals(text, held.get(held.size() - 2).getContent());
        assertEquals(View.VISIBLE, row(reload, held.size() - 1).findViewById(R.id.ll_text_left).getVisibility());
    }

    /** The emoji panel's first page that has emojis. */
    private static GridView emojiGrid(View view) {
        // Depth-first search that returns the first GridView with items, or null when the tree has
        // none.
        if (view instanceof GridView && ((GridView) view).getCount() > 0) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView grid = emojiGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void pickedPhotoIsUploadedSentAndOpensPreview() throws IOException {
        Activity chat = openChat("wangwu", "wangwu123").get();
        int before = rows(chat).size();
        chat.findViewById(R.id.iv_support_add).performClick();
        chat.findViewById(R.id.btn_contact_photo).performClick();
        // The photo button starts the image picker for a result, and that request is what the
        // result is delivered against.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ImagesSelectorActivity.class.getName(), pick.getComponent().getClassName());

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File photo = File.createTempFile("chat_photo", ".png", dcim);
        // Writes a real 64×48 PNG into the public DCIM folder. Its path goes back under
        // "selector_results", the picker's result key.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getAbsolutePath());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", picked));

        int at = before;
        awaitBubble(chat, at);
        ReplyChat sent = rows(chat).get(at);
        // Type 1 is a picture, and its content is a server URL ending in the picked file's name.
        assertEquals(1, sent.getType().intValue());
        assertTrue(sent.getContent().startsWith(TestServer.start()) && sent.getContent().endsWith(photo.getName()));
        View row = row(chat, at);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_image_right).getVisibility());
        ImageView image = (ImageView) row.findViewById(R.id.tv_image_right);
        // The thumbnail is loaded asynchronously, so the test waits for the drawable.
        TestServer.await(() -> image.getDrawable() != null, 10000);

        list(chat).performItemClick(row, at, at);
        Intent preview = shadowOf(chat).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview receives the cached copy's path, derived from the URL's last segment.
        assertEquals(cached(sent.getContent()).getPath(), preview.getStringArrayListExtra("paths").get(0));
    }

    @Test
    public void recordedVoiceIsUploadedSentAndPlaysOnTap() throws Exception {
        Activity chat = openChat("wangwu", "wangwu123").get();
        int before = rows(chat).size();
        chat.findViewById(R.id.iv_support_sound).performClick();
        AudioRecordButton button = (AudioRecordButton) chat.findViewById(R.id.arb_support_sound);
        assertEquals(View.VISIBLE, button.getVisibility());

        File clip = new File(chat.getCacheDir(), "clip.amr");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            // The recording is an AMR header followed by 320 zero bytes, enough to act as an audio
            // file.
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[320]);
        }
        // The private mListener field is read by reflection so onFinish can be called just as a
        // finished recording would call it, here for 3.4 s.
        Field listener = AudioRecordButton.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((AudioRecordButton.AudioRecordFinishListener) listener.get(button)).onFinish(3.4f, clip.getAbsolutePath());

        int at = before;
        awaitBubble(chat, at);
        // Type 3 is voice, and the 3.4 s recording is labelled 3'.
        assertEquals(3, rows(chat).get(at).getType().intValue());
        View row = row(chat, at);
        assertEquals("3'", text(row, R.id.text_length_right));

        List<MediaPlayer> players = new ArrayList<>();
        // Each player gets a 500 ms duration, and every created player is collected so the test
        // can inspect it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        list(chat).performItemClick(row, at, at);
        View anim = row.findViewById(R.id.voice_anim_right);
        // The tap starts the voice animation at once, before the player starts.
        assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
        TestServer.await(() -> !players.isEmpty() && players.get(0).isPlaying(), 10000);
        // The player plays the URL stored in the row's content.
        assertEquals(DataSource.toDataSource(rows(chat).get(at).getContent()), shadowOf(players.get(0)).getDataSource());
        // Once the 500 ms playback ends, the animation background is swapped for one that is not
        // an AnimationDrawable.
        TestServer.await(() -> !(anim.getBackground() instanceof AnimationDrawable), 10000);
    }

    @Test
    public void recordedVideoIsUploadedSentAndOpensFullScreenPlayer() throws IOException {
        ActivityController<ContactActivity> controller = openChat("wangwu", "wangwu123");
        Activity chat = controller.get();
        int before = rows(chat).size();
        chat.findViewById(R.id.iv_support_add).performClick();
        chat.findViewById(R.id.btn_contact_video).performClick();
        // The video button starts the recorder screen directly, not for a result.
        assertEquals(MediaRecorderActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        File outside = new File(chat.getCacheDir(), "outside.mp4");
        // One file sits outside the recorder's cache path and one sits inside it, and both get
        // 2048 bytes.
        File video = new File(VCamera.getVideoCachePath(), "clip.mp4");
        for (File f : new File[]{outside, video}) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[2048]);
            }
        }
        // Registers a frame at time 1 for the clip, so a thumbnail can be taken from it.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 1, Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888));
        controller.newIntent(new Intent(chat, ContactActivity.class).putExtra("video_uri", outside.getAbsolutePath()));
        // Both paths are delivered through onNewIntent, the outside file first, yet the first new
        // row is the clip from the recorder's cache path.
        controller.newIntent(new Intent(chat, ContactActivity.class).putExtra("video_uri", video.getAbsolutePath()));

        int at = before;
        awaitBubble(chat, at);
        ReplyChat sent = rows(chat).get(at);
        // Type 2 is video.
        assertEquals(2, sent.getType().intValue());
        assertTrue(sent.getContent().endsWith(video.getName()));
        View row = row(chat, at);
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_video_right).getVisibility());

        list(chat).performItemClick(row, at, at);
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(EasyVideoFullActivity.class.getName(), play.getComponent().getClassName());
        // The full-screen player gets the same URL as the row's content.
        assertEquals(sent.getContent(), play.getStringExtra("plugin.video.url"));
        // A non-empty file exists at the cache path derived from that URL.
        assertTrue(cached(sent.getContent()).length() > 0);
    }
}
