/*
 * Walks through a course's Q&A tab: posting a question through CourseQACreateActivity, then
 * opening a seeded question in CourseQADetailActivity and adding an answer through a popup. Each
 * screen the tab starts is read from the shadow as an intent and built by hand. Results are handed
 * back with receiveResult, and the test waits for the tab to reload.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelmevik.bosch.course.CourseDetails.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.course.bean.CourseQuestionAnswer;
import com.pelmevik.bosch.course.view.CourseQACreateActivity;
import com.pelmevik.bosch.course.view.CourseQADetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseQATest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /** Asking (an empty question is refused) puts the question at the top of the list; a question's detail shows its answers and takes a new one. */
    @Test
    public void askAndAnswer() {
        CourseDetails d = CourseDetails.open("lisi", "lisi123", 1);
        View qa = d.tab(2).getView();
        ListView list = (ListView) qa.findViewById(R.id.lv_qa_comment_list);
        // Waits until the tab has rendered rows before any of them is read.
        TestServer.await(() -> list.getChildCount() >= 2, 10000);

        qa.findViewById(R.id.tv_course_qa_answer).performClick();
        Intent ask = shadowOf(d.activity).getNextStartedActivity();
        CourseQACreateActivity create = Robolectric.buildActivity(CourseQACreateActivity.class, ask).setup().get();
        // Publishing with nothing typed must be refused with a toast before the real question is
        // sent.
        create.findViewById(R.id.tv_qa_create_publish).performClick();
        CourseDetails.awaitToast("请输入内容");
        ((EditText) create.findViewById(R.id.et_qa_create_content)).setText("灭火器多久检查一次？");
        create.findViewById(R.id.tv_qa_create_publish).performClick();
        CourseDetails.awaitToast("发布成功");
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // A hand-built activity's result is not delivered on its own, so RESULT_OK is passed to
        // the tab to make it reload.
        shadowOf(d.activity).receiveResult(ask, Activity.RESULT_OK, null);
        TestServer.await(() -> "灭火器多久检查一次？".equals(text(list.getChildAt(0), R.id.tv_course_question_content)), 10000);
        assertEquals("李四", text(list.getChildAt(0), R.id.tv_course_qustion_create_name));
        // A new question starts with an answer count of 0.
        assertEquals("0", text(list.getChildAt(0), R.id.btn_course_question_count));

        // With the new question added at the top, the seeded question sits at adapter position 2.
        list.setSelection(2);
        TestServer.await(() -> list.getFirstVisiblePosition() > 0, 5000);
        // Child views are counted from the first visible row, so the adapter position is shifted
        // by getFirstVisiblePosition.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals("二氧化碳灭火器可以扑救电器火灾吗？", text(row, R.id.tv_course_question_content));
        // The answer count is read from the row instead of being fixed, so the later checks hold
        // whatever the seed data contains.
        int answers = Integer.parseInt(text(row, R.id.btn_course_question_count));
        row.performClick();
        // The row click starts the detail screen through the application, so the intent is taken
        // from the application's shadow rather than the activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseQADetailActivity.class.getName(), open.getComponent().getClassName());
        CourseQADetailActivity detail = Robolectric.buildActivity(CourseQADetailActivity.class, open).setup().get();
        View page = detail.getWindow().getDecorView();
        assertEquals("二氧化碳灭火器可以扑救电器火灾吗？", text(page, R.id.tv_qa_comment_title));
        ListView replies = (ListView) detail.findViewById(R.id.rl_qa_detail_comments);
        TestServer.await(() -> replies.getCount() == answers, 10000);
        assertEquals(answers + "条回答", text(page, R.id.tv_qa_detail_count));

        // Tapping the answer field opens a popup, whose views are reached through
        // CourseDetails.popup.
        detail.findViewById(R.id.et_answer_comment_content).performClick();
        ((EditText) CourseDetails.popup(R.id.et_content)).setText("电器火灾先断电。");
        CourseDetails.popup(R.id.btn_course_comment_submit).performClick();
        CourseDetails.awaitToast("添加成功");
        TestServer.await(() -> replies.getCount() == answers + 1, 10000);
        assertEquals((answers + 1) + "条回答", text(page, R.id.tv_qa_detail_count));
        // The new answer is added at the old count's index, which makes it the last item.
        assertEquals("电器火灾先断电。", ((CourseQuestionAnswer) replies.getAdapter().getItem(answers)).getContent());
    }
}
