/*
 * Covers the sign-up tab of the grade hub and the sign-up detail screen. Each row shows a status
 * drawable and text. Signing up from the detail screen shows a toast, closes the screen, and the
 * tab's row then moves to a new state. One user's sign-up is approved at once, and the other
 * user's is left waiting for approval.
 */
package com.pelmevik.bosch.exam;

import static com.pelmevik.bosch.exam.Exams.assertBadge;
import static com.pelmevik.bosch.exam.Exams.row;
import static com.pelmevik.bosch.exam.Exams.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.exam.activity.ExamGradeActivity;
import com.pelmevik.bosch.exam.activity.ExamSignDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamSignTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    /**
     * Selects the second tab and checks that the pager followed it. The sign-up list gets its
     * adapter only after its data loads, so the helper waits for that.
     */
    private static ListView signTab(ExamGradeActivity hub) {
        ((TabLayout) hub.findViewById(R.id.tl_exam_grade)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) hub.findViewById(R.id.vp_exam_grade)).getCurrentItem());
        ListView list = (ListView) hub.findViewById(R.id.lv_exam_sign_list);
        TestServer.await(() -> list.getAdapter() != null, 10000);
        return list;
    }

    /** Row, "我要报名"; the hub's list hears "receiver_grade_sign" and reloads. */
    private static ExamSignDetailActivity signUp(ExamGradeActivity hub, ListView list, String title, int badge, String state) {
        ExamSignDetailActivity detail = Robolectric.buildActivity(ExamSignDetailActivity.class, Exams.tap(hub, list, title)).setup().get();
        assertEquals("我要报名", text(detail, R.id.btn_test));
        ShadowToast.reset();
        detail.findViewById(R.id.btn_test).performClick();
        // The screen closes only after the server accepts the sign-up, so the toast is read after
        // that wait.
        TestServer.await(detail::isFinishing, 10000);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // The row is rebuilt from the adapter on each poll, so the wait ends once the reloaded
        // data carries the expected state.
        TestServer.await(() -> state.equals(text(row(list, title), R.id.tv_exam_grade_status)), 10000);
        assertBadge(row(list, title), badge, state);
        return detail;
    }

    @Test
    public void signUpListShowsApprovalStatesAndSigningUpRefreshesIt() {
        ExamGradeActivity hub = Exams.gradeHub("lisi", "lisi123").get();
        ListView list = signTab(hub);
        assertBadge(row(list, "设备维护等级考试"), R.drawable.btn_signup, "报名");
        assertBadge(row(list, "班组长任职考试"), R.drawable.exam_b_fail, "未通过");
        // A row in the failed state starts no screen, so tap returns null.
        assertNull(Exams.tap(hub, list, "班组长任职考试"));
        // The dates are taken from the list row before signing up, so they can be compared with
        // the detail screen, which puts spaces around "至".
        String dates = text(row(list, "设备维护等级考试"), R.id.tv_exam_grade_time);

        ExamSignDetailActivity detail = signUp(hub, list, "设备维护等级考试", R.drawable.exam_b_pass, "通过");
        assertEquals("设备维护等级考试", text(detail, R.id.tv_exam_grade_name));
        assertEquals(dates.replace("至", " 至 "), text(detail, R.id.tv_exam_grade_date));
        assertEquals("30分钟", text(detail, R.id.tv_exam_grade_time));
        assertEquals("2次", text(detail, R.id.tv_exam_grade_count));
        // The trailing space is part of the text the detail screen renders.
        assertEquals("100分 ", text(detail, R.id.tv_exam_grade_total));
        assertEquals("60分", text(detail, R.id.tv_exam_grade_pass));
    }

    @Test
    public void signUpNeedingApprovalShowsPending() {
        ExamGradeActivity hub = Exams.gradeHub("zhangsan", "123456").get();
        // For this user the same kind of sign-up ends in the pending state rather than approved.
        signUp(hub, signTab(hub), "班组长任职考试", R.drawable.exam_b_waiting2, "待审批");
    }
}
