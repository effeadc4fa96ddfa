/*
 * Checks the screens that follow a finished exam. A taken grade exam's detail screen leads to a
 * score summary and then to a read-only pass through the given answers. An exercise result allows
 * another attempt until the entry limit, and then ends in a read-only screen that shows the
 * correct answers. Nothing launches activities by itself under Robolectric, so each step builds
 * the next screen from the intent the previous one started. Both tests run against the one server
 * state prepared before the class.
 */
package com.pelmevik.bosch.exam;

import static com.pelmevik.bosch.exam.Exams.page;
import static com.pelmevik.bosch.exam.Exams.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamResultTest {
    @BeforeClass
    public static void server() {
        // Runs once for the whole class, so the second test sees whatever the first one left on
        // the server.
        TestServer.fresh();
    }

    /**
     * Exams.submit drains the queue of started screens before it clicks, so the next started
     * activity here is the result screen that the submit opened.
     */
    private static ExamResultActivity submitAndShowResult(ExamDetailActivity exam) {
        Exams.submit(exam);
        return Robolectric.buildActivity(ExamResultActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
    }

    @Test
    public void takenGradeExamShowsResultWithClozeAndAnswerReview() {
        ExamGradeActivity hub = Exams.gradeHub("lisi", "lisi123").get();
        // The row must match the title exactly, or indexOf throws an AssertionError before any tap
        // happens.
        ExamGradeDetailActivity detail = Robolectric.buildActivity(ExamGradeDetailActivity.class,
                Exams.tap(hub, (ListView) hub.findViewById(R.id.lv_exam_grade_list), "安全生产等级考试（初级）")).setup().get();
        assertEquals("100.0分", text(detail, R.id.tv_test_grade));
        assertEquals("1/3", text(detail, R.id.tv_test_ranking));
        assertEquals("答卷详情", text(detail, R.id.btn_test));
        // The button starts the result screen and closes the detail screen, so the detail screen
        // is not left underneath it.
        detail.findViewById(R.id.btn_test).performClick();
        assertTrue(detail.isFinishing());
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The score arrives after the screen is set up, so the test waits for it before it reads
        // any of the other summary fields.
        TestServer.await(() -> text(result, R.id.tv_course_exam_score).equals("您的得分：100.0分"), 10000);
        assertEquals(View.VISIBLE, result.findViewById(R.id.course_exam_result_content).getVisibility());
        assertEquals("共 6 题", text(result, R.id.course_exam_result_totalCount));
        assertEquals("考试通过！", text(result, R.id.tv_course_is_pass));
        assertEquals("总分：100.0分", text(result, R.id.tv_course_total_score));
        assertEquals("答对：6", text(result, R.id.course_exam_result_rightCount));
        assertEquals("答错：0", text(result, R.id.course_exam_result_wrongCount));
        assertEquals("正确率：100%", text(result, R.id.course_exam_result_wrongRate));
        GridView grid = (GridView) result.findViewById(R.id.course_exam_result_grid);
        // Six questions give six grid cells, and the cell at position 1 reads "2", so the
        // numbering shown starts at 1.
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("2", text(grid.getAdapter().getView(1, null, grid), R.id.course_exam_result_item));
        // For an exam already taken, the retry and end buttons stay hidden, and only the detail
        // link leads on.
        assertEquals(View.GONE, result.findViewById(R.id.btn_test_again).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.btn_test_end).getVisibility());

        result.findViewById(R.id.course_exam_result_detail).performClick();
        // The answer detail reuses ExamDetailActivity, with its submit control made INVISIBLE
        // rather than GONE.
        ExamDetailActivity review = Robolectric.buildActivity(ExamDetailActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        assertEquals(View.INVISIBLE, review.findViewById(R.id.course_exam_submit_text).getVisibility());
        // Page 0 holds the cloze question, which has no options list, so the first single-choice
        // page is index 1.
        View single = page(review, 1);
        assertEquals("该题得分：20.0分", text(single, R.id.exam_detail_base_myScore));
        assertEquals("你的答案：A", text(single, R.id.exam_detail_base_myAnswer));
        assertEquals("正确答案：A", text(single, R.id.exam_detail_base_rightAnswer));
        assertEquals("试题解析：应立即报警并组织人员疏散。", text(single, R.id.exam_detail_base_analyse));
        ListView options = Exams.answers(review, 1);
        // The options list is disabled, so the stored answer A can be seen as checked but cannot
        // be changed.
        assertFalse(options.isEnabled());
        assertTrue(((CheckBox) options.getChildAt(0).findViewById(R.id.course_exam_single_checkedBox)).isChecked());
        // Moving to page 4 makes the pager create both page 4 and page 5 (its default keeps one
        // neighbour on each side), and the two blanks are joined with "；".
        Exams.next(review, 4);
        assertEquals("你的答案：119；120", text(page(review, 4), R.id.exam_detail_base_myAnswer));
        // The short-answer box shows the stored text but is disabled.
        TextView ask = (TextView) Exams.answers(review, 5).getChildAt(0).findViewById(R.id.course_exam_ask_edit);
        assertEquals("先断电，再进行急救", ask.getText().toString());
        assertFalse(ask.isEnabled());

        // Here back closes the screen at once, while in a live exam it first asks for confirmation
        // (see ExamTakeTest).
        review.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(review.isFinishing());
    }

    @Test
    public void exerciseResultRetriesWithinAttemptsThenEndsIntoReview() {
        TestServer.signIn("wangwu", "wangwu123");
        // Exercise 11 is opened the way a course chapter opens it, with exam.from 0 and no grade
        // hub.
        ExamDetailActivity exam = Exams.openExam(Exams.exerciseIntent(11));
        // Option 1 on page 0, option 0 on page 1, then a typed blank on page 2, giving 75 points
        // with three counted right.
        Exams.choose(exam, 0, 1);
        Exams.next(exam, 1);
        Exams.choose(exam, 1, 0);
        Exams.next(exam, 1);
        Exams.type(exam, 2, 0, R.id.course_exam_fill_edit, "浪费");
        ExamResultActivity result = submitAndShowResult(exam);
        assertEquals("考试通过！", text(result, R.id.tv_course_is_pass));
        assertEquals("总分：75.0分", text(result, R.id.tv_course_total_score));
        assertEquals("您的得分：75.0分", text(result, R.id.tv_course_exam_score));
        assertEquals("答对：3", text(result, R.id.course_exam_result_rightCount));
        // Exercise results hide the answer detail link; here only the retry and end buttons lead
        // on.
        assertEquals(View.GONE, result.findViewById(R.id.course_exam_result_detail).getVisibility());

        result.findViewById(R.id.btn_test_again).performClick();
        assertTrue(result.isFinishing());
        Intent again = shadowOf(result).getNextStartedActivity();
        // The retry intent carries exam.from 0, the same value exerciseIntent sets, so the same
        // exercise flow opens again.
        assertEquals(0, again.getIntExtra("exam.from", -1));
        ExamDetailActivity retry = Exams.openExam(again);
        // The retry is submitted with nothing answered, so the last result shows three wrong.
        Exams.next(retry, 2);
        ExamResultActivity last = submitAndShowResult(retry);
        assertEquals("答错：3", text(last, R.id.course_exam_result_wrongCount));

        // Clears earlier toasts so that the latest toast can only come from this click.
        ShadowToast.reset();
        last.findViewById(R.id.btn_test_again).performClick();
        // Entry limit reached: the second retry only shows a toast, and the result screen stays
        // open.
        assertEquals("进入次数已达到上限，不可进入！", ShadowToast.getTextOfLatestToast());
        assertFalse(last.isFinishing());
        last.findViewById(R.id.btn_test_end).performClick();
        // The end button finishes the screen only after a server reply, hence the wait rather than
        // a direct check.
        TestServer.await(last::isFinishing, 10000);
        ExamDetailActivity review = Robolectric.buildActivity(ExamDetailActivity.class, shadowOf(last).getNextStartedActivity()).setup().get();
        // The read-only pass shows the last, blank attempt, so the own answer is empty while the
        // correct answer and explanation still appear.
        assertEquals("你的答案：", text(page(review, 0), R.id.exam_detail_base_myAnswer));
        assertEquals("正确答案：B", text(page(review, 0), R.id.exam_detail_base_rightAnswer));
        assertEquals("试题解析：C 即 Check，检查。", text(page(review, 0), R.id.exam_detail_base_analyse));
    }
}
