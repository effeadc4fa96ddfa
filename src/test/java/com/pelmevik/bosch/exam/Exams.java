/*
 * Shared steps for the exam tests. They sign in and open the grade hub, find rows by exam title
 * through the list's adapter, read texts and status badges, and tap rows while capturing the
 * screen each tap starts. They also answer alert dialogs, simulate pull gestures, turn a hub row
 * into an exam intent, build a chapter exercise intent through CourseModel, find question pages
 * among the pager's child fragments, and move, choose, type and submit on those pages. Several
 * helpers drain the queue of started activities first, so that getNextStartedActivity returns the
 * screen opened by the step just taken.
 */
package com.pelmevik.bosch.exam;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.course.CourseContract;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.exam.activity.ExamDetailActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeActivity;
import com.pelmevik.bosch.exam.activity.ExamGradeDetailActivity;
import com.pelmevik.bosch.exam.bean.ExamGradeList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Steps the exam tests share: the hub as a user opens it, rows, dialogs, pull gestures, question pages. */
final class Exams {
    private Exams() {
    }

    /**
     * The hub counts as ready only once its list has at least one row.
     */
    static ActivityController<ExamGradeActivity> gradeHub(String user, String password) {
        TestServer.signIn(user, password);
        ActivityController<ExamGradeActivity> hub = Robolectric.buildActivity(ExamGradeActivity.class).setup();
        ListView list = (ListView) hub.get().findViewById(R.id.lv_exam_grade_list);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        drainStarted(hub.get());
        return hub;
    }

    /** Forgets the screens started so far (home after the login, ...). */
    static void drainStarted(Activity any) {
        // Each call removes one queued intent, and the loop ends when the queue is empty.
        while (shadowOf(any).getNextStartedActivity() != null) {
            continue;
        }
    }

    static int indexOf(ListView list, String title) {
        // Linear search by exam title, where every adapter item must be an ExamGradeList. With
        // duplicate titles the first row wins, and a missing title raises an AssertionError.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((ExamGradeList) list.getAdapter().getItem(i)).getExamTitle())) {
                return i;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The row as the list's adapter binds it, click listener included. */
    static View row(ListView list, String title) {
        // Passing a null convertView makes the adapter build a new row. It is not the one on
        // screen, but it carries the same bindings and listener.
        return list.getAdapter().getView(indexOf(list, title), null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        // Searches from the decor view so that views inside fragments are found as well.
        return text(screen.getWindow().getDecorView(), id);
    }

    static void assertBadge(View row, int drawable, String text) {
        // Compares the resource id the shown drawable was created from, not the drawable object.
        assertEquals(drawable, shadowOf(((ImageView) row.findViewById(R.id.iv_exam_grade_status)).getDrawable()).getCreatedFromResId());
        assertEquals(text, text(row, R.id.tv_exam_grade_status));
    }

    /** Taps the row; returns the screen it starts, if any. */
    static Intent tap(Activity host, ListView list, String title) {
        // Draining first ensures that the returned intent comes from this click, and it is null
        // when the row starts nothing.
        drainStarted(host);
        row(list, title).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    static String dialogMessage() {
        // Reads the most recently shown alert dialog, so the dialog must already be open.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void answerDialog(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Running the looper lets work posted by the button's handler take effect before the
        // caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** Pulls the list down (dy > 0: refresh) or up at its end (dy < 0: load more), then waits out the 3 s delay. */
    static void pull(ListView list, float dy) {
        // Load-more must start from the last row and refresh from the first, so the list is
        // scrolled there first.
        list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View refresh = (View) list.getParent();
        // The gesture is sent to the list's parent, with a down event at y 200 and one move to 200
        // + dy. No up event follows.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200 + dy, 0));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** Hub row, its detail, "开始考试": the exam screen's intent. */
    static Intent startExam(ExamGradeActivity hub, String title) {
        Intent detail = tap(hub, (ListView) hub.findViewById(R.id.lv_exam_grade_list), title);
        // The detail screen's start button finishes that screen and starts the exam, whose intent
        // is returned.
        ExamGradeDetailActivity d = Robolectric.buildActivity(ExamGradeDetailActivity.class, detail).setup().get();
        d.findViewById(R.id.btn_test).performClick();
        TestServer.await(d::isFinishing, 10000);
        return shadowOf(d).getNextStartedActivity();
    }

    /** The exam screen of a course chapter's exercise, as the chapter list builds it (exam.from 0). */
    static Intent exerciseIntent(int examId) {
        // A one-element array lets the anonymous callback store the id. If onDataNotAvailable is
        // called instead, the value stays null and the wait fails.
        Integer[] euId = new Integer[1];
        new CourseModel(RuntimeEnvironment.getApplication()).goInExam(1, null, examId, new CourseContract.goInExamCallback() {
            @Override
            public void onGoInExam(Integer id) {
                euId[0] = id;
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        TestServer.await(() -> euId[0] != null, 10000);
        // Carries the id delivered by the callback together with exam.from 0.
        return new Intent(RuntimeEnvironment.getApplication(), ExamDetailActivity.class)
                .putExtra("exam.detail.id", euId[0]).putExtra("exam.from", 0);
    }

    static ExamDetailActivity openExam(Intent intent) {
        ExamDetailActivity exam = Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) exam.findViewById(R.id.course_exam_viewPager);
        // The pager gets its adapter only once the questions have loaded.
        TestServer.await(() -> pager.getAdapter() != null, 10000);
        return exam;
    }

    /** Question page pos (the pager keeps its pages as child fragments of the exam fragment). */
    static View page(FragmentActivity exam, int pos) {
        // The tag follows the android:switcher:<pager id>:<position> naming of the support
        // FragmentPagerAdapter, so only pages the pager has created can be found.
        return exam.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.course_exam_viewPager + ":" + pos).getView();
    }

    static ListView answers(FragmentActivity exam, int pos) {
        return (ListView) page(exam, pos).findViewById(R.id.exam_detail_base_answer);
    }

    static void next(FragmentActivity exam, int times) {
        for (int i = 0; i < times; i++) {
            // Clicks once per step and runs the looper a single time at the end.
            exam.findViewById(R.id.course_exam_next_text).performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    static void choose(FragmentActivity exam, int pos, int... options) {
        ListView answers = answers(exam, pos);
        for (int o : options) {
            // Each option's list child index is also used as its position and id, so the options
            // must be laid out from the first row.
            answers.performItemClick(answers.getChildAt(o), o, o);
        }
        // A 100 ms idle lets the selection handlers run before checkboxes are read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Sets the text directly without running the looper, so the answer is read from the edit box
     * when the exam is submitted.
     */
    static void type(FragmentActivity exam, int pos, int row, int edit, String text) {
        ((TextView) answers(exam, pos).getChildAt(row).findViewById(edit)).setText(text);
    }

    static void submit(FragmentActivity exam) {
        // Draining here makes the screen started by the submit, such as a result, the next started
        // activity.
        drainStarted(exam);
        exam.findViewById(R.id.course_exam_submit_text).performClick();
        assertEquals("是否确定提交试卷", dialogMessage());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The exam closes only after the server accepts the paper.
        TestServer.await(exam::isFinishing, 10000);
    }
}
