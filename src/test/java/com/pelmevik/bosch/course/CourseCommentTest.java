/*
 * Tests the comments tab of a course detail and the screen for writing a comment, with
 * CourseDetails signing in and opening the course. Each call to comments() also asserts that the
 * tab's header grade and rating bar match the rounded average of the listed scores, so it is both
 * a getter and a check. write() taps the tab's write control and builds the started comment
 * activity from its intent. After a comment is posted, the test hands the result to the detail
 * activity itself with receiveResult.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseComment;
import com.pelmevik.bosch.course.view.CourseCommentCreateActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseCommentTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /** The comments tab: the list, and a header giving the average of its scores. */
    private static ListView comments(CourseDetails d) {
        // Tab 3 is the comments tab, and tab() selects it before returning its fragment.
        View tab = d.tab(3).getView();
        ListView list = (ListView) tab.findViewById(R.id.lv_course_comment_list);
        TestServer.await(() -> list.getAdapter() != null && list.getChildCount() > 0, 10000);
        double sum = 0;
        for (int i = 0; i < list.getCount(); i++) {
            sum += Double.parseDouble(((CourseComment) list.getAdapter().getItem(i)).getCommentScore());
        }
        // The average is rounded to one decimal. Scores 4, 5 and 5 sum to 14, and 14/3×10 = 46.67
        // rounds to 47, giving 4.7.
        double average = Math.round(sum / list.getCount() * 10) / 10.0;
        assertEquals(String.valueOf(average), ((TextView) tab.findViewById(R.id.tv_course_grade)).getText().toString());
        // The 0.26 tolerance lets the rating bar hold the average at a coarser step, such as 4.5
        // for 4.7.
        assertEquals(average, ((RatingBar) tab.findViewById(R.id.rb_course_pj)).getRating(), 0.26);
        return list;
    }

    private static CourseCommentCreateActivity write(CourseDetails d) {
        d.tab(3).getView().findViewById(R.id.tv_course_qa_answer).performClick();
        Intent intent = shadowOf(d.activity).getNextStartedActivity();
        assertEquals(CourseCommentCreateActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CourseCommentCreateActivity.class, intent).setup().get();
    }

    /** A rated comment (an empty one is refused) heads the list and moves the average; afterwards the user sees their own score, fixed. */
    @Test
    public void rateAndCommentThenSeeOwnScore() {
        CourseDetails d = CourseDetails.open("zhangsan", "123456", 1);
        ListView list = comments(d);
        int before = list.getCount();

        // The new writer's rating bar must be editable, because this user has not rated course 1
        // yet.
        CourseCommentCreateActivity create = write(d);
        RatingBar bar = (RatingBar) create.findViewById(R.id.rb_course_pj);
        assertFalse(bar.isIndicator());
        bar.setRating(2);
        // A rating with empty content must be refused with a toast while the screen stays open for
        // the retry.
        create.findViewById(R.id.tv_comment_create).performClick();
        CourseDetails.awaitToast("内容不为空");
        ((EditText) create.findViewById(R.id.et_comment_create_content)).setText("案例丰富。");
        create.findViewById(R.id.tv_comment_create).performClick();
        CourseDetails.awaitToast("评论成功");
        assertTrue(create.isFinishing());
        // Delivering RESULT_OK to the detail is expected to reload its list, one entry longer.
        shadowOf(d.activity).receiveResult(create.getIntent(), Activity.RESULT_OK, null);
        TestServer.await(() -> list.getCount() == before + 1, 10000);
        // Calling comments() again checks that the average now includes the new score of 2.
        comments(d);
        assertEquals("案例丰富。", ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_comment_content)).getText().toString());
        assertEquals("张三", ((TextView) list.getChildAt(0).findViewById(R.id.tv_course_comment_create_name)).getText().toString());
        assertEquals(2f, ((RatingBar) list.getChildAt(0).findViewById(R.id.rb_course_pj)).getRating(), 0);

        // A writer opened from a fresh load shows the earlier rating of 2 as an indicator, so it
        // can no longer be changed.
        RatingBar mine = (RatingBar) write(d.reopen()).findViewById(R.id.rb_course_pj);
        assertTrue(mine.isIndicator());
        assertEquals(2f, mine.getRating(), 0);
    }

    /** A course's comment tab writes for its own course, also after another course's detail has opened. */
    @Test
    public void commentWritesForItsOwnCourseAfterAnotherDetailOpens() {
        CourseDetails first = CourseDetails.open("lisi", "lisi123", 1);
        comments(first);
        // Opening course 4 after course 1 is the case under test: the first detail's writer must
        // still carry course 1 in the "course" extra.
        comments(CourseDetails.open("lisi", "lisi123", 4));
        assertEquals(1, ((Course) write(first).getIntent().getSerializableExtra("course")).getCourseId());
    }
}
