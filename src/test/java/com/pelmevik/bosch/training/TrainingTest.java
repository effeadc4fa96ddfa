/*
 * Robolectric tests of the training registration and sign-in screens against the test server. A
 * main screen is opened as a given user, and its tab lists are read through each page fragment's
 * ListView. Rows are found by the name they show, and pulls to refresh or load more are simulated
 * by touch events on the list's MaterialRefreshLayout. The tests follow a list into its detail, a
 * refresh the server refuses, an application that moves a training between tabs, and a sign-in
 * that sends a location fix and scanned codes.
 */
package com.pelmevik.bosch.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.TransitionDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.MapView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cjj.MaterialRefreshLayout;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.training.bean.TrainingSign;
import com.pelmevik.bosch.training.view.TrainingRegDetailActivity;
import com.pelmevik.bosch.training.view.TrainingRegMainActivity;
import com.pelmevik.bosch.training.view.TrainingSignDetailActivity;
import com.pelmevik.bosch.training.view.TrainingSignMainActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrainingTest {
    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    private static <T extends Activity> T open(Class<T> screen, String user, String password, int list) {
        TestServer.signIn(user, password);
        // Earlier started activities are cleared so later getNextStarted calls see only what this
        // screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        T main = Robolectric.buildActivity(screen).setup().get();
        // Returns once tab 0's list has an adapter, which is set after the server reply.
        TestServer.await(() -> tab(main, list, 0).getAdapter() != null, 10000);
        return main;
    }

    private static ListView tab(Activity main, int list, int position) {
        // The list id picks the screen: the registration list maps to its pager and tabs, any
        // other id to the sign-in ones.
        ViewPager pager = (ViewPager) main.findViewById(list == R.id.lv_training_reg_list ? R.id.vp_training_reg : R.id.vp_training_sign);
        return (ListView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView().findViewById(list);
    }

    private static ListView selectTab(Activity main, int list, int position) {
        ((TabLayout) main.findViewById(list == R.id.lv_training_reg_list ? R.id.tl_training_reg : R.id.tl_training_sign))
                .getTabAt(position).select();
        // Idled so the chosen page is current before its list is read.
        ShadowLooper.idleMainLooper();
        return tab(main, list, position);
    }

    /** The row with the name, as the user sees it (name in the first text id given). */
    private static View row(ListView lv, int nameId, String name) {
        for (int i = 0; i < lv.getCount(); i++) {
            // Rows are built from the adapter, so rows out of view are found too; the view
            // returned is new, not one attached to the list.
            View row = lv.getAdapter().getView(i, null, lv);
            if (name.equals(text(row, nameId))) {
                return row;
            }
        }
        // null when no row shows the name; the polls waiting for a row rely on this.
        return null;
    }

    private static List<String> names(ListView lv, int nameId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getCount(); i++) {
            names.add(text(lv.getAdapter().getView(i, null, lv), nameId));
        }
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void drag(ListView lv, boolean down) {
        // Scrolls to the top for a pull down and to the bottom for a pull up, so the layout takes
        // the drag.
        lv.setSelection(down ? 0 : lv.getCount() - 1);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        MaterialRefreshLayout layout = (MaterialRefreshLayout) lv.getParent();
        // The touch goes from y 200 to 300 for a refresh or to 100 for load-more, 100 px either
        // way, at x 50.
        float y = down ? 300 : 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, y, 0));
        // Three seconds of virtual time let the pull's animation and posted work run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void regListShowsTrainingsAndOpensDetail() {
        TrainingRegMainActivity main = open(TrainingRegMainActivity.class, "zhangsan", "123456", R.id.lv_training_reg_list);
        ListView can = tab(main, R.id.lv_training_reg_list, 0);
        assertEquals("[叉车安全操作培训, 班组长管理能力提升]", names(can, R.id.tv_training_reg_name).toString());
        View first = row(can, R.id.tv_training_reg_name, "叉车安全操作培训");
        assertEquals("报名", text(first, R.id.tv_training_reg_status));
        assertEquals("赵安全", text(first, R.id.tv_training_reg_teacher));
        assertTrue(text(first, R.id.tv_training_reg_date).contains(" 至 "));
        ImageView cover = (ImageView) can.getChildAt(0).findViewById(R.id.iv_photo);
        // Glide may set the bitmap directly or through a cross-fade TransitionDrawable whose
        // second layer is the bitmap; either counts as loaded.
        TestServer.await(() -> cover.getDrawable() instanceof GlideBitmapDrawable || cover.getDrawable() instanceof TransitionDrawable
                && ((TransitionDrawable) cover.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable, 10000);

        // A one-element array lets the anonymous observer count change notifications.
        int[] changes = {0};
        can.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // A pull down refreshes and must notify once; a pull up on two rows finds no more data and
        // keeps 2.
        drag(can, true);
        TestServer.await(() -> changes[0] == 1, 10000);
        drag(can, false);
        awaitToast("暂无更多数据");
        assertEquals(2, can.getCount());

        first.performClick();
        // The detail is started for result, with type 0 and trainId 1 for this row.
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TrainingRegDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(0, detail.intent.getIntExtra("type", -1));
        assertEquals(1, detail.intent.getIntExtra("trainId", 0));

        ListView mine = selectTab(main, R.id.lv_training_reg_list, 1);
        TestServer.await(() -> mine.getCount() == 2, 10000);
        // Tab 1 lists this user's own trainings with their states.
        assertEquals("进行中", text(row(mine, R.id.tv_training_reg_name, "消防演练实操"), R.id.tv_training_reg_status));
        assertEquals("已完成", text(row(mine, R.id.tv_training_reg_name, "新员工入职培训"), R.id.tv_training_reg_status));
    }

    /** A refresh the server refuses (the session has ended there) ends the pull, so the next pull, signed in again, reloads the list. */
    @Test
    public void refusedRefreshEndsThePull() throws IOException {
        TrainingRegMainActivity main = open(TrainingRegMainActivity.class, "zhangsan", "123456", R.id.lv_training_reg_list);
        ListView can = tab(main, R.id.lv_training_reg_list, 0);
        // Ends the session on the server with this app's cookie, so the next refresh is refused.
        HttpURLConnection end = (HttpURLConnection) new URL(TestServer.start() + "/Mobile/Mobile/LoginOut.html").openConnection();
        end.setRequestProperty("Cookie", "sid=" + Constant.getCookie(main));
        assertEquals(200, end.getResponseCode());
        drag(can, true);
        // The refused refresh empties the list and ends the pull; after signing in again a second
        // pull reloads both rows.
        TestServer.await(() -> can.getCount() == 0, 10000);
        TestServer.signIn("zhangsan", "123456");
        drag(can, true);
        TestServer.await(() -> can.getCount() == 2, 10000);
    }

    @Test
    public void applyShowsServerMessageAndMovesTraining() {
        TrainingRegMainActivity main = open(TrainingRegMainActivity.class, "wangwu", "wangwu123", R.id.lv_training_reg_list);
        ListView can = tab(main, R.id.lv_training_reg_list, 0);
        row(can, R.id.tv_training_reg_name, "班组长管理能力提升").performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The detail screen is built by hand from the started intent, since Robolectric does not
        // launch it.
        TrainingRegDetailActivity detail = Robolectric.buildActivity(TrainingRegDetailActivity.class, intent).setup().get();
        View page = detail.findViewById(R.id.fragmentContainer);
        TestServer.await(() -> text(page, R.id.tv_training_reg_name).length() > 0, 10000);
        assertEquals("班组长管理能力提升", text(page, R.id.tv_training_reg_name));
        assertTrue(text(page, R.id.tv_training_reg_date).contains("至"));
        assertEquals("综合楼三楼培训室", text(page, R.id.tv_training_reg_address));
        assertEquals("目标管理、团队激励与现场沟通。", text(page, R.id.tv_training_reg_content));
        assertEquals("需部门经理同意。", text(page, R.id.tv_training_reg_info));
        Button apply = (Button) page.findViewById(R.id.btn_training_reg);
        assertEquals(View.VISIBLE, apply.getVisibility());
        apply.performClick();
        awaitToast("报名成功");
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        // Handing RESULT_OK to the main screen reloads it: the training leaves tab 0 and shows up
        // in tab 1 with the pending status.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        TestServer.await(() -> !names(can, R.id.tv_training_reg_name).contains("班组长管理能力提升"), 10000);
        ListView mine = selectTab(main, R.id.lv_training_reg_list, 1);
        TestServer.await(() -> row(mine, R.id.tv_training_reg_name, "班组长管理能力提升") != null, 10000);
        View applied = row(mine, R.id.tv_training_reg_name, "班组长管理能力提升");
        assertEquals("报名中", text(applied, R.id.tv_training_reg_status));
        applied.performClick();
        TrainingRegDetailActivity again = Robolectric.buildActivity(TrainingRegDetailActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        TestServer.await(() -> text(again.findViewById(R.id.fragmentContainer), R.id.tv_training_reg_name).length() > 0, 10000);
        // Once applied, the detail no longer offers the apply button.
        assertEquals(View.GONE, again.findViewById(R.id.btn_training_reg).getVisibility());
    }

    @Test
    public void signListOpensSignInScreens() {
        TrainingSignMainActivity main = open(TrainingSignMainActivity.class, "zhangsan", "123456", R.id.lv_training_sign_list);
        ListView all = tab(main, R.id.lv_training_sign_list, 0);
        // For this user, this training is expired in the all tab and missing from the pending tab.
        View expired = row(all, R.id.tv_training_sign_title, "新员工入职培训");
        assertEquals("综合楼报告厅", text(expired, R.id.tv_training_sign_address));
        assertEquals("已过期", text(expired, R.id.tv_training_sign_status));
        row(all, R.id.tv_training_sign_title, "消防演练实操").performClick();
        // The other row's started intent carries its TrainingSign as data, with trainId 2.
        TrainingSign sign = (TrainingSign) shadowOf(main).getNextStartedActivityForResult().intent.getSerializableExtra("data");
        assertEquals(2, sign.getTrainId().intValue());

        expired.performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TrainingSignDetailActivity.class.getName(), intent.getComponent().getClassName());
        TrainingSignDetailActivity screen = Robolectric.buildActivity(TrainingSignDetailActivity.class, intent).setup().get();
        Button scan = (Button) screen.findViewById(R.id.btn_training_sign_scan);
        // An expired training's scan button shows that state and is disabled.
        assertEquals("已过期", scan.getText().toString());
        assertFalse(scan.isEnabled());
        assertTrue(text(screen.findViewById(R.id.rl_scan), R.id.tv_training_sign_time).contains("至"));

        ListView pending = selectTab(main, R.id.lv_training_sign_list, 1);
        TestServer.await(() -> pending.getAdapter() != null, 10000);
        assertFalse(names(pending, R.id.tv_training_sign_title).contains("新员工入职培训"));
    }

    @Test
    public void signInSendsFixAndScannedCode() throws Exception {
        // Both permissions are granted first so the map's own-location layer is on and the scanner
        // can be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        TrainingSignMainActivity main = open(TrainingSignMainActivity.class, "zhangsan", "123456", R.id.lv_training_sign_list);
        ListView all = tab(main, R.id.lv_training_sign_list, 0);
        row(all, R.id.tv_training_sign_title, "消防演练实操").performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        TrainingSignDetailActivity screen = Robolectric.buildActivity(TrainingSignDetailActivity.class, intent).setup().get();
        Button scan = (Button) screen.findViewById(R.id.btn_training_sign_scan);
        assertEquals("签到", scan.getText().toString());
        assertTrue(((MapView) screen.findViewById(R.id.map)).getMap().isMyLocationEnabled());

        // the location service's fix, near the training place
        Object fragment = screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment's private locationListener field is read by reflection and called directly
        // with a fix at fixed coordinates and address.
        Field listener = fragment.getClass().getDeclaredField("locationListener");
        listener.setAccessible(true);
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2310);
        fix.setLongitude(121.4740);
        fix.setAddress("上海市黄浦区人民大道200号");
        ((AMapLocationListener) listener.get(fragment)).onLocationChanged(fix);

        // the scanner's result: first a code that is no sign-in code, then the code of another training, then this one's
        for (String code : new String[]{"https://example.com/", "5001", "5002"}) {
            scan.performClick();
            ShadowActivity.IntentForResult scanner = shadowOf(screen).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scanner.intent.getComponent().getClassName());
            // Each click starts the scanner for result, and its reply is sent back as result type
            // 1 with the code string.
            shadowOf(screen).receiveResult(scanner.intent, Activity.RESULT_OK,
                    new Intent().putExtra("result_type", 1).putExtra("result_string", code));
            // The URL code gives the parse failure toast; 5001 gives the mismatch toast and keeps
            // the screen open.
            if (code.startsWith("https:")) {
                awaitToast("解析二维码失败");
            }
            if (code.equals("5001")) {
                awaitToast("二维码与该培训不符");
                assertFalse(screen.isFinishing());
            }
        }
        // Only the last code, 5002, signs in and closes the screen with RESULT_OK.
        awaitToast("签到成功");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        // Passing that result to the list makes this row show the signed status.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        TestServer.await(() -> "已签到".equals(text(row(all, R.id.tv_training_sign_title, "消防演练实操"), R.id.tv_training_sign_status)), 10000);
    }
}
