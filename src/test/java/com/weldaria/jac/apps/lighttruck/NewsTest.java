/*
 * Exercises the home screen grid and banner, the news and activity lists, the news detail, and the
 * screens that host web pages, all backed by StandInServer. Grid cells are reached by dispatching
 * raw touch sequences, and the lists are paged by dragging with those touches. The tests check
 * what the lists show, what is cached locally as NewsItem rows, which requests StandInServer
 * recorded, and which URLs, cookies and JavaScript calls the web views receive. One test switches
 * StandInServer.down on and restores it in a finally block so that later tests reach the server
 * again.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.activity.*;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Company news and activities, the news detail and the web pages. */
public class NewsTest extends AppTest {

    /**
     * Sends a down at y0, a move to y1 after 50 ms and an up at y1 after 90 ms, with x fixed at 5;
     * when y0 equals y1 the sequence acts as a tap.
     */
    static void touch(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 5, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 5, y1, 0));
    }

    /** A pull down at the top of the list, or up at its end, as a finger would. */
    static void pull(PullToRefreshListView p, boolean down) {
        ListView l = p.getRefreshableView();
        // Idling for a second lets any pending refresh work finish before the selection moves.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        l.setSelection(down ? 0 : l.getCount() - 1);
        // Waits until nothing is refreshing and the list sits at its top, or its last visible row
        // is within the last two rows. The wait's result is not asserted, so the drag is sent
        // either way.
        waitFor(() -> !p.isRefreshing() && (down ? l.getFirstVisiblePosition() == 0 : l.getLastVisiblePosition() >= l.getCount() - 2));
        // A pull down drags from y 20 to y 280, and a pull up drags from y 280 to y 20, a distance
        // of 260 pixels each way.
        touch(p, down ? 20 : 280, down ? 280 : 20);
    }

    static IndexActivity home() {
        // The request_tag extra carries the welcome screen's class name, as if home had been
        // opened from there; home is ready once the grid shows 8 cells.
        IndexActivity home = start(IndexActivity.class, new Intent().putExtra("request_tag", WelComeActivity.class.getName()));
        assertTrue(waitFor(() -> ((GridView) home.findViewById(R.id.item_gridview)).getChildCount() == 8));
        return home;
    }

    /** Home cell 2: the news screen. */
    static ComInformation news() {
        IndexActivity home = home();
        // A tap at y 5 on cell 2 opens the news screen.
        touch(((GridView) home.findViewById(R.id.item_gridview)).getChildAt(2), 5, 5);
        return next(home, ComInformation.class);
    }

    static PullToRefreshListView list(ComInformation ci, int tab) {
        return ci.getBaseFragments().get(tab).getView().findViewById(R.id.pull_to_refresh_listview);
    }

    static String title(ListView l, int row) {
        // Position row + 1 skips the one leading header in the ListView's adapter, so row 0 is the
        // first item.
        return ((TextView) l.getAdapter().getView(row + 1, null, l).findViewById(R.id.news_item_title)).getText().toString();
    }

    @Test
    public void newsAndActivitiesPageFromTheServer() throws Exception {
        ComInformation ci = news();
        assertEquals("企业资讯", ci.getActionBarTextView().getText().toString());
        ListView news = list(ci, 0).getRefreshableView(), acts = list(ci, 1).getRefreshableView();
        // These counts come from the ListView and include its header positions, unlike the
        // unwrapped counts in the dealer tests.
        assertTrue(waitFor(() -> news.getCount() == 12 && acts.getCount() == 12));
        assertEquals("轻卡上半年销量同比增长18%", title(news, 0));
        shot(ci);
        // Pulling up loads page 2 and raises the count from 12 to 14, while the local store still
        // holds 12 NewsItem rows.
        pull(list(ci, 0), false);
        assertTrue(waitFor(() -> news.getCount() == 14));
        assertEquals(12, new BaseDaos<NewsItem>(ci, NewsItem.class).findAllData().size());
        // A second pull past the last page sends no request for page 3 and does not leave the list
        // refreshing.
        pull(list(ci, 0), false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(list(ci, 0).isRefreshing());
        assertFalse("no page past the last", StandInServer.asked.toString().contains("qyzx&status=4&pageNum=3"));
        // Pulling down reloads page 1 and brings the count back to 12; the activities tab's own
        // page 2 brings it from 12 to 13.
        pull(list(ci, 0), true);
        assertTrue(waitFor(() -> news.getCount() == 12));
        pull(list(ci, 1), false);
        assertTrue(waitFor(() -> acts.getCount() == 13));
        assertEquals("元宵节猜灯谜", title(acts, 10));
    }

    @Test
    public void cachedRowsShownWhenNothingIsNewOrTheServerIsDown() throws Exception {
        ComInformation ci = news();
        assertTrue(waitFor(() -> list(ci, 0).getRefreshableView().getCount() == 12));
        // A second visit first shows 6 cached positions, and pulling up brings that to 10.
        ComInformation again = news();
        ListView cached = list(again, 0).getRefreshableView();
        assertTrue(waitFor(() -> cached.getCount() == 6));
        pull(list(again, 0), false);
        assertTrue(waitFor(() -> cached.getCount() == 10));
        // When a refresh finds nothing new, the 已是最新资讯 toast is shown.
        pull(list(again, 0), true);
        assertTrue(waitFor(() -> "已是最新资讯".equals(ShadowToast.getTextOfLatestToast())));
        // With the server unreachable, the activities tab still shows 6 cached positions; the flag
        // is reset in finally so that other tests are unaffected.
        StandInServer.down = true;
        try {
            ComInformation offline = start(ComInformation.class, new Intent());
            ListView rows = list(offline, 1).getRefreshableView();
            assertTrue(waitFor(() -> rows.getCount() == 6));
            assertEquals("车友会夏季自驾活动报名", title(rows, 0));
        } finally {
            StandInServer.down = false;
        }
    }

    @Test
    public void rowOpensTheDetailToShareOnWeChatAndRemarksOpenItWithoutTheShareBar() throws Exception {
        ComInformation ci = news();
        ListView news = list(ci, 0).getRefreshableView();
        assertTrue(waitFor(() -> news.getCount() == 12));
        // Child 2 on screen is archive 211, and the detail loads com_info_news_detail followed by
        // "?archiveId=" and the archive id.
        news.getChildAt(2).performClick();
        ComNewsActivity detail = next(ci, ComNewsActivity.class);
        String page = ci.getString(R.string.com_info_news_detail) + "?archiveId=";
        assertEquals(page + 211, shadowOf((WebView) detail.findViewById(R.id.gzgi_webView)).getLastLoadedUrl());
        ResolveInfo wx = new ResolveInfo();
        wx.activityInfo = new ActivityInfo();
        wx.activityInfo.packageName = wx.activityInfo.name = "com.tencent.mm";
        // Registering a resolver for a plain-text send aimed at that package lets each share
        // button find a target, so each click must start an activity.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.tencent.mm"), wx);
        for (int id : new int[]{R.id.wx_share, R.id.circle_share}) {
            detail.findViewById(id).performClick();
            assertNotNull("the share service was asked", shadowOf(detail).getNextStartedActivity());
        }
        shot(detail);
        ToolsRemarkActivity remarks = start(ToolsRemarkActivity.class, new Intent());
        ListView rows = ((PullToRefreshListView) remarks.findViewById(R.id.remark_pull_to_refresh)).getRefreshableView();
        assertTrue(waitFor(() -> rows.getCount() > 2));
        // Position 1 in the remarks list opens archive 401 with the share bar hidden and the title
        // 注意事项.
        rows.performItemClick(null, 1, 0);
        ComNewsActivity note = next(remarks, ComNewsActivity.class);
        assertEquals(View.GONE, note.findViewById(R.id.news_bottom).getVisibility());
        assertEquals("注意事项", note.getActionBarTextView().getText().toString());
        assertEquals(page + 401, shadowOf((WebView) note.findViewById(R.id.gzgi_webView)).getLastLoadedUrl());
    }

    @Test
    public void bannerAndNewsButtonsOpenTheirPages() throws Exception {
        IndexActivity home = home();
        LoopViewPager banner = home.findViewById(R.id.local_viewpager);
        assertTrue(waitFor(() -> banner.getChildCount() > 0));
        View shown = banner.getChildAt(0);
        shown.performClick();
        // The link is chosen by the Integer tag of the banner page shown, and the URL is main_url
        // followed by that link.
        String[] links = {"/web/car_detail?code=qka_a1", "/web/friend_activity", "/web/credit_shop"};
        WebViewWithActionbar web = next(home, WebViewWithActionbar.class);
        assertEquals(home.getString(R.string.main_url) + links[(Integer) shown.getTag()], shadowOf(web.getWebView()).getLastLoadedUrl());
        ComInformation ci = news();
        // Each pair holds a button id and the string resource that the opened URL must start with;
        // the web view's title must equal the button's text.
        for (int[] b : new int[][]{{R.id.com_info_lefts, R.string.com_info_news_detail}, {R.id.com_info_rights, R.string.company_stories_url}}) {
            ci.findViewById(b[0]).performClick();
            web = next(ci, WebViewWithActionbar.class);
            assertEquals(((TextView) ci.findViewById(b[0])).getText().toString(), web.getActionBarTextView().getText().toString());
            assertTrue(shadowOf(web.getWebView()).getLastLoadedUrl().startsWith(ci.getString(b[1])));
        }
        shot(web);
    }

    @Test
    public void communityAsksForLoginFirstAndPointsShopOpensWithTheSignInCookie() throws Exception {
        IndexActivity home = home();
        GridView grid = home.findViewById(R.id.item_gridview);
        // Tapping community (cell 4) while signed out opens login with the extra tag 7. After
        // signIn the community page opens, with the sign-in cookie set for its URL.
        touch(grid.getChildAt(4), 5, 5);
        LoginActivity login = next(home, LoginActivity.class);
        assertEquals(7, login.getIntent().getIntExtra("tag", 0));
        signIn(login);
        WebViewWithActionbar web = next(login, WebViewWithActionbar.class);
        String url = home.getString(R.string.friend_activity);
        assertEquals(url, shadowOf(web.getWebView()).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("ZSgO_2132_appauth="));
        // The points shop (cell 7) then opens directly, and its URL gets the same cookie.
        touch(grid.getChildAt(7), 5, 5);
        web = next(home, WebViewWithActionbar.class);
        url = home.getString(R.string.credit_shop);
        assertEquals(url, shadowOf(web.getWebView()).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("ZSgO_2132_appauth="));
        shot(web);
    }

    @Test
    public void pageGetsThePictureFromCameraOrGallery() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        WebViewWithActionbar web = start(WebViewWithActionbar.class, new Intent().putExtra("url_path", RuntimeEnvironment.getApplication().getString(R.string.credit_shop)));
        // selectImage is found through the interface registered under the name "image" and is
        // called by reflection, with setAccessible so that the call works whatever its access.
        Object js = shadowOf(web.getWebView()).getJavascriptInterface("image");
        Method select = js.getClass().getMethod("selectImage");
        select.setAccessible(true);
        // Item 0 of the dialog takes a camera picture and item 1 picks from the gallery.
        for (int item = 0; item < 2; item++) {
            select.invoke(js);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            Intent asked = shadowOf(web).getNextStartedActivity();
            // For the camera, the picture is written to the file named by EXTRA_OUTPUT; for the
            // gallery, it is written to p.png in the cache directory.
            File out = item == 0 ? new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(web.getCacheDir(), "p.png");
            try (FileOutputStream o = new FileOutputStream(out)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            shadowOf(web).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/p.png")));
            String type = item == 0 ? "jpg" : "png";
            // The page gets the picture back through getBackImage, with type jpg for the camera
            // and png for the gallery, followed by a base64 data URL.
            assertTrue(shadowOf(web.getWebView()).getLastLoadedUrl().startsWith("javascript:getBackImage(\"" + type + "\",\"data:image/" + type + ";base64,"));
        }
    }
}
