/*
 * Drives the app's opening path under Robolectric: the launcher activity is resolved from the
 * manifest, the welcome screen is started and followed to the home screen, and separate tests
 * check the help popup's rows and the double-back exit. Each test gets its first activity from the
 * shared start helper and moves on with next. It waits with waitFor wherever a result comes later.
 * Data shared between steps is read from JacApplication's static lists and from the shadows of the
 * started activities.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.activity.IndexActivity;
import com.weldaria.jac.apps.lighttruck.activity.LoginActivity;
import com.weldaria.jac.apps.lighttruck.activity.ToolsActivity;
import com.weldaria.jac.apps.lighttruck.activity.WelComeActivity;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** The app's start, as the README runs it: launcher intent, welcome timer, home screen with the server's data. */
public class StartTest extends AppTest {

    @Test
    public void launcherLeadsToTheHomeScreen() throws Exception {
        JacApplication app = (JacApplication) RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that answers MAIN/LAUNCHER in this package; get(0) throws if
        // the manifest declares none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        assertEquals(WelComeActivity.class.getName(), launcher.activityInfo.name);
        // Setting the class name makes the launch intent explicit, pointing it at the resolved
        // activity.
        WelComeActivity welcome = start(WelComeActivity.class, launch.setClassName(app, launcher.activityInfo.name));
        shot(welcome);
        // Stopping, restarting and starting again checks that the welcome timer still moves on
        // once the screen is back in front.
        Instrumentation user = new Instrumentation(); // the user leaves the app and comes back
        user.callActivityOnStop(welcome);
        user.callActivityOnRestart(welcome);
        user.callActivityOnStart(welcome);
        // peek leaves the started intent in place, unlike getNextStartedActivity, so it is still
        // there for next on the following line.
        assertTrue("welcome timer", waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null));
        IndexActivity home = next(welcome, IndexActivity.class);
        LoopViewPager banner = home.findViewById(R.id.local_viewpager);
        // getRealCount above 1 needs at least two banner items from the server.
        assertTrue("banner from the server", waitFor(() -> banner.getAdapter() != null && banner.getRealCount() > 1));
        assertTrue("first-run lists", waitFor(() -> JacApplication.provinceList != null && JacApplication.brandList != null));
        GridView grid = home.findViewById(R.id.item_gridview);
        assertEquals(8, grid.getAdapter().getCount());
        String[] labels = home.getResources().getStringArray(R.array.mitem_item_text);
        // Grid cells exist only after layout, so the test waits for all 8 before reading cell 0.
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        assertEquals(labels[0], ((TextView) grid.getChildAt(0).findViewById(R.id.index_item_text)).getText().toString());
        // Kept so the check below can tell that the adapter was replaced.
        PagerAdapter before = banner.getAdapter();
        home.iniBannerImageUrl(); // the banner list arriving after the first layout
        assertTrue("banner page on screen", waitFor(() -> {
            // The showing page is looked up by the tag current item modulo real count; for
            // example, item 5 with 3 real pages gives tag 2. That page must sit exactly at the
            // pager's scroll offset.
            View page = banner.findViewWithTag(banner.getCurrentItem() % banner.getRealCount());
            return banner.getAdapter() != before && page != null && page.getLeft() == banner.getScrollX();
        }));
        shot(home);
    }

    @Test
    public void helpPopupRowsLeadWhereTheCodeSends() throws Exception {
        // An empty intent, so there is no request_tag extra, unlike ToolsTest.tool.
        ToolsActivity tools = start(ToolsActivity.class, new Intent());
        tools.getSupportActionBar().getCustomView().findViewById(R.id.helper_icon).performClick();
        assertTrue(tools.getPopupWindow().isShowing());
        ListView rows = tools.popListView;
        // A null convertView makes getView build a fresh row, whose first child holds the label.
        assertEquals("一键救援", ((TextView) ((ViewGroup) rows.getAdapter().getView(0, null, rows)).getChildAt(0)).getText().toString());
        rows.getAdapter().getView(0, null, rows).performClick();
        Intent login = shadowOf(tools).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of -1 makes a missing extra fail the check.
        assertEquals(1, login.getIntExtra("tag", -1));
        // getNextStartedActivity already consumed the login intent, so this reads the one that row
        // 2 started.
        rows.getAdapter().getView(2, null, rows).performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceOnTheHomeScreenEndsTheApp() {
        IndexActivity home = start(IndexActivity.class, new Intent());
        // The same down event is reused for both presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // The first press only shows the toast and leaves the activity running.
        assertFalse(home.isFinishing());
        int[] status = {-1};
        // While this manager is set, System.exit throws instead of stopping the test JVM and
        // records its code. The empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission perm) { }
            public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
        });
        try {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second press never calls System.exit.
            fail("no exit");
        } catch (SecurityException expected) {
            // The exit must use code 0, and the activity must already be finishing before it.
            assertEquals(0, status[0]);
            assertTrue(home.isFinishing());
        } finally {
            // Removes the manager so later tests can exit and check permissions normally.
            System.setSecurityManager(null);
        }
    }
}
