/*
 * Tests the exam lists: the grade list with its status badges, what a tap does for each status,
 * paging, and reloading when the screen comes back, plus the final-exam list, which uses the same
 * list view id. Exams.tap returns the started intent, or null when a row only shows a dialog,
 * whose text dialogMessage reads. assertOpensDetail checks that an intent opens
 * ExamGradeDetailActivity with the expected exam and isExam flag.
 */
package com.pelmevik.bosch.exam;

import static com.pelmevik.bosch.exam.Exams.assertBadge;
import static com.pelmevik.bosch.exam.Exams.dialogMessage;
import static com.pelmevik.bosch.exam.Exams.row;
import static com.pelmevik.bosch.exam.Exams.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.exam.activity.ExamFinalActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeDetailActivity;
import com.pelmevik.bosch.exam.bean.ExamGradeList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamListTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    private static void assertOpensDetail(Intent intent, String title, boolean isExam) {
        assertEquals(ExamGradeDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, ((ExamGradeList) intent.getSerializableExtra("data")).getExamTitle());
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // matching by chance.
        assertEquals(isExam, intent.getBooleanExtra("isExam", !isExam));
    }

    @Test
    public void gradeListShowsDatesAndBadgesAndTapsByStatus() {
        ExamGradeActivity hub = Exams.gradeHub("zhangsan", "123456").get();
        ListView list = (ListView) hub.findViewById(R.id.lv_exam_grade_list);
        // The first page holds 10 exams.
        assertEquals(10, list.getAdapter().getCount());
        ExamGradeList first = (ExamGradeList) list.getAdapter().getItem(0);
        // List rows join the times with "至" and no spaces; item 0 is that same exam, as the last
        // check of the next test shows.
        assertEquals(first.getStartTime() + "至" + first.getEndTime(), Exams.text(row(list, "质量管理等级考试"), R.id.tv_exam_grade_time));
        // An exam not yet started shows a gray badge with no text, and an open one shows the plain
        // badge.
        assertBadge(row(list, "质量管理等级考试"), R.drawable.exam_btn_gray, "");
        assertBadge(row(list, "安全生产等级考试（初级）"), R.drawable.exam_btn, "");
        assertBadge(row(list, "叉车操作等级考试"), R.drawable.exam_b_waiting1, "待批阅");
        assertBadge(row(list, "起重作业等级考试"), R.drawable.exam_b_over, "已过期");

        // Of these four, only the open exam leads to the detail screen; the other three show a
        // dialog and start nothing.
        assertNull(tap(hub, list, "质量管理等级考试"));
        assertEquals("该考试尚未开始，请耐心等待。", dialogMessage());
        assertNull(tap(hub, list, "叉车操作等级考试"));
        assertEquals("正在批阅中，请耐心等待结果！", dialogMessage());
        assertNull(tap(hub, list, "起重作业等级考试"));
        assertEquals("您未参与这次考试，请联系管理员补考。", dialogMessage());
        assertOpensDetail(tap(hub, list, "安全生产等级考试（初级）"), "安全生产等级考试（初级）", true);
    }

    @Test
    public void loadMoreRefreshAndComingBackShowFirstPage() {
        ActivityController<ExamGradeActivity> controller = Exams.gradeHub("zhangsan", "123456");
        ExamGradeActivity hub = controller.get();
        ListView list = (ListView) hub.findViewById(R.id.lv_exam_grade_list);
        // Going by the counts that follow, a negative drag loads the next page and a positive one
        // refreshes.
        Exams.pull(list, -300);
        TestServer.await(() -> list.getAdapter().getCount() == 12, 10000);
        // The second page adds a failed exam and a passed one, each with a score badge.
        assertBadge(row(list, "化学品安全等级考试"), R.drawable.exam_b_fail, "0.0分");
        assertBadge(row(list, "焊接作业等级考试"), R.drawable.exam_b_pass, "100.0分");
        // A passed exam opens the detail screen with isExam false.
        assertOpensDetail(tap(hub, list, "焊接作业等级考试"), "焊接作业等级考试", false);

        // Clearing old toasts makes the wait see only the toast from this pull.
        ShadowToast.reset();
        Exams.pull(list, -300);
        TestServer.await(() -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());
        assertEquals(12, list.getAdapter().getCount());
        Exams.pull(list, 300);
        TestServer.await(() -> list.getAdapter().getCount() == 10, 10000);

        // after a load-more, coming back to the list (e.g. from an exam) shows page 1 again, not only the last page
        Exams.pull(list, -300);
        TestServer.await(() -> list.getAdapter().getCount() == 12, 10000);
        // A full stop and restart must reload the list from page 1 instead of keeping the 12
        // loaded items.
        controller.pause().stop().restart().start().resume();
        // The test waits for the count to change away from 12, then checks that it is exactly 10.
        TestServer.await(() -> list.getAdapter().getCount() != 12, 10000);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("质量管理等级考试", ((ExamGradeList) list.getAdapter().getItem(0)).getExamTitle());
    }

    @Test
    public void finalExamsListTheFinalType() {
        // This list screen is built directly, so the user must be signed in first.
        TestServer.signIn("zhangsan", "123456");
        ExamFinalActivity hub = Robolectric.buildActivity(ExamFinalActivity.class).setup().get();
        ListView list = (ListView) hub.findViewById(R.id.lv_exam_grade_list);
        TestServer.await(() -> list.getAdapter() != null, 10000);
        assertEquals(2, list.getAdapter().getCount());
        assertBadge(row(list, "年度安全知识考试"), R.drawable.exam_b_waiting1, "待批阅");
        assertBadge(row(list, "新员工结业考试"), R.drawable.exam_b_over, "已过期");
        // A final exam awaiting grading opens the detail screen with isExam true, while a
        // grade-list exam with the same badge only shows a dialog.
        assertOpensDetail(tap(hub, list, "年度安全知识考试"), "年度安全知识考试", true);
        assertNull(tap(hub, list, "新员工结业考试"));
        assertEquals("您未参与这次考试，请联系管理员补考。", dialogMessage());
    }
}
