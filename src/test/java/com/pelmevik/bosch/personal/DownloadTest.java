/*
 * Robolectric tests of the personal downloads screens: the course list, the per-course lesson
 * detail, the select screen for adding lessons back, and offline play. Each test signs in again.
 * Each test also takes a Runnable from CourseDownloadTest.keepCourseDir, which the @After method
 * runs. The tests share the download database, read through ZtcDatabaseHelper, and the files found
 * by DownloadService.getFilePath. Several helpers come from CourseDownloadTest: choose,
 * runDownloads and downloaded set up and drive downloads, while rows, shown and tap read and tap
 * list rows. Screens are opened by tapping a row, reading the queued intent and building the next
 * activity from it.
 */
package com.pelmevik.bosch.personal;

import static com.pelmevik.bosch.course.CourseDownloadTest.choose;
import static com.pelmevik.bosch.course.CourseDownloadTest.downloaded;
import static com.pelmevik.bosch.course.CourseDownloadTest.rows;
import static com.pelmevik.bosch.course.CourseDownloadTest.runDownloads;
import static com.pelmevik.bosch.course.CourseDownloadTest.served;
import static com.pelmevik.bosch.course.CourseDownloadTest.shown;
import static com.pelmevik.bosch.course.CourseDownloadTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elleza.coursewareplayer.bean.PlayerItem;
import com.elleza.coursewareplayer.view.PlayerView;
import com.elleza.wktnative.coursedownload.service.DownloadService;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.course.CourseDownloadTest;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.service.CourseDownloadService;
import com.pelmevik.bosch.personal.activity.PersonalDownloadActivity;
import com.pelmevik.bosch.personal.activity.PersonalDownloadDetailActivity;
import com.pelmevik.bosch.personal.activity.PersonalDownloadPlayActivity;
import com.pelmevik.bosch.personal.activity.PersonalDownloadSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private Runnable tidy;

    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    @Before
    public void signIn() {
        tidy = CourseDownloadTest.keepCourseDir();
        TestServer.signIn("zhangsan", "123456");
    }

    @After
    public void cleanUp() {
        tidy.run();
    }

    private static List<CourseChapter> lessons(int courseId) {
        // The lesson statuses compared below are read straight from the database, not from the
        // screen.
        return new ZtcDatabaseHelper(RuntimeEnvironment.getApplication()).getDownloadCoursesLesson(courseId);
    }

    /** Course 2 chosen and downloaded in the background, as after the player's download button. */
    private static void downloadCourse2() {
        // startCommand(0, 1) hands the intent from choose(2) to the service's onStartCommand with
        // flags 0 and start id 1.
        Robolectric.buildService(CourseDownloadService.class, choose(2)).create().startCommand(0, 1);
        // Course 2 has four files, three in lesson 1.1 and one in lesson 1.2, so a count of 4
        // means the whole course is on disk.
        runDownloads(() -> downloaded(2).getDownloadCount() == 4);
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** The my tab's downloads row opens this screen (no extras). */
    private static Activity openDownloads() {
        return Robolectric.buildActivity(PersonalDownloadActivity.class).setup().get();
    }

    private static Activity openDetail(Activity downloads, int row) {
        tap(rows(list(downloads, R.id.lv_personal_download)).get(row));
        Intent next = shadowOf(downloads).getNextStartedActivity();
        assertEquals(PersonalDownloadDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen is built from the queued intent, so it receives whichever course the
        // tapped row put in its extras.
        return Robolectric.buildActivity(PersonalDownloadDetailActivity.class, next).setup().get();
    }

    private static File file(String name) {
        return new File(DownloadService.getFilePath(name));
    }

    @Test
    public void downloadsListShowsCoursesAndEditDeletesThemWithTheirFiles() {
        // Course 1 is chosen but never downloaded, so its row reads 0/1, while course 2 reads 4/4
        // after downloadCourse2.
        choose(1, 1);
        downloadCourse2();
        Activity downloads = openDownloads();
        List<View> rows = rows(list(downloads, R.id.lv_personal_download));
        assertEquals(2, rows.size());
        assertEquals("消防安全基础||下载0/1|", shown(rows.get(0)));
        assertEquals("安全用电常识||下载4/4|", shown(rows.get(1)));
        // These files exist before the delete, so the later assertFalse proves that deleting
        // removed them.
        assertTrue(file("slide1.png").exists() && file("audio1.wav").exists());

        TextView edit = (TextView) downloads.findViewById(R.id.personal_download_edit);
        edit.performClick();
        assertEquals("取消", edit.getText().toString());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.ll_personal_download_bottom).getVisibility());
        // With nothing selected, delete only shows a toast and removes nothing.
        downloads.findViewById(R.id.tv_personal_download_delete).performClick();
        assertEquals("请选择删除课程", ShadowToast.getTextOfLatestToast());
        downloads.findViewById(R.id.tv_personal_download_select_all).performClick();
        downloads.findViewById(R.id.tv_personal_download_delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, downloads.findViewById(R.id.iv_personal_download_nodata).getVisibility());
        // Select all plus delete must clear both the course table and course 2's lessons, along
        // with its files.
        assertTrue(new ZtcDatabaseHelper(downloads).getDownloadCourses().isEmpty());
        assertTrue(lessons(2).isEmpty());
        assertFalse(file("slide1.png").exists() || file("audio1.wav").exists() || file("course2.png").exists());
    }

    @Test
    public void detailPausesAndResumesLessonsThenFinishesAndPlaysOne() {
        // Course 2 is only chosen, not run, so its lessons start at status 3 with nothing
        // downloaded.
        choose(2);
        Activity detail = openDetail(openDownloads(), 0);
        List<View> rows = rows(list(detail, R.id.lv_personal_download_detail));
        assertEquals("第一章 用电基础 1.1 触电的危害|0/3|", shown(rows.get(0)));
        assertEquals("第一章 用电基础 1.2 安全用电口诀|0/1|", shown(rows.get(1)));
        assertEquals(3, lessons(2).get(0).getStatus().intValue());

        tap(rows.get(0));
        // One tap moves lesson 1.1 from status 3 to 2, and its three files leave the undownloaded
        // list, so 4 becomes 1.
        assertEquals(2, lessons(2).get(0).getStatus().intValue());
        assertEquals(1, new ZtcDatabaseHelper(detail).getUnDownloadCoursesFile(2).size());
        tap(rows.get(0));
        // A second tap sets status 1 and puts all 4 files back on the undownloaded list.
        assertEquals(1, lessons(2).get(0).getStatus().intValue());
        assertEquals(4, new ZtcDatabaseHelper(detail).getUnDownloadCoursesFile(2).size());

        TextView pause = (TextView) detail.findViewById(R.id.tv_personal_download_detail_pause);
        // Pause all sets every lesson to status 2 and switches the button label.
        pause.performClick();
        assertEquals("全部开始", pause.getText().toString());
        for (CourseChapter lesson : lessons(2)) {
            assertEquals(2, lesson.getStatus().intValue());
        }
        // what was started and stopped again meanwhile reaches the download service as if no file finished in between
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        // Resuming leaves each lesson at status 1 or 3, so both values are accepted.
        pause.performClick();
        assertEquals("全部暂停", pause.getText().toString());
        for (CourseChapter lesson : lessons(2)) {
            assertTrue(lesson.getStatus() == 1 || lesson.getStatus() == 3);
        }

        runDownloads(() -> downloaded(2).getDownloadCount() == 4);
        rows = rows(list(detail, R.id.lv_personal_download_detail));
        assertEquals("第一章 用电基础 1.1 触电的危害|3/3|", shown(rows.get(0)));
        assertEquals("第一章 用电基础 1.2 安全用电口诀|1/1|", shown(rows.get(1)));
        // Row 1 is lesson 1.2, now complete at 1/1, so tapping it opens the play screen with its
        // single file in the "data" extra.
        tap(rows.get(1));
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(PersonalDownloadPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, ((CourseChapter) play.getSerializableExtra("data")).getCourseFiles().size());
    }

    @Test
    public void detailDeletesALessonWithItsFilesAndMoreAddsItBack() {
        downloadCourse2();
        Activity detail = openDetail(openDownloads(), 0);
        TextView edit = (TextView) detail.findViewById(R.id.personal_download_detail_edit);
        edit.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_personal_download_detail_delete).getVisibility());
        // Row 1 is lesson 1.2; deleting it must remove only audio1.wav, leaving slide1.png from
        // lesson 1.1.
        tap(rows(list(detail, R.id.lv_personal_download_detail)).get(1));
        detail.findViewById(R.id.tv_personal_download_detail_delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(list(detail, R.id.lv_personal_download_detail)).size());
        assertFalse(file("audio1.wav").exists());
        assertTrue(file("slide1.png").exists());
        // Leaving edit mode comes before the more button is used.
        edit.performClick();

        detail.findViewById(R.id.tv_personal_download_detail_more).performClick();
        ShadowActivity.IntentForResult more = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(PersonalDownloadSelectActivity.class.getName(), more.intent.getComponent().getClassName());
        Activity select = Robolectric.buildActivity(PersonalDownloadSelectActivity.class, more.intent).setup().get();
        ListView chapters = list(select, R.id.lv_personal_download_select);
        // The select screen's adapter is set only after the server answers, so it is polled.
        TestServer.await(() -> chapters.getAdapter() != null, 10000);
        List<View> rows = rows(chapters);
        // The row that is still downloaded is marked as such, and row 1, the deleted lesson, is
        // tapped to pick it again.
        assertTrue(shown(rows.get(0)).endsWith("|已下载|"));
        tap(rows.get(1));
        select.findViewById(R.id.tv_personal_download_select_ok).performClick();
        TestServer.await(select::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not pass results between separately built activities, so the select
        // screen's result is handed to the detail screen here.
        shadowOf(detail).receiveResult(more.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("第一章 用电基础 1.2 安全用电口诀|0/1|", shown(rows(list(detail, R.id.lv_personal_download_detail)).get(1)));
        // The re-added lesson reaches status 4 once its download finishes, and its file then
        // exists again.
        runDownloads(() -> lessons(2).get(1).getStatus() == 4);
        assertTrue(file("audio1.wav").exists());
    }

    @Test
    public void offlinePlayShowsTheDownloadedCopy() throws Exception {
        downloadCourse2();
        Activity detail = openDetail(openDownloads(), 0);
        tap(rows(list(detail, R.id.lv_personal_download_detail)).get(0));
        Intent play = shadowOf(detail).getNextStartedActivity();
        Activity player = Robolectric.buildActivity(PersonalDownloadPlayActivity.class, play).setup().get();
        PlayerView view = (PlayerView) player.findViewById(R.id.pv_personal_download_play);
        // The player sets its current item some time after setup, so it is polled for up to 5000
        // ms.
        TestServer.await(() -> view.getCurPlayerItem() != null, 5000);
        PlayerItem item = view.getCurPlayerItem();
        assertEquals(0, item.getType());
        assertEquals(2, item.getCourseId());
        assertEquals(201, item.getLessonId());
        assertEquals(file("slide1.png").getPath(), item.getDataPath());
        // The item points at the local file, whose bytes equal those the test server serves for
        // pic/slide1.png.
        assertArrayEquals(served("pic/slide1.png"), Files.readAllBytes(file("slide1.png").toPath()));
    }
}
