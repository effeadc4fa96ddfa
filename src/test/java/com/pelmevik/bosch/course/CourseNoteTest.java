/*
 * Tests course notes: writing one from the note screen the player opens, and listing, paging and
 * deleting notes in the course detail's notes tab. CourseDetails provides the open course, its
 * player and its tabs. note builds a fresh CoursePlayNoteActivity from the given intent on each
 * call, so every save attempt is a separate screen. The server is reset once per class, so both
 * tests see any notes the other has saved.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.course.bean.CourseNote;
import com.pelmevik.bosch.course.view.CoursePlayNoteActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CourseNoteTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /** Writes a note on the note screen the player opens, as a user types it. */
    private static CoursePlayNoteActivity note(Intent intent, String text, boolean share) {
        // Each call builds a new screen from the same intent, so a refused attempt leaves nothing
        // behind for the next one.
        CoursePlayNoteActivity a = Robolectric.buildActivity(CoursePlayNoteActivity.class, intent).setup().get();
        ((EditText) a.findViewById(R.id.et_note_content)).setText(text);
        ((CheckBox) a.findViewById(R.id.cb_course_play_note)).setChecked(share);
        // The save goes to the server, so callers check its outcome through the toast or
        // isFinishing rather than right after the click.
        a.findViewById(R.id.tv_note_save).performClick();
        return a;
    }

    private static ListView notes(CourseDetails d) {
        // Tab 1 is the notes tab; this waits only for an adapter to appear, not for any content.
        d.tab(1);
        ListView list = (ListView) d.activity.findViewById(R.id.lv_course_detail_note);
        TestServer.await(() -> list.getAdapter() != null, 10000);
        return list;
    }

    private static CourseNote row(ListView list, int i) {
        return (CourseNote) list.getAdapter().getItem(i);
    }

    /** The player's note button opens the note screen; an empty note is refused, a shared one is saved and heads the notes tab. */
    @Test
    public void playerNoteIsSavedAndListed() {
        CourseDetails d = CourseDetails.open("zhangsan", "123456", 1);
        d.play(0);
        // Enlarging the player and rotating to landscape brings up the controls that hold the note
        // button; the view is rotated back to portrait before the started intent is read.
        d.player.findViewById(R.id.ib_media_controller_enlarge).performClick();
        d.rotate("+land");
        d.player.findViewById(R.id.iv_player_note).performClick();
        d.rotate("+port");
        Intent intent = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(CoursePlayNoteActivity.class.getName(), intent.getComponent().getClassName());

        // Content made only of spaces counts as empty, so it is refused and the screen stays open.
        CoursePlayNoteActivity empty = note(intent, "  ", true);
        CourseDetails.awaitToast("请输入笔记内容");
        assertFalse(empty.isFinishing());
        // The box is checked here and the note later reads isOpen 0, while the next test leaves it
        // unchecked and reads isOpen 1.
        CoursePlayNoteActivity a = note(intent, "火场先报警再扑救", true);
        CourseDetails.awaitToast("笔记保存成功");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        ListView list = notes(d);
        // Handing back RESULT_OK and then cycling pause and resume makes the notes tab reload, so
        // the new note appears at the top.
        shadowOf(d.activity).receiveResult(intent, Activity.RESULT_OK, null);
        d.controller.pause().resume();
        TestServer.await(() -> "火场先报警再扑救".equals(row(list, 0).getContent()), 10000);
        assertEquals(0, (int) row(list, 0).getIsOpen());
        TestServer.await(() -> list.getChildCount() > 0, 5000);
        // The row's source label names the chapter of the item being played.
        assertEquals("来自 1.1 燃烧的条件", CourseDetails.text(list.getChildAt(0), R.id.tv_item_course_note_from));
    }

    /** Only one's own note offers deletion on a long press; after a delete (or any reload) the list starts again at page 1. */
    @Test
    public void longPressDeletesOwnNoteAndListRestartsAtPageOne() {
        CourseDetails d = CourseDetails.open("zhangsan", "123456", 1);
        d.play(0);
        // The intent is built directly, with the playing item as "data", instead of going through
        // the player's button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayNoteActivity.class).putExtra("data", d.player.getCurPlayerItem());
        for (int i = 1; i <= 10; i++) {
            CoursePlayNoteActivity a = note(intent, "笔记" + i, false);
            // Waiting for each screen to finish keeps the ten saves in order, so "笔记10", the last
            // one saved, heads the list.
            TestServer.await(a::isFinishing, 10000);
        }
        ListView list = notes(d);
        TestServer.await(() -> list.getCount() == 10 && "笔记10".equals(row(list, 0).getContent()), 10000);
        assertEquals(1, (int) row(list, 0).getIsOpen());
        // The list must sit at its last row, with nothing left to scroll, before the pull-up loads
        // the next page.
        list.setSelection(list.getCount() - 1);
        TestServer.await(() -> !list.canScrollVertically(1), 5000);
        // tab(1) is called again only to reach the notes fragment's refresh view.
        CourseLists.pull(d.tab(1).getView().findViewById(R.id.refresh), true);
        TestServer.await(() -> list.getCount() > 10, 10000);

        int others = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Records the index of the last row with this seeded content, which the test treats as
            // a note the user may not delete; it stays -1 if no row matches.
            others = "燃烧三要素：可燃物、助燃物、着火源。".equals(row(list, i).getContent()) ? i : others;
        }
        ShadowDialog.reset();
        // The listener is called directly with a null view, and the row index is passed as both
        // position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, others, others);
        assertNull(ShadowDialog.getLatestDialog());

        // Row 0 is the newest of the user's own notes.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CourseDetails.awaitToast("删除成功");
        // After the delete the list reloads from page 1: 10 items headed by "笔记9", not the 11 or
        // more that were loaded before.
        TestServer.await(() -> list.getCount() == 10 && "笔记9".equals(row(list, 0).getContent()), 10000);
    }
}
