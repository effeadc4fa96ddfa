/*
 * Robolectric tests for the React Native screens opened from the home grid or from the native
 * module, and for MyTitleIntentModule, which JavaScript uses to read intent data and control the
 * native title bars. Before each test an account signs in, a HomeActivity is built, its cookie is
 * saved and the recorded device events are cleared. Tests then click home tiles or call module
 * methods the way JavaScript would. They check the screen's React component name, its title-bar
 * texts and visibility, whether it finishes, and the last event sent to JavaScript as an event
 * name plus a "result" string.
 */
package com.pelmevik.bosch.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.pelmevik.bosch.R;
import com.pelmevik.bosch.TestServer;
import com.pelmevik.bosch.common.activity.HomeActivity;
import com.pelmevik.bosch.common.util.Constant;
import com.pelmevik.bosch.index.adpter.MainGridAdapter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReactTest {
    /**
     * Rebuilt before every test; tile and forum read the activities it starts.
     */
    private HomeActivity home;
    /**
     * The session cookie saved by sign-in; the module must hand this exact string back to
     * JavaScript.
     */
    private String cookie;

    @BeforeClass
    public static void server() {
        TestServer.fresh();
    }

    @Before
    public void openHome() {
        TestServer.signIn("zhangsan", "123456");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        cookie = Constant.getCookie(home);
        // EMITTED records each device event sent to JavaScript; clearing it limits the last-event
        // and count checks to the current test.
        RCTDeviceEventEmitter.EMITTED.clear();
    }

    /** The module as the app's ReactPackage creates it for the running React context; called as JavaScript calls it. */
    private static MyTitleIntentModule module() {
        // Assumes MyTitleIntentModule is the first module the package creates; the cast fails
        // otherwise.
        return (MyTitleIntentModule) new MyTitleIntentPackage()
                .createNativeModules((ReactApplicationContext) ReactBrinder.myContext).get(0);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the intent's target first, so a wrong screen fails here rather than at a later
        // view lookup.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Finds the tile whose menu code matches and clicks it with a freshly built item view at its
     * position. It returns the next activity home started; with no match nothing is clicked, and
     * Robolectric returns null if nothing was started.
     */
    private Intent tile(String code) {
        GridView grid = (GridView) home.findViewById(R.id.index_main_gridView);
        MainGridAdapter menus = (MainGridAdapter) grid.getAdapter();
        for (int i = 0; i < menus.getCount(); i++) {
            if (menus.getMenus().get(i).getCode().equals(code)) {
                grid.performItemClick(menus.getView(i, null, grid), i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    private ReactBBSActive forum(int sectionId) {
        // startActive opens the forum screen for that section, and the intent is read from home's
        // shadow.
        module().startActive(sectionId);
        return open(ReactBBSActive.class, shadowOf(home).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertComponent(Activity a, int layout, String name) {
        // The layout's first child must be the ReactRootView, whose JS module name identifies the
        // React app it runs.
        assertEquals(name, ((ReactRootView) ((ViewGroup) a.findViewById(layout)).getChildAt(0)).getJSModuleName());
    }

    private static void assertLastEvent(String name, String result) {
        // Only the newest event counts. Its value must be a WritableMap whose "result" is the
        // title the event reports.
        Map.Entry<String, Object> last = RCTDeviceEventEmitter.EMITTED.get(RCTDeviceEventEmitter.EMITTED.size() - 1);
        assertEquals(name, last.getKey());
        assertEquals(result, ((WritableMap) last.getValue()).getString("result"));
    }

    @Test
    public void reactScreensShowTheirComponentAndSendTitleBarEvents() {
        ReactMainActive mistakes = open(ReactMainActive.class, tile("home_my_mistakes"));
        assertComponent(mistakes, R.id.react_layout, "ESAPP");
        // While the title is a detail title, Back becomes a GoBack event carrying it and the
        // screen stays. Once the title is set back to "我的错题", Back finishes the screen.
        module().showTitle(0, "错题详情");
        mistakes.findViewById(R.id.react_back_text).performClick();
        assertLastEvent("GoBack", "错题详情");
        assertFalse(mistakes.isFinishing());
        module().showTitle(0, "我的错题");
        mistakes.findViewById(R.id.react_back_text).performClick();
        assertTrue(mistakes.isFinishing());

        ReactPcMainActive practice = open(ReactPcMainActive.class, tile("home_exercise"));
        assertComponent(practice, R.id.react_pclayout, "PCAPP");
        // Before any title is set for index 1, a click on the counter still sends exactly one
        // event.
        practice.findViewById(R.id.react_pcnum_text).performClick();
        assertEquals(1, RCTDeviceEventEmitter.EMITTED.size());
        // Title index 1 targets the practice screen (0 the mistakes screen, 2 the forum). After
        // it, the counter sends Detailed and Back sends GoBack, both carrying that title.
        module().showTitle(1, "结果");
        practice.findViewById(R.id.react_pcnum_text).performClick();
        assertLastEvent("Detailed", "结果");
        practice.findViewById(R.id.react_pcback_text).performClick();
        assertLastEvent("GoBack", "结果");
        assertFalse(practice.isFinishing());
        practice.findViewById(R.id.react_pcback_text).performClick();

        ReactBBSActive forum = forum(7);
        assertComponent(forum, R.id.react_bbslayout, "BDAPP");
        // The forum's right button sends RightButton carrying "论坛详情".
        forum.findViewById(R.id.react_bbsright_text).performClick();
        assertLastEvent("RightButton", "论坛详情");
        forum.findViewById(R.id.react_bbsback_text).performClick();
        assertTrue(forum.isFinishing());
    }

    @Test
    public void nativeModuleReadsTheIntentAndDrivesTheTitleBar() {
        ReactBBSActive forum = forum(7);
        String[] got = new String[2];
        // The error callbacks call fail(), so either method reaching its failure path breaks the
        // test; the success callbacks store what JavaScript would receive.
        module().getDataFromIntent(args -> got[0] = (String) args[0], args -> fail());
        module().GetUserIdFromIntent(args -> got[1] = (String) args[0], args -> fail());
        // getDataFromIntent joins the cookie and the section id with a comma, so cookie "abc" and
        // section 7 give "abc,7". GetUserIdFromIntent returns the cookie alone.
        assertEquals(cookie + ",7", got[0]);
        assertEquals(cookie, got[1]);

        // showBBSTitle sets both the title and the right-button text, and showTitle with index 2
        // also writes the forum title.
        module().showBBSTitle("帖子详情", "回复");
        assertEquals("帖子详情", text(forum, R.id.react_bbstitle));
        assertEquals("回复", text(forum, R.id.react_bbsright_text));
        module().showTitle(2, "版块");
        assertEquals("版块", text(forum, R.id.react_bbstitle));
        // HideNav takes a View visibility value: 8 is View.GONE and hides the top bar, and 0 is
        // View.VISIBLE and shows it again.
        module().HideNav(8);
        assertEquals(View.GONE, forum.findViewById(R.id.rl_brain_storming_top).getVisibility());
        module().HideNav(0);
        assertEquals(View.VISIBLE, forum.findViewById(R.id.rl_brain_storming_top).getVisibility());
        module().onCloseActive();
        assertTrue(forum.isFinishing());

        // A practice screen started with no extras, for which getDataFromIntent gives "0".
        ReactPcMainActive practice = Robolectric.buildActivity(ReactPcMainActive.class).setup().get();
        module().getDataFromIntent(args -> got[0] = (String) args[0], args -> fail());
        assertEquals("0", got[0]);
        // setDoValueNum writes its text unchanged into the counter, here "3/20".
        module().setDoValueNum("3/20");
        assertEquals("3/20", text(practice, R.id.react_pcnum_text));
    }
}
