/*
 * Drives live exams from start to finish. One grade exam is answered through every question type,
 * and the hub then shows its score. Another is left until the countdown submits it, with the
 * attempt count checked before and after. The back confirmation is checked, an exercise submitted
 * blank scores zero, and a question's video goes full screen and comes back at the position the
 * player reports. assertButtons checks the pager's navigation state at each step, and the server
 * is prepared once for all tests.
 */
package com.pelmevik.bosch.exam;

import static com.pelmevik.bosch.exam.Exams.answers;
import static com.pelmevik.bosch.exam.Exams.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.plugin.media.VideoFullActivity;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeActivity;
import com.pelmevik.bosch.exam.activity.ExamResultActivity;
import com.pelmevik.bosch.exam.bean.ExamGradeList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ExamTakeTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /**
     * index is the "current/total" label, and the other three arguments are the expected
     * visibilities of the previous, next and submit controls.
     */
    private static void assertButtons(ExamDetailActivity exam, String index, int up, int next, int submit) {
        assertEquals(index, text(exam, R.id.course_exam_title_index));
        assertEquals(up, exam.findViewById(R.id.course_exam_up_text).getVisibility());
        assertEquals(next, exam.findViewById(R.id.course_exam_next_text).getVisibility());
        assertEquals(submit, exam.findViewById(R.id.course_exam_submit_text).getVisibility());
    }

    /**
     * Reads the checkbox of a laid-out child row, so row counts from the first visible option.
     */
    private static boolean checked(ListView options, int row) {
        return ((CheckBox) options.getChildAt(row).findViewById(R.id.course_exam_single_checkedBox)).isChecked();
    }

    @Test
    public void gradeExamOfEveryQuestionTypeIsAnsweredAndSubmitted() {
        ExamGradeActivity hub = Exams.gradeHub("wangwu", "wangwu123").get();
        ExamDetailActivity exam = Exams.openExam(Exams.startExam(hub, "安全生产等级考试（初级）"));
        // The timer starts from 30:00, and the pattern also accepts 29:xx because time can pass
        // during setup.
        assertTrue(text(exam, R.id.course_exam_main_title).matches("00:(30:00|29:[0-5]\\d)"));
        // Moving the main looper clock forward 90 s must take the countdown into the 28th minute.
        ShadowLooper.idleMainLooper(90, TimeUnit.SECONDS);
        assertTrue(text(exam, R.id.course_exam_main_title).startsWith("00:28:"));
        assertButtons(exam, "1/6", View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
        // Page 0 is a cloze question worth 0 points, and its answer list has no adapter.
        assertTrue(text(Exams.page(exam, 0), R.id.exam_detail_base_question).startsWith("[完型0分] 1、阅读下面的短文"));
        assertNull(answers(exam, 0).getAdapter());

        Exams.next(exam, 1);
        assertButtons(exam, "2/6", View.VISIBLE, View.VISIBLE, View.INVISIBLE);
        assertEquals("[单选20分] 2、发现火情时首先应该做什么？", text(Exams.page(exam, 1), R.id.exam_detail_base_question));
        assertEquals("A、立即报警并组织疏散", text(answers(exam, 1).getChildAt(0), R.id.course_exam_single_listAnswer));
        // On a single-choice page, clicking option 1 and then option 0 leaves only option 0
        // checked.
        Exams.choose(exam, 1, 1, 0);
        assertTrue(checked(answers(exam, 1), 0));
        assertFalse(checked(answers(exam, 1), 1));
        Exams.next(exam, 1);
        // The multiple-choice page takes three options, 0, 1 and 2.
        Exams.choose(exam, 2, 0, 1, 2);
        Exams.next(exam, 1);
        assertEquals("A、正确", text(answers(exam, 3).getChildAt(0), R.id.course_exam_single_listAnswer));
        Exams.choose(exam, 3, 0);
        Exams.next(exam, 1);
        // The fill-in question has one row per blank, two in this case.
        assertEquals(2, answers(exam, 4).getAdapter().getCount());
        Exams.type(exam, 4, 0, R.id.course_exam_fill_edit, "119");
        Exams.type(exam, 4, 1, R.id.course_exam_fill_edit, "120");
        Exams.next(exam, 1);
        // On the last page the next control hides and submit appears.
        assertButtons(exam, "6/6", View.VISIBLE, View.INVISIBLE, View.VISIBLE);
        Exams.type(exam, 5, 0, R.id.course_exam_ask_edit, "先断电，再进行急救");
        // Stepping back from 6/6 brings back the next control and hides submit again.
        exam.findViewById(R.id.course_exam_up_text).performClick();
        assertButtons(exam, "5/6", View.VISIBLE, View.VISIBLE, View.INVISIBLE);
        Exams.next(exam, 1);

        ShadowToast.reset();
        Exams.submit(exam);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // the hub hears "receiver_grade_pass" and reloads its list: the exam now shows its score
        ListView list = (ListView) hub.findViewById(R.id.lv_exam_grade_list);
        // The row is rebuilt from the adapter on each poll until the reloaded list shows the
        // score.
        TestServer.await(() -> "100.0分".equals(text(Exams.row(list, "安全生产等级考试（初级）"), R.id.tv_exam_grade_status)), 10000);
        Exams.assertBadge(Exams.row(list, "安全生产等级考试（初级）"), R.drawable.exam_b_pass, "100.0分");
    }

    @Test
    public void timerEndSubmitsByItself() {
        ExamGradeActivity hub = Exams.gradeHub("zhangsan", "123456").get();
        ListView list = (ListView) hub.findViewById(R.id.lv_exam_grade_list);
        // Stores the attempt count before the exam so the rise after the automatic submit can be
        // checked.
        int taken = ((ExamGradeList) list.getAdapter().getItem(Exams.indexOf(list, "电工作业等级考试"))).getTestTimes();
        ExamDetailActivity exam = Exams.openExam(Exams.startExam(hub, "电工作业等级考试"));
        ShadowToast.reset();
        // Thirty minutes of looper time uses up the whole 30:00 countdown, which submits without
        // any click.
        ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
        TestServer.await(exam::isFinishing, 10000);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After the hub reloads, the attempt count is exactly one higher.
        TestServer.await(() -> ((ExamGradeList) list.getAdapter().getItem(Exams.indexOf(list, "电工作业等级考试"))).getTestTimes() == taken + 1, 10000);
    }

    @Test
    public void backAsksBeforeLeavingTheExam() {
        ExamGradeActivity hub = Exams.gradeHub("zhangsan", "123456").get();
        ExamDetailActivity exam = Exams.openExam(Exams.startExam(hub, "仓储管理等级考试"));
        // In a live exam the back key asks before leaving, and choosing the negative button keeps
        // the exam open.
        exam.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否确定退出考试", Exams.dialogMessage());
        Exams.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exam.isFinishing());

        // The on-screen back control opens the same dialog, and choosing the positive button
        // closes the exam.
        exam.findViewById(R.id.course_exam_back_text).performClick();
        assertEquals("是否确定退出考试", Exams.dialogMessage());
        Exams.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(exam.isFinishing());
    }

    @Test
    public void exerciseSubmittedUnansweredShowsAllWrong() {
        TestServer.signIn("wangwu", "wangwu123");
        ExamDetailActivity exam = Exams.openExam(Exams.exerciseIntent(10));
        // Exercise 10 has three questions, so two steps reach the last page, where submit shows.
        Exams.next(exam, 2);
        assertButtons(exam, "3/3", View.VISIBLE, View.INVISIBLE, View.VISIBLE);
        ShadowToast.reset();
        Exams.submit(exam);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
        assertEquals("共 3 题", text(result, R.id.course_exam_result_totalCount));
        assertEquals("考试不通过！", text(result, R.id.tv_course_is_pass));
        // With no answers given the score is 0.0 and every question counts as wrong.
        assertEquals("您的得分：0.0分", text(result, R.id.tv_course_exam_score));
        assertEquals("答对：0", text(result, R.id.course_exam_result_rightCount));
        assertEquals("答错：3", text(result, R.id.course_exam_result_wrongCount));
        assertEquals("正确率：0%", text(result, R.id.course_exam_result_wrongRate));
    }

    @Test
    public void questionVideoGoesFullScreenAndResumesWhereThePlayerLeftIt() {
        TestServer.signIn("zhangsan", "123456");
        // The controller is kept so the test can pause and resume around the full-screen player's
        // result.
        ActivityController<ExamDetailActivity> ctl = Robolectric.buildActivity(ExamDetailActivity.class, Exams.exerciseIntent(12)).setup();
        ExamDetailActivity exam = ctl.get();
        TestServer.await(() -> ((ViewPager) exam.findViewById(R.id.course_exam_viewPager)).getAdapter() != null, 10000);
        View page = Exams.page(exam, 0);
        ImageView picture = (ImageView) page.findViewById(R.id.exam_detail_base_imageView);
        // The picture counts as loaded only once it is visible and decoded to a bitmap 800 pixels
        // wide.
        TestServer.await(() -> picture.getVisibility() == View.VISIBLE && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 800, 10000);
        assertEquals(View.VISIBLE, page.findViewById(R.id.exam_detail_base_videoRelative).getVisibility());
        VideoView video = (VideoView) page.findViewById(R.id.exam_detail_base_videoView);
        // start() supplies the server's base URL, and the video URI is built from it.
        String url = TestServer.start() + "/media/video1.wav";
        assertEquals(url, shadowOf(video).getVideoURIString());

        // Clears earlier starts so that the next started activity is the one opened by the zoom
        // control.
        Exams.drainStarted(exam);
        page.findViewById(R.id.plugin_video_zoom).performClick();
        Intent full = shadowOf(exam).getNextStartedActivity();
        assertEquals(VideoFullActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(url, full.getStringExtra("plugin.video.url"));
        // Pause, result, then resume follows the usual lifecycle of returning from a started
        // screen, and the position 4000 and playing flag from the result are applied to the
        // VideoView.
        ctl.pause();
        shadowOf(exam).receiveResult(full, Activity.RESULT_OK, new Intent().putExtra("plugin.video.position", 4000).putExtra("plugin.video.playing", true));
        ctl.resume();
        assertEquals(4000, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }
}
