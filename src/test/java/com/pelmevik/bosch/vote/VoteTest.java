/*
 * Robolectric tests for the survey module. They cover the two-tab survey list with refresh and
 * load-more, answering a survey page by page and submitting it, the required-answer check, and the
 * public results as bar charts and as a result list. Helpers drive the app as a user would:
 * openList signs in and waits until the first tab has rows, tap clicks a row by title, drag feeds
 * touch events to the pull-to-refresh container, and openDetail builds the detail screen from a
 * started intent and waits for its first question page. Question pages are found in the detail
 * screen's fragment container by their "position" argument, and chart text is captured from a
 * shadow canvas. TestServer.fresh runs only once for the class, from @BeforeClass.
 */
package com.pelmevik.bosch.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.vote.activity.VoteDetailActivity;
import com.pelmevik.bosch.vote.activity.VoteMainActivity;
import com.pelmevik.bosch.vote.activity.VoteResultActivity;
import com.pelmevik.bosch.vote.adapter.VotePagerAdapter;
import com.pelmevik.bosch.vote.other.VoteDetailTypeBase;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    private static VoteMainActivity openList(String user, String password) {
        TestServer.signIn(user, password);
        // Drops activities started earlier, so the test's getNextStartedActivity and
        // getNextStartedActivityForResult calls return only intents from its own taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        VoteMainActivity main = Robolectric.buildActivity(VoteMainActivity.class).setup().get();
        ListView open = tab(main, 0);
        // Returns only once the first tab's list has rows.
        TestServer.await(() -> open.getCount() > 0, 10000);
        return main;
    }

    private static ListView tab(VoteMainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_vote);
        // Reads the list from the page fragment's view, so it works only after that page has a
        // view; tests select tab 1 before reading it.
        return (ListView) ((VotePagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(R.id.lv_vote_list);
    }

    private static void selectTab(VoteMainActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tl_vote)).getTabAt(position).select();
        // Idles the main looper so the tab selection, and the page change it drives, run before
        // the test reads the list.
        ShadowLooper.idleMainLooper();
    }

    private static List<String> rows(ListView lv) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            // Builds a detached row view for each position with nothing to recycle, so titles come
            // from the adapter's data even for rows that are not on screen.
            titles.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_vote_title)).getText().toString());
        }
        return titles;
    }

    /** Taps the row with the title, as the user does. */
    private static View tap(ListView lv, String title) {
        // The click goes to rl_vote in a detached row built for that position. A missing title
        // passes index -1 to getView.
        View row = lv.getAdapter().getView(rows(lv).indexOf(title), null, lv);
        row.findViewById(R.id.rl_vote).performClick();
        return row;
    }

    /** Drags the list's pull-to-refresh container: down at the top refreshes, up at the end loads more. */
    private static void drag(ListView lv, boolean down) {
        // Scrolls to the first or last row so that, at ACTION_DOWN, the container's child can no
        // longer scroll that way; the 100 ms idle lets the selection take effect first.
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MaterialRefreshLayout layout = (MaterialRefreshLayout) lv.getParent();
        // Pressing at y 200 and moving to 300 gives dy +100, which asks for a refresh; moving to
        // 100 gives −100, which asks for load-more. Both need the touch slop to be below 100
        // pixels.
        float y = down ? 300 : 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, y, 0));
        // Three seconds of main-looper time let work posted by the refresh or load-more run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private static VoteDetailActivity openDetail(Intent intent) {
        VoteDetailActivity detail = Robolectric.buildActivity(VoteDetailActivity.class, intent).setup().get();
        // Waits until the page for question 0 exists, then idles briefly so work posted to it
        // runs.
        TestServer.await(() -> page(detail, 0) != null, 10000);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return detail;
    }

    private static View page(Activity detail, int position) {
        List<Fragment> pages = ((VoteDetailActivity) detail).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer).getChildFragmentManager().getFragments();
        for (Fragment f : pages == null ? Collections.<Fragment>emptyList() : pages) {
            // Returns null when no page has that position yet, which is the state openDetail waits
            // out.
            if (f instanceof VoteDetailTypeBase && f.getArguments().getInt("position") == position) {
                return f.getView();
            }
        }
        return null;
    }

    private static ListView answers(Activity detail, int position) {
        return (ListView) page(detail, position).findViewById(R.id.vote_detail_base_answer);
    }

    private static void choose(Activity detail, int position, int... options) {
        ListView lv = answers(detail, position);
        for (int option : options) {
            // Uses getChildAt, so option must also be the index among the list's laid-out
            // children. That holds while the first option is at the top and all options fit.
            lv.performItemClick(lv.getChildAt(option), option, option);
        }
    }

    private static boolean checked(Activity detail, int position, int option) {
        ListView lv = answers(detail, position);
        // Reads the state from a freshly built option view, so it reflects the adapter's data
        // rather than a child that may be stale.
        return ((CheckBox) lv.getAdapter().getView(option, null, lv).findViewById(R.id.course_exam_single_checkedBox)).isChecked();
    }

    /** The texts a bar chart draws ("N票" over the bar, the option letter under it). */
    private static String drawn(View bar) {
        // Measures and lays out the bar at exactly 60 × 200 and draws it onto a bitmap canvas. The
        // shadow canvas records each drawText call and the texts are joined in drawing order, so
        // letter A with one vote reads "A1票".
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 60, 200);
        Canvas canvas = new Canvas(Bitmap.createBitmap(60, 200, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
            text.append(shadow.getDrawnTextEvent(i).text);
        }
        return text.toString();
    }

    @Test
    public void listLoadsRefreshesAndOpensSurveys() {
        VoteMainActivity main = openList("zhangsan", "123456");
        ListView open = tab(main, 0);
        // The first page holds 10 surveys.
        assertEquals(10, open.getCount());
        // A survey that has not started keeps its status text when tapped and shows the "not
        // started yet" toast.
        assertEquals("未开始", ((TextView) tap(open, "年会节目投票").findViewById(R.id.tv_vote_status)).getText().toString());
        awaitToast("调查暂未开始");

        tap(open, "食堂满意度调查");
        // Open surveys are started for a result, so the list can reload when the answers come
        // back; the intent carries surveyId 1 and isLook 0.
        Intent answer = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(VoteDetailActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(1, answer.getIntExtra("surveyId", 0));
        assertEquals(0, answer.getIntExtra("isLook", -1));

        // Load-more goes past 10 rows, refresh returns to exactly 10, load-more grows the list
        // again, and a further load-more shows the "no more data" toast, so the second page is the
        // last one.
        drag(open, false);
        TestServer.await(() -> open.getCount() > 10, 10000);
        drag(open, true);
        TestServer.await(() -> open.getCount() == 10, 10000);
        drag(open, false);
        TestServer.await(() -> open.getCount() > 10, 10000);
        drag(open, false);
        awaitToast("暂无更多数据");

        selectTab(main, 1);
        ListView done = tab(main, 1);
        TestServer.await(() -> rows(done).contains("上年度员工满意度调查"), 10000);
        // Finished surveys open with plain startActivity, with surveyId 4, isShowAnswer true and
        // isLook 2.
        tap(done, "上年度员工满意度调查");
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(4, view.getIntExtra("surveyId", 0));
        assertTrue(view.getBooleanExtra("isShowAnswer", false));
        assertEquals(2, view.getIntExtra("isLook", 0));

        // back on the first tab after a load-more, the list starts again at page 1
        selectTab(main, 0);
        TestServer.await(() -> open.getCount() == 10, 10000);
        assertEquals("年会节目投票", rows(open).get(0));
    }

    @Test
    public void answerSurveySubmitsAndListRefreshes() {
        VoteMainActivity main = openList("zhangsan", "123456");
        ListView open = tab(main, 0);
        drag(open, false);
        TestServer.await(() -> open.getCount() > 10, 10000);
        // This survey sits on the second page, so a load-more comes first.
        tap(open, "培训需求调查");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        VoteDetailActivity detail = openDetail(intent);
        TextView index = (TextView) detail.findViewById(R.id.course_exam_title_index);
        View next = detail.findViewById(R.id.course_exam_next_text);
        View submit = detail.findViewById(R.id.course_exam_submit_text);
        // "1/4" shows question 1 of 4, and submit stays invisible until the last question.
        assertEquals("1/4", index.getText().toString());
        assertTrue(((TextView) page(detail, 0).findViewById(R.id.vote_detail_base_question)).getText().toString()
                .startsWith("[单选] 1、您更喜欢哪种培训形式？"));
        assertEquals(View.INVISIBLE, submit.getVisibility());

        // Choosing option 0 and then 1 on the single-choice question leaves only option 1 checked.
        choose(detail, 0, 0, 1);
        assertFalse(checked(detail, 0, 0));
        assertTrue(checked(detail, 0, 1));
        next.performClick();
        choose(detail, 1, 0, 2);
        next.performClick();
        // Going back from the third question shows "2/4"; the next click returns to the free-text
        // question.
        detail.findViewById(R.id.course_exam_up_text).performClick();
        assertEquals("2/4", index.getText().toString());
        next.performClick();
        ((EditText) page(detail, 2).findViewById(R.id.course_exam_ask_edit)).setText("精益生产");
        next.performClick();
        ((RatingBar) page(detail, 3).findViewById(R.id.rb_vote_pj)).setRating(4);
        assertEquals("4/4", index.getText().toString());
        // On "4/4" submit becomes visible. Submitting shows the success toast, finishes the screen
        // and sets RESULT_OK.
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        awaitToast("提交成功");
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // the list reloads its first page, without the answered survey
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        TestServer.await(() -> open.getCount() == 10 && !rows(open).contains("培训需求调查"), 10000);

        // the answers are kept: the own-result view shows them
        selectTab(main, 1);
        ListView done = tab(main, 1);
        TestServer.await(() -> rows(done).contains("培训需求调查"), 10000);
        tap(done, "培训需求调查");
        Intent own = shadowOf(main).getNextStartedActivity();
        // The own-result view is marked with isLook 1, unlike the 2 seen for a public-result
        // survey.
        assertEquals(1, own.getIntExtra("isLook", 0));
        VoteDetailActivity result = openDetail(own);
        // In this view submit stays hidden, the saved choice is checked, the option list is
        // disabled, and the free text and the 4-star rating are restored.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.course_exam_submit_text).getVisibility());
        assertTrue(checked(result, 0, 1));
        assertFalse(answers(result, 0).isEnabled());
        assertEquals("精益生产", ((EditText) page(result, 2).findViewById(R.id.course_exam_ask_edit)).getText().toString());
        assertEquals(4f, ((RatingBar) page(result, 3).findViewById(R.id.rb_vote_pj)).getRating(), 0.01);
    }

    @Test
    public void requiredAnswerMissingIsNotSubmitted() {
        VoteMainActivity main = openList("zhangsan", "123456");
        tap(tab(main, 0), "食堂满意度调查");
        VoteDetailActivity detail = openDetail(shadowOf(main).getNextStartedActivityForResult().intent);
        // Only the first question gets an answer (option 2). Three next clicks reach the last
        // question with the rest unanswered, so submit is refused with a toast and the screen
        // stays open.
        choose(detail, 0, 2);
        for (int i = 0; i < 3; i++) {
            detail.findViewById(R.id.course_exam_next_text).performClick();
        }
        detail.findViewById(R.id.course_exam_submit_text).performClick();
        awaitToast("您还有必答调查项目未投票");
        assertFalse(detail.isFinishing());
    }

    @Test
    public void publicResultShowsServerCounts() {
        VoteMainActivity main = openList("lisi", "lisi123");
        selectTab(main, 1);
        ListView done = tab(main, 1);
        TestServer.await(() -> rows(done).contains("食堂满意度调查"), 10000);
        tap(done, "食堂满意度调查");
        Intent intent = shadowOf(main).getNextStartedActivity();
        VoteDetailActivity detail = openDetail(intent);
        // The result page draws one bar per option of question 1 with its vote count: A and B one
        // vote each, C none.
        ViewGroup bars = (ViewGroup) page(detail, 0).findViewById(R.id.vote_result_answer_table);
        assertEquals(3, bars.getChildCount());
        assertEquals("A1票", drawn(bars.getChildAt(0)));
        assertEquals("B1票", drawn(bars.getChildAt(1)));
        assertEquals("C0票", drawn(bars.getChildAt(2)));
        // The free-text question lists its replies, and the rating question shows the average,
        // 3.5.
        ListView replies = (ListView) page(detail, 2).findViewById(R.id.lv_answer);
        assertEquals(View.VISIBLE, replies.getVisibility());
        assertEquals("希望延长供餐时间", ((TextView) replies.getAdapter().getView(0, null, replies)).getText().toString());
        assertEquals(3.5f, ((RatingBar) page(detail, 3).findViewById(R.id.rb_vote_pj)).getRating(), 0.01);

        // the result list screen, opened for the same survey
        VoteResultActivity list = Robolectric.buildActivity(VoteResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VoteResultActivity.class)
                        .putExtra("surveyId", intent.getIntExtra("surveyId", 0)).putExtra("isOpen", intent.getIntExtra("isOpen", 0)))
                .setup().get();
        ListView questions = (ListView) list.findViewById(R.id.vote_result_list);
        // The adapter is set only once the results have loaded, so the test waits for its
        // presence.
        TestServer.await(() -> questions.getAdapter() != null, 10000);
        // One row per question, 4 in all. Row 1 is the multiple-choice question, and each of its
        // option lines reads letter, text, votes and percentage.
        assertEquals(4, questions.getCount());
        View row = questions.getAdapter().getView(1, null, questions);
        assertTrue(((TextView) row.findViewById(R.id.vote_result_answer_question)).getText().toString().startsWith("[多选] 2."));
        ListView options = (ListView) row.findViewById(R.id.vote_result_answer_list);
        assertEquals("C、地方特色菜  1票 (50%)",
                ((TextView) options.getAdapter().getView(2, null, options)).getText().toString());
        // a choice row recycled for the free-text and star questions keeps no option list
        View reused = questions.getAdapter().getView(2, row, questions);
        assertNull(((ListView) reused.findViewById(R.id.vote_result_answer_list)).getAdapter());
        assertEquals("希望延长供餐时间",
                ((TextView) ((ViewGroup) reused.findViewById(R.id.vote_result_answer_table)).getChildAt(0)).getText().toString());
        reused = questions.getAdapter().getView(3, reused, questions);
        assertNull(((ListView) reused.findViewById(R.id.vote_result_answer_list)).getAdapter());
        assertEquals(3.5f, ((RatingBar) reused.findViewById(R.id.rb_vote_pj)).getRating(), 0.01);
    }
}
