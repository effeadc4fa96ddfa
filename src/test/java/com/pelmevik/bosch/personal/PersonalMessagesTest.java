/*
 * Robolectric tests of the personal notice, inbox and system notice screens against the test
 * server, each test signed in as a different user. The notices test covers three category tabs and
 * paged loading, where a tab switch resets to the first page. It then opens a detail whose HTML
 * body holds one picture. The inbox and system notice tests share readThenDeleteAll, which checks
 * the read marker after opening a row and then deletes everything. Each of those two tests
 * finishes by checking the home badges.
 */
package com.pelmevik.bosch.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.personal.activity.PersonalInboxActivity;
import com.pelmevik.bosch.personal.activity.PersonalInboxDetailActivity;
import com.pelmevik.bosch.personal.activity.PersonalNoticeActivity;
import com.pelmevik.bosch.personal.activity.PersonalNoticeDetailActivity;
import com.pelmevik.bosch.personal.activity.PersonalSysNoticeActivity;
import com.pelmevik.bosch.personal.activity.PersonalSysNoticeDetailActivity;

import cn.bingoogolapple.badgeview.BGABadgeRelativeLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PersonalMessagesTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
        Personal.deviceUrlContent();
    }

    /** Waits until the detail's HTML body shows its one picture, loaded and scaled to the screen width. */
    private static void awaitBodyPicture(Activity detail) {
        TextView body = (TextView) detail.findViewById(R.id.tv_notice_detail_content);
        // The picture must be scaled to the display width in pixels; the poll compares its
        // drawable's bounds with it.
        int width = detail.getResources().getDisplayMetrics().widthPixels;
        TestServer.await(() -> {
            // Any count other than one span, or a drawable not yet sized, keeps the poll going.
            ImageSpan[] images = ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class);
            return images.length == 1 && images[0].getDrawable().getBounds().width() == width;
        }, 10000);
    }

    @Test
    public void noticesTabsListEachCategoryLoadMoreAndOpenTheDetail() {
        TestServer.signIn("zhangsan", "123456");
        PersonalNoticeActivity notices = Personal.open(PersonalNoticeActivity.class, R.id.personal_notice);
        TabLayout tabs = (TabLayout) notices.findViewById(R.id.tl_personal_notice);
        // Tabs come from the server, so their count is awaited before titles are checked.
        TestServer.await(() -> tabs.getTabCount() == 3, 10000);
        assertEquals("公司新闻", tabs.getTabAt(0).getText().toString());
        assertEquals("制度文件", tabs.getTabAt(2).getText().toString());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) notices.findViewById(R.id.vp_personal_notice)).getAdapter();
        // The first category holds 2 items, the third a full first page of 10.
        ListView news = Personal.awaitRows((ListView) pages.getItem(0).getView().findViewById(R.id.lv_personal_notice_list), 2);
        ListView rules = Personal.awaitRows((ListView) pages.getItem(2).getView().findViewById(R.id.lv_personal_notice_list), 10);

        // selecting the tab reloads its first page; load more once that page has arrived
        Object loaded = rules.getAdapter();
        tabs.getTabAt(2).select();
        // A new adapter object shows the reload has replaced the list.
        TestServer.await(() -> rules.getAdapter() != loaded, 10000);
        // Pulling up 200 px loads more: 10 + 2 = 12 rows. A further pull only shows the no-more
        // toast and leaves 12.
        Personal.pull(rules, -200);
        Personal.awaitRows(rules, 12);
        Personal.pull(rules, -200);
        TestServer.await(() -> "暂无更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(12, Personal.rows(rules));
        // a tab switch reloads the first page, so the next load-more adds page 2 once
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        // Back to 10 after the switch; one load-more gives 12, and 12 distinct titles show page 2
        // was appended once, not twice.
        Personal.awaitRows(rules, 10);
        Personal.pull(rules, -200);
        Personal.awaitRows(rules, 12);
        assertEquals(12, new HashSet<>(Personal.texts(rules, R.id.tv_personal_notice_title)).size());

        tabs.getTabAt(0).select();
        View first = Personal.row(news, 0);
        assertEquals("公司荣获年度安全生产先进单位", Personal.text(first, R.id.tv_personal_notice_title));
        // This news row has a picture, so its photo area is shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_photo).getVisibility());
        PersonalNoticeDetailActivity detail = Personal.open(notices, first, PersonalNoticeDetailActivity.class);
        TestServer.await(() -> Personal.text(detail, R.id.tv_notice_detail_title).equals("公司荣获年度安全生产先进单位"), 10000);
        assertEquals("公司新闻", Personal.text(detail, R.id.tv_notice_detail_note));
        // The body is HTML; its text and its single picture are checked separately.
        assertTrue(Personal.text(detail, R.id.tv_notice_detail_content).contains("感谢每一位员工的付出"));
        awaitBodyPicture(detail);
    }

    /** Opens the unread row, reads it, goes back and sees it read; then selects all and deletes. */
    private static void readThenDeleteAll(Activity screen, int listId, int editId, int noDataId,
                                          Class<? extends Activity> detailScreen, String title, String sender) {
        ListView list = Personal.awaitRows((ListView) screen.findViewById(listId), 2);
        // Each fixture has one unread row, which may be either row, so its index is taken from the
        // unread dot: 0 if row 0 has it, else 1.
        int unread = Personal.row(list, 0).findViewById(R.id.rl_dot).getVisibility() == View.VISIBLE ? 0 : 1;
        assertEquals(View.VISIBLE, Personal.row(list, 1 - unread).findViewById(R.id.rl_nodot).getVisibility());
        View row = Personal.row(list, unread);
        assertEquals(title, Personal.text(row, R.id.tv_info_content));
        assertEquals(sender, Personal.text(row, R.id.tv_info_username));

        Activity detail = Personal.open(screen, row, detailScreen);
        TestServer.await(() -> Personal.text(detail, R.id.tv_notice_detail_title).equals(title), 10000);
        assertEquals("发件人：" + sender, Personal.text(detail, R.id.tv_notice_detail_note));
        // Back goes straight to onKeyDown; the finished detail's result is then passed to the list
        // through receiveResult, which must turn the row's marker to read.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(detail.isFinishing());
        shadowOf(screen).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
        assertEquals(View.VISIBLE, Personal.row(list, unread).findViewById(R.id.rl_nodot).getVisibility());

        // Edit switches its label to cancel and shows the bottom bar; delete with nothing selected
        // only shows a toast.
        screen.findViewById(editId).performClick();
        assertEquals("取消", Personal.text(screen, editId));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_personal_download_bottom).getVisibility());
        screen.findViewById(R.id.tv_personal_download_delete).performClick();
        assertEquals("请选择删数据", ShadowToast.getTextOfLatestToast());
        // Select all changes its own label, then delete empties the list and shows the no-data
        // image.
        screen.findViewById(R.id.tv_personal_download_select_all).performClick();
        assertEquals("取消全选", Personal.text(screen, R.id.tv_personal_download_select_all));
        screen.findViewById(R.id.tv_personal_download_delete).performClick();
        Personal.awaitRows(list, 0);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(noDataId).getVisibility());
    }

    @Test
    public void inboxMarksTheOpenedMessageReadAndDeletesSelectedMessages() {
        TestServer.signIn("lisi", "lisi123");
        readThenDeleteAll(Personal.open(PersonalInboxActivity.class, R.id.personal_inbox), R.id.lv_personal_inbox_list,
                R.id.tv_personal_inbox_delete, R.id.iv_personal_inbox_list_nodata, PersonalInboxDetailActivity.class,
                "消防演练报名成功", "培训中心");
        // With the inbox emptied, its badge on the home tab is gone, while this user's system
        // notice badge remains.
        HomeActivity home = Personal.myTab().get();
        assertFalse(((BGABadgeRelativeLayout) home.findViewById(R.id.personal_inbox)).isShowBadge());
        assertTrue(((BGABadgeRelativeLayout) home.findViewById(R.id.personal_sys_notice)).isShowBadge());
    }

    @Test
    public void systemNoticesMarkTheOpenedNoticeReadAndDeleteSelectedNotices() {
        TestServer.signIn("wangwu", "wangwu123");
        readThenDeleteAll(Personal.open(PersonalSysNoticeActivity.class, R.id.personal_sys_notice), R.id.lv_personal_sys_notice_list,
                R.id.tv_personal_sys_notice_delete, R.id.iv_personal_sys_notice_list_nodata, PersonalSysNoticeDetailActivity.class,
                "系统升级通知", "系统管理员");
        HomeActivity home = Personal.myTab().get();
        // Once the system notices are read and deleted, their badge disappears too.
        assertFalse(((BGABadgeRelativeLayout) home.findViewById(R.id.personal_sys_notice)).isShowBadge());
    }
}
