/*
 * Checks the exam detail screen opened from the grade list: its labels for an exam not yet taken,
 * the start button that closes it and opens ExamDetailActivity, and a start the server refuses.
 * Exams provides the signed-in list screen and finds rows by title. The detail screen gets its
 * data from the list's adapter item, so the expected dates and ids are read from that item rather
 * than written out.
 */
package com.pelmevik.bosch.exam;

import static com.pelmevik.bosch.exam.Exams.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeDetailActivity;
import com.pelmevik.bosch.exam.bean.ExamGradeList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamGradeDetailTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    @Test
    public void openExamShowsItsFiguresAndStarts() {
        ExamGradeActivity hub = Exams.gradeHub("zhangsan", "123456").get();
        ListView list = (ListView) hub.findViewById(R.id.lv_exam_grade_list);
        // Reads the same item the tap sends along, so its dates and senduserId can be compared
        // later.
        ExamGradeList exam = (ExamGradeList) list.getAdapter().getItem(Exams.indexOf(list, "安全生产等级考试（初级）"));
        ExamGradeDetailActivity detail = Robolectric.buildActivity(ExamGradeDetailActivity.class,
                Exams.tap(hub, list, "安全生产等级考试（初级）")).setup().get();
        assertEquals("安全生产等级考试（初级）", text(detail, R.id.tv_exam_grade_name));
        // The detail screen joins the start and end times with " 至 " including spaces, while the
        // list row joins them without spaces.
        assertEquals(exam.getStartTime() + " 至 " + exam.getEndTime(), text(detail, R.id.tv_exam_grade_date));
        assertEquals("30分钟", text(detail, R.id.tv_exam_grade_time));
        assertEquals("3次", text(detail, R.id.tv_exam_grade_count));
        assertEquals("100.0分", text(detail, R.id.tv_exam_grade_total));
        assertEquals("60分", text(detail, R.id.tv_exam_grade_pass));
        // Before any attempt, the score shows as "--".
        assertEquals("--分", text(detail, R.id.tv_test_grade));
        assertEquals("0/3", text(detail, R.id.tv_test_ranking));
        assertEquals("开始考试", text(detail, R.id.btn_test));

        // A successful start closes this screen, so the test waits for isFinishing before reading
        // the started intent.
        detail.findViewById(R.id.btn_test).performClick();
        TestServer.await(detail::isFinishing, 10000);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExamDetailActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets exam.from set to 1 and the exam's senduserId as exam.detail.id.
        assertEquals(1, next.getIntExtra("exam.from", 0));
        assertEquals(exam.getSenduserId().intValue(), next.getIntExtra("exam.detail.id", 0));
    }

    @Test
    public void startRefusedByServerShowsItsMessageAndStays() {
        ExamGradeActivity hub = Exams.gradeHub("zhangsan", "123456").get();
        ListView list = (ListView) hub.findViewById(R.id.lv_exam_grade_list);
        // The intent is built by hand with isExam true, because tapping this exam in the list only
        // shows a dialog; this lets the test press start against the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamGradeDetailActivity.class).putExtra("isExam", true)
                .putExtra("data", (ExamGradeList) list.getAdapter().getItem(Exams.indexOf(list, "质量管理等级考试")));
        ExamGradeDetailActivity detail = Robolectric.buildActivity(ExamGradeDetailActivity.class, intent).setup().get();
        // For this exam the ranking reads "--/2".
        assertEquals("--/2", text(detail, R.id.tv_test_ranking));
        // Clearing old toasts makes the wait below react only to the toast from this click.
        ShadowToast.reset();
        detail.findViewById(R.id.btn_test).performClick();
        TestServer.await(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("考试尚未开始", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        // A refused start leaves the screen open and starts no other activity.
        assertNull(shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.tv_exam_grade_detail_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
