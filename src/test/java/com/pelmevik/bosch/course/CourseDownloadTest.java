/*
 * Tests choosing chapters of a course for download, the service that records the choice, and the
 * file downloads, all through Robolectric against the test server. openChooser builds the chooser
 * for a course loaded through CourseModel, and rows lays its list out so that row views exist.
 * tap, shown and choose act on those rows. choose waits for the chooser to finish and the cover to
 * appear, then returns the CourseDownloadService start. runDownloads stands in for the system by
 * feeding DownloadService each start it queues. keepCourseDir wraps every test so that files added
 * under the shared course folder are removed. downloaded and served read back the database record
 * and the server's bytes for comparison.
 */
package com.pelmevik.bosch.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elleza.wktnative.coursedownload.service.DownloadService;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.sqlite.ZtcDatabaseHelper;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.course.bean.Course;
import com.pelmevik.bosch.course.bean.CourseChapter;
import com.pelmevik.bosch.course.model.CourseModel;
import com.pelmevik.bosch.course.service.CourseDownloadService;
import com.pelmevik.bosch.course.view.CourseDownloadSelectActivity;
import com.pelmevik.bosch.personal.bean.DownloadCourse;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest {
    /**
     * A fixed path from Constant that the app also writes to, so each test must undo what it adds.
     */
    static final File DIR = new File(Constant.SDCARD_PATH_COURSE_DOWNLOAD);
    /**
     * Set before each test and run after it.
     */
    private Runnable tidy;

    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    @Before
    public void signIn() {
        tidy = keepCourseDir();
        TestServer.signIn("zhangsan", "123456");
    }

    @After
    public void cleanUp() {
        tidy.run();
    }

    /** Notes what is under the app's hard-coded course folder now; the Runnable deletes what was added since. */
    public static Runnable keepCourseDir() {
        // Walks up to the highest missing ancestor. For /a/b/c with only /a existing, top ends as
        // /a/b; if DIR's parent exists, top stays DIR.
        File top = DIR;
        while (!top.getParentFile().exists()) {
            top = top.getParentFile();
        }
        // made holds that ancestor only when it does not exist yet, and is null exactly when DIR
        // already exists.
        File made = top.exists() ? null : top;
        // The names present now, or an empty set if the folder is absent.
        Set<String> had = new HashSet<>(Arrays.asList(DIR.exists() ? DIR.list() : new String[0]));
        return () -> {
            // Only top-level entries that were not there before are deleted, and File.delete
            // leaves a non-empty subfolder in place.
            for (File f : DIR.exists() ? DIR.listFiles() : new File[0]) {
                if (!had.contains(f.getName())) {
                    f.delete();
                }
            }
            // Deletes DIR and each parent up to and including made. With made = /a/b, it removes
            // /a/b/c, then /a/b, and stops before /a. It does nothing when made is null.
            for (File d = DIR; made != null && d != null && !d.equals(made.getParentFile()); d = d.getParentFile()) {
                d.delete();
            }
        };
    }

    static Course course(int id) {
        Course[] got = new Course[1];
        // Loads the course as the app does. If onDataNotAvailable is called, got[0] stays null and
        // the wait below does not succeed.
        new CourseModel(RuntimeEnvironment.getApplication()).loadCourseDetail(id, new CourseContract.loadCourseDetailCallBack() {
            @Override
            public void onCourseDetailLoaded(Course course) {
                got[0] = course;
            }

            @Override
            public void onDataNotAvailable() {
            }
        });
        TestServer.await(() -> got[0] != null, 10000);
        return got[0];
    }

    /** Opens the chapter chooser as the course player's download button does. */
    static Activity openChooser(int courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDownloadSelectActivity.class);
        // The chooser takes the whole Course as the "data" extra.
        intent.putExtra("data", course(courseId));
        Activity select = Robolectric.buildActivity(CourseDownloadSelectActivity.class, intent).setup().get();
        ListView list = (ListView) select.findViewById(R.id.lv_course_download_select);
        TestServer.await(() -> list.getAdapter() != null, 10000);
        return select;
    }

    /** Lays the list out and returns its rows. */
    public static List<View> rows(ListView list) {
        // A fixed 720×2400 measure and layout makes the ListView create its row views; until then
        // it has no children to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Taps a row where the user would: its shown part that listens for clicks. */
    public static void tap(View row) {
        // Clicks the first visible direct child that has a click listener. The row itself is
        // clicked only when no such child exists.
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) {
            View part = ((ViewGroup) row).getChildAt(i);
            if (part.getVisibility() == View.VISIBLE && part.hasOnClickListeners()) {
                part.performClick();
                return;
            }
        }
        row.performClick();
    }

    /** The texts a row shows, joined by "|". */
    public static String shown(View v) {
        // Hidden views add nothing, a TextView adds its text and "|", and groups recurse in order.
        // A row with texts a and b gives "a|b|".
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Chooses the given rows (all when none) of a course and presses OK; returns the service start it asks for. */
    public static Intent choose(int courseId, int... rows) {
        Activity select = openChooser(courseId);
        List<View> shown = rows((ListView) select.findViewById(R.id.lv_course_download_select));
        // With no row numbers given, select-all is pressed instead of single taps.
        if (rows.length == 0) {
            select.findViewById(R.id.tv_course_download_select_select_all).performClick();
        }
        for (int row : rows) {
            tap(shown.get(row));
        }
        select.findViewById(R.id.tv_course_download_select_ok).performClick();
        // The chooser finishes, and the cover course<id>.png is saved in DIR, before the service
        // start is read.
        TestServer.await(select::isFinishing, 10000);
        File cover = new File(DIR, "course" + courseId + ".png");
        TestServer.await(cover::exists, 10000);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Plays the system for DownloadService: hands it every start command the app sends until done holds. */
    public static void runDownloads(BooleanSupplier done) {
        // One service instance is created and reused for every command it is handed.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create();
        TestServer.await(() -> {
            // Drains the application's queue of started services on each poll, and passes on only
            // those aimed at DownloadService.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                if (DownloadService.class.getName().equals(i.getComponent().getClassName())) {
                    service.withIntent(i).startCommand(0, 1);
                }
            }
            return done.getAsBoolean();
        }, 20000);
    }

    public static DownloadCourse downloaded(int courseId) {
        // A linear search of the download table, returning null when the course has no record.
        for (DownloadCourse c : new ZtcDatabaseHelper(RuntimeEnvironment.getApplication()).getDownloadCourses()) {
            if (c.getId() == courseId) {
                return c;
            }
        }
        return null;
    }

    public static byte[] served(String path) throws Exception {
        // Fetches the file straight from the test server for a byte-for-byte comparison with what
        // was saved.
        try (InputStream in = new URL(TestServer.start() + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void chosenChaptersAreSavedCoverFetchedAndDownloadStarted() {
        Activity select = openChooser(2);
        ListView list = (ListView) select.findViewById(R.id.lv_course_download_select);
        List<View> rows = rows(list);
        // Course 2 is expected to list two chapter rows.
        assertEquals(2, rows.size());
        assertEquals("第一章 用电基础 1.1 触电的危害|", shown(rows.get(0)));
        TextView all = (TextView) select.findViewById(R.id.tv_course_download_select_select_all);
        all.performClick();
        // After select-all, the same control's label changes to the cancel text.
        assertEquals("取消全选", all.getText().toString());
        select.findViewById(R.id.tv_course_download_select_ok).performClick();
        TestServer.await(select::isFinishing, 10000);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent start = shadowOf(select).getNextStartedService();
        assertEquals(CourseDownloadService.class.getName(), start.getComponent().getClassName());
        // The service start carries course id 2 as the int extra "data".
        assertEquals(2, start.getIntExtra("data", -1));

        List<CourseChapter> lessons = new ZtcDatabaseHelper(select).getDownloadCoursesLesson(2);
        assertEquals(2, lessons.size());
        // The first lesson has three files, the first being slide1.png. The course has four files
        // in all, none yet downloaded, hence "0/4".
        assertEquals(3, lessons.get(0).getCourseFiles().size());
        assertEquals("slide1.png", lessons.get(0).getCourseFiles().get(0).getFileName());
        assertEquals("0/4", downloaded(2).getDownloadCount() + "/" + downloaded(2).getCount());
        TestServer.await(new File(DIR, "course2.png")::exists, 10000);
    }

    @Test
    public void okWithNothingChosenAndRowsThatCannotBeDownloadedSayWhy() {
        Activity select = openChooser(1);
        // With nothing chosen, OK shows a toast and the chooser stays open.
        select.findViewById(R.id.tv_course_download_select_ok).performClick();
        assertEquals("请选择下载数据", ShadowToast.getTextOfLatestToast());
        List<View> rows = rows((ListView) select.findViewById(R.id.lv_course_download_select));
        // Row 0 is SCORM and row 2 is not courseware, and each is refused with its own toast.
        // Tapping them again still leaves nothing chosen, so OK gives the same toast.
        tap(rows.get(0));
        assertEquals("SCORM课件不能下载", ShadowToast.getTextOfLatestToast());
        tap(rows.get(2));
        assertEquals("非课件不能下载", ShadowToast.getTextOfLatestToast());
        tap(rows.get(0));
        tap(rows.get(2));
        select.findViewById(R.id.tv_course_download_select_ok).performClick();
        assertEquals("请选择下载数据", ShadowToast.getTextOfLatestToast());

        // Downloads row 1 alone. A new chooser then marks that row as downloaded, refuses it, and
        // refuses select-all with its own toast.
        choose(1, 1);
        assertEquals(1, new ZtcDatabaseHelper(select).getDownloadCoursesLesson(1).size());
        Activity again = openChooser(1);
        List<View> now = rows((ListView) again.findViewById(R.id.lv_course_download_select));
        assertTrue(shown(now.get(1)).endsWith("|已下载|"));
        tap(now.get(1));
        assertEquals("课件已下载", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.tv_course_download_select_select_all).performClick();
        assertEquals("全部课程已下载", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceFetchesEachFileAndMarksTheCourseDownloaded() throws Exception {
        // choose(2) selects every row. The recording service is run once by hand, then
        // runDownloads serves DownloadService until all four files of course 2 are counted.
        Intent start = choose(2);
        Robolectric.buildService(CourseDownloadService.class, start).create().startCommand(0, 1);
        runDownloads(() -> downloaded(2).getDownloadCount() == 4);

        for (CourseChapter lesson : new ZtcDatabaseHelper(RuntimeEnvironment.getApplication()).getDownloadCoursesLesson(2)) {
            // Every lesson must reach status 4, with its download count equal to its file count.
            assertEquals(4, lesson.getStatus().intValue());
            assertEquals(lesson.getCount(), lesson.getDownloadCount());
        }
        assertEquals(4, downloaded(2).getCount().intValue());
        // The saved files must match the server's bytes exactly, for both an image and an audio
        // file.
        assertArrayEquals(served("pic/slide3.png"), Files.readAllBytes(new File(DownloadService.getFilePath("slide3.png")).toPath()));
        assertArrayEquals(served("media/audio1.wav"), Files.readAllBytes(new File(DownloadService.getFilePath("audio1.wav")).toPath()));
    }
}
