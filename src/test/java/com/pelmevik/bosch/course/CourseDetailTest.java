/*
 * Checks the course detail screen through CourseDetails for course 2 as lisi: the five tab titles,
 * the fields of the intro tab, and the player's collect icon as it is toggled and then re-read
 * after fresh loads. icon() identifies the icon by the drawable resource id Robolectric records
 * for it, so those checks compare resource ids, not pixels.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelmevik.bosch.course.CourseDetails.text;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    private static int icon(CourseDetails d) {
        return shadowOf(((ImageView) d.player.findViewById(R.id.iv_player_collect)).getDrawable()).getCreatedFromResId();
    }

    /** The detail fills five tabs and the intro from /GetCourseDetail.html. */
    @Test
    public void detailFillsTabsAndIntro() {
        CourseDetails d = CourseDetails.open("lisi", "lisi123", 2);
        TabLayout tabs = (TabLayout) d.activity.findViewById(R.id.tl_course_detail);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(tabs.getTabAt(i).getText());
        }
        // The titles are joined so that all five, and their order, are checked in one string.
        assertEquals("目录笔记回答评论简介", titles.toString());

        android.view.View info = d.tab(4).getView();
        assertEquals("讲师：  钱电工", text(info, R.id.tv_course_info_teacher));
        assertEquals("常见触电原因与预防，电气火灾的处置。", text(info, R.id.tv_course_info));
        // The lesson count sits in the view with id btn_course_info_comment, and the comment count
        // in btn_course_info_chapters.
        assertEquals("2个课时", text(info, R.id.btn_course_info_comment));
        assertEquals("0条评论", text(info, R.id.btn_course_info_chapters));
        GridView students = (GridView) info.findViewById(R.id.gv_course_students);
        // The learner count shown must equal the size of the student grid's adapter.
        assertEquals(students.getAdapter().getCount() + "人在学", text(info, R.id.btn_course_info_people));
        boolean lisi = false;
        // Only the grid's drawn children are searched, so 李四 must be among them.
        for (int i = 0; i < students.getChildCount(); i++) {
            lisi |= "李四".equals(text(students.getChildAt(i), R.id.tv_course_info_student_name));
        }
        assertTrue(lisi);
        ProgressBar progress = (ProgressBar) info.findViewById(R.id.pb_course_study_progress);
        // lisi has made some progress on course 2, and the label must show the same number
        // followed by a percent sign.
        assertTrue(progress.getProgress() > 0);
        assertEquals(progress.getProgress() + "%", text(info, R.id.tv_course_study_progress));
        ViewGroup tags = (ViewGroup) info.findViewById(R.id.fl_tags);
        assertEquals(2, tags.getChildCount());
        assertEquals("用电", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("安全", ((TextView) tags.getChildAt(1)).getText().toString());
    }

    /** The collect icon collects and uncollects, with its toasts; a fresh load shows what the server holds. */
    @Test
    public void collectIconCollectsAndUncollects() {
        CourseDetails d = CourseDetails.open("lisi", "lisi123", 2);
        assertEquals(R.drawable.collect, icon(d));
        // Collecting swaps the icon to collect_down after the success toast.
        d.player.findViewById(R.id.iv_player_collect).performClick();
        CourseDetails.awaitToast("收藏成功");
        assertEquals(R.drawable.collect_down, icon(d));

        // State lives on the server: a reopened detail shows the course as collected, and
        // uncollecting there is seen by a further reopen.
        CourseDetails again = d.reopen();
        assertEquals(R.drawable.collect_down, icon(again));
        again.player.findViewById(R.id.iv_player_collect).performClick();
        CourseDetails.awaitToast("取消收藏");
        assertEquals(R.drawable.collect, icon(again.reopen()));
    }
}
