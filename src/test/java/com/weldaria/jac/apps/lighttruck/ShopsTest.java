/*
 * Covers dealer search with its condition pickers and per-dealer actions (call, route, booking,
 * rescue), the nearby list and the dealer map with its no-network case, and rescue requests with
 * their later rating. pick opens a condition picker, taps rows and hands its result back to the
 * search screen by hand. search presses the search button and waits for the list to get a new
 * adapter instance, which marks a fresh answer. tapMarker calls the map's marker click listener
 * through reflection on BaiduMap's fields. The rescue tests compare StandInServer's "rescues"
 * store before and after.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldaria.jac.apps.lighttruck.activity.*;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.standin.StandInServer;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Dealer search, the dealer map and one-key rescue. */
public class ShopsTest extends AppTest {

    /** Opens a condition picker from the search screen, taps the given rows and hands the choice back. */
    static void pick(ShopSearchActivity search, int button, int... rows) {
        search.findViewById(button).performClick();
        // Peeking leaves the started intent queued, so next() can still open the picker from it;
        // the intent is kept to go back with the result.
        Intent asked = shadowOf(search).peekNextStartedActivity();
        ShopConditionSelectActivity picker = next(search, ShopConditionSelectActivity.class);
        ExpandableListView list = picker.findViewById(R.id.shop_condition_expand_list);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null));
        // Rows are tapped in the given order; for example, 2 then 3 on the car button gives the
        // label "  轻卡C C1" checked below.
        for (int row : rows) {
            list.performItemClick(list, row, 0);
        }
        // The tapped rows must finish the picker; its result code and intent are then delivered to
        // the search screen.
        assertTrue(picker.isFinishing());
        shadowOf(search).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Runs the search with the picked conditions; returns the list once the new answer is shown. */
    static ExpandableListAdapter search(ShopSearchActivity search) {
        ExpandableListView list = search.findViewById(R.id.shop_search_listview);
        // The comparison is by identity: the wait relies on each answer bringing a new adapter
        // instance, so it still works when the group count stays the same.
        ExpandableListAdapter before = list.getExpandableListAdapter();
        search.findViewById(R.id.shop_search_condition_btn3).performClick();
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != before));
        return list.getExpandableListAdapter();
    }

    @Test
    public void dealerSearch() throws Exception {
        IndexActivity home = start(IndexActivity.class, new Intent());
        GridView grid = home.findViewById(R.id.item_gridview);
        // The home grid has 8 tiles; the second one opens dealer search.
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        touch(grid.getChildAt(1));
        ShopSearchActivity search = next(home, ShopSearchActivity.class);
        ExpandableListView list = search.findViewById(R.id.shop_search_listview);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null));
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        View row = list.getExpandableListAdapter().getGroupView(1, false, null, list);
        assertEquals("合肥庐阳轻卡服务站", text(row, R.id.shop_company_name_txt));
        assertEquals("5.96km", text(row, R.id.shop_distance));
        // Clicking group 1 expands it. After the looper is idled, the list child at index 2 holds
        // that group's action buttons.
        list.performItemClick(list, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View buttons = list.getChildAt(2);
        // btn0 shows the call panel with the dealer's number; the panel's second number then dials
        // with ACTION_DIAL.
        buttons.findViewById(R.id.shop_search_btn0).performClick();
        assertEquals("0551-65560012", text(search.getWindow().getDecorView(), R.id.this_tel_num));
        search.findViewById(R.id.second_tel_num).performClick();
        Intent dial = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0551-65560002", dial.getDataString());
        search.findViewById(R.id.call_cancel_btn).performClick();
        buttons.findViewById(R.id.shop_search_btn1).performClick();
        // btn1 opens a route from the device location to the dealer, each coordinate at six
        // decimals, in driving mode.
        Intent route = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertTrue(route.getDataString().contains("origin=latlng:31.820600,117.227200|name:您的位置&destination=latlng:31.866900,117.259000|name:合肥庐阳轻卡服务站&"));
        assertTrue(route.getDataString().endsWith("&mode=driving&output=html&region=合肥市"));
        // btn4 asks for rescue. Signed out, it starts a login with tag 5, and signing in leads to
        // the rescue screen for this dealer.
        buttons.findViewById(R.id.shop_search_btn4).performClick();
        assertEquals(5, shadowOf(search).peekNextStartedActivity().getIntExtra("tag", 0));
        HelpOnLineActivity help = next(signIn(next(search, LoginActivity.class)), HelpOnLineActivity.class);
        assertTrue(waitFor(() -> text(help.getWindow().getDecorView(), R.id.shop_company_name_txt).equals("合肥庐阳轻卡服务站")));
        help.findViewById(R.id.send_sos_btn).performClick();
        help.findViewById(R.id.this_tel_num).performClick();
        assertEquals("tel:0551-65560012", shadowOf(help).getNextStartedActivity().getDataString());
        search.findViewById(R.id.shop_search_btn).performClick();
        // Picking car type C1 narrows the result to 2 dealers, and the area pick then narrows it
        // to 1.
        pick(search, R.id.shop_search_condition_btn2, 1);
        pick(search, R.id.shop_search_condition_btn1, 2, 3);
        assertEquals("  轻卡C C1", ((TextView) search.findViewById(R.id.shop_search_condition_btn1)).getText().toString());
        assertEquals(2, search(search).getGroupCount());
        pick(search, R.id.shop_search_condition_btn0, 0, 2);
        assertEquals(1, search(search).getGroupCount());
        shot(search);
        // With one group left, expanding group 0 puts its buttons at child index 1; btn3 starts
        // booking with the dealer's city, outlet code and car type code.
        list.performItemClick(list, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.shop_search_btn3).performClick();
        Intent book = shadowOf(search).getNextStartedActivity();
        assertEquals(BookCarOnlineMsg.class.getName(), book.getComponent().getClassName());
        assertEquals("芜湖市", book.getStringExtra("shop_city"));
        assertEquals("QK5A0005", book.getStringExtra("shop_outlet_qka5_code"));
        assertEquals("qkc_c1", book.getStringExtra("shop_car_type_code"));
    }

    @Test
    public void noDealerInThePickedArea() throws Exception {
        // List type 1 with normal window mode opens dealer search directly, without the home grid.
        Intent intent = new Intent().putExtra("shop_search_list_type", 1).putExtra("shop_window_mode", "shop_window_normal_mode");
        ShopSearchActivity search = start(ShopSearchActivity.class, intent);
        ExpandableListView list = search.findViewById(R.id.shop_search_listview);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null));
        search.findViewById(R.id.shop_search_btn).performClick();
        // Area rows 0 and 3 pick a place with no dealer: the list empties and the get_data_none
        // toast shows, while the display keeps the picked area.
        pick(search, R.id.shop_search_condition_btn0, 0, 3);
        assertEquals(0, search(search).getGroupCount());
        assertEquals(search.getString(R.string.get_data_none), ShadowToast.getTextOfLatestToast());
        assertEquals("地区：安徽省 安庆市", ((TextView) search.findViewById(R.id.shop_search_condition_display0)).getText().toString());
    }

    /** The host's part of a tap on the marker at lat, lng: the map hands it to the listener the screen gave it. */
    static void tapMarker(MapView map, double lat, double lng) throws Exception {
        // Both private fields are opened by reflection. Matching uses exact double equality, so
        // lat and lng must equal the marker's stored position.
        Field overlays = BaiduMap.class.getDeclaredField("overlays"), listener = BaiduMap.class.getDeclaredField("markerClickListener");
        overlays.setAccessible(true);
        listener.setAccessible(true);
        for (Object o : (List<?>) overlays.get(map.getMap())) {
            LatLng at = o instanceof Marker ? ((Marker) o).getPosition() : null;
            if (at != null && at.latitude == lat && at.longitude == lng) {
                ((BaiduMap.OnMarkerClickListener) listener.get(map.getMap())).onMarkerClick((Marker) o);
                return;
            }
        }
        fail("no marker at " + lat + "," + lng);
    }

    @Test
    public void dealerMap() throws Exception {
        Intent intent = new Intent().putExtra("shop_search_list_type", 1).putExtra("shop_window_mode", "shop_window_normal_mode");
        ShopSearchActivity normal = start(ShopSearchActivity.class, intent);
        assertTrue(waitFor(() -> ((ExpandableListView) normal.findViewById(R.id.shop_search_listview)).getExpandableListAdapter() != null));
        normal.findViewById(R.id.shop_nearly_shop_btn).performClick();
        ShopSearchActivity nearby = next(normal, ShopSearchActivity.class);
        ExpandableListView list = nearby.findViewById(R.id.shop_search_listview);
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null));
        // The nearby list must name exactly these five dealers in this order.
        String[] closest = {"合肥轻卡4S店", "合肥庐阳轻卡服务站", "肥西轻卡销售服务中心", "芜湖轻卡服务中心", "南京轻卡4S店"};
        assertEquals(closest.length, list.getExpandableListAdapter().getGroupCount());
        for (int i = 0; i < closest.length; i++) {
            assertEquals(closest[i], ((ShopSearchData) list.getExpandableListAdapter().getGroup(i)).getCompanyName());
        }
        nearby.findViewById(R.id.helper_icon).performClick();
        // The intent is kept so a second map screen can be built from it at the end.
        Intent asked = shadowOf(nearby).peekNextStartedActivity();
        ShopMapActivity mapScreen = next(nearby, ShopMapActivity.class);
        TextView address = mapScreen.findViewById(R.id.shop_map_current_address_txt);
        // The address text fills asynchronously; markers are tapped only after it appears.
        assertTrue(waitFor(() -> address.getText().length() > 0));
        MapView map = mapScreen.findViewById(R.id.shopMapView);
        // These coordinates are those of the Luyang dealer, the same point as the route
        // destination in dealerSearch.
        tapMarker(map, 31.8669, 117.259);
        shot(mapScreen);
        assertEquals("合肥庐阳轻卡服务站", ((TextView) map.findViewById(R.id.info_window_company_name)).getText().toString());
        map.findViewById(R.id.info_window_btn0).performClick();
        mapScreen.findViewById(R.id.this_tel_num).performClick();
        assertEquals("tel:0551-65560012", shadowOf(mapScreen).getNextStartedActivity().getDataString());
        mapScreen.findViewById(R.id.call_cancel_btn).performClick();
        mapScreen.findViewById(R.id.locate_btn).performClick();
        // After locate, the marker at 31.8206, 117.2272 belongs to the 4S dealer; its route button
        // puts that point in the URL.
        tapMarker(map, 31.8206, 117.2272);
        map.findViewById(R.id.info_window_btn1).performClick();
        assertTrue(shadowOf(mapScreen).getNextStartedActivity().getDataString().contains("latlng:31.820600,117.227200|name:合肥轻卡4S店&mode=driving"));
        mapScreen.findViewById(R.id.shop_map_type_btn).performClick();
        Intent pickType = shadowOf(mapScreen).peekNextStartedActivity();
        ShopConditionSelectActivity picker = next(mapScreen, ShopConditionSelectActivity.class);
        ((ExpandableListView) picker.findViewById(R.id.shop_condition_expand_list)).performItemClick(null, 3, 0);
        shadowOf(mapScreen).receiveResult(pickType, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(waitFor(() -> "合肥高新区配件中心".equals(LocationUtil.arNearlyOutlet.get(2).getCompanyName())));
        assertEquals(5, LocationUtil.arNearlyOutlet.size());
        // With no active network, a second map screen set up from the kept intent shows the
        // no_network toast and is then destroyed.
        shadowOf((ConnectivityManager) mapScreen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ShopMapActivity.class, asked).setup().destroy();
        assertEquals(mapScreen.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rescueAskedWithNobodySignedIn() {
        IndexActivity home = start(IndexActivity.class, new Intent());
        // Signed out, the bottom-right tab starts a login with tag 1; the first popup row on the
        // service home does the same.
        touch(home.findViewById(R.id.index_bottom_right));
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("tag", 0));
        home.findViewById(R.id.helper_icon).performClick();
        CustomServiceFirstpage service = next(home, CustomServiceFirstpage.class);
        service.findViewById(R.id.helper_icon).performClick();
        ListView popup = service.getPopupWindow().getContentView().findViewById(R.id.pop_list);
        assertTrue(service.getPopupWindow().isShowing());
        popup.getAdapter().getView(0, null, popup).performClick();
        login = shadowOf(service).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("tag", 0));
    }

    @Test
    public void oneKeyRescue() throws Exception {
        IndexActivity home = start(IndexActivity.class, new Intent());
        touch(home.findViewById(R.id.index_bottom_right));
        HelpOnLineActivity help = next(signIn(next(home, LoginActivity.class)), HelpOnLineActivity.class);
        View screen = help.getWindow().getDecorView();
        // The nearest dealer fills in asynchronously. Its distance reads 0.00km, and its
        // coordinates match the device location used in the route checks.
        assertTrue(waitFor(() -> text(screen, R.id.shop_company_name_txt).length() > 0));
        assertEquals("合肥轻卡4S店", text(screen, R.id.shop_company_name_txt));
        assertEquals("0.00km", text(screen, R.id.shop_distance));
        assertEquals("安徽省合肥市", text(screen, R.id.shop_service_current_address_txt));
        // The store size before sending marks the index the new rescue gets.
        int before = StandInServer.stored("rescues").size();
        help.findViewById(R.id.send_sos_btn).performClick();
        assertEquals("0551-63310001", text(screen, R.id.this_tel_num));
        assertTrue(waitFor(() -> help.getString(R.string.send_success).equals(ShadowToast.getTextOfLatestToast())));
        shot(help);
        JsonArray rescues = StandInServer.stored("rescues");
        assertEquals(before + 1, rescues.size());
        // The new record is at index before. It carries the user id 1001, outlet 1, the shown
        // address and the latitude, compared within 1e-9.
        JsonObject sent = rescues.get(before).getAsJsonObject();
        assertEquals(1001, sent.get("uid").getAsInt());
        assertEquals(1, sent.get("outletId").getAsInt());
        assertEquals("安徽省合肥市", sent.get("address").getAsString());
        assertEquals(31.8206, sent.get("lat").getAsDouble(), 1e-9);
        // The call button dials the dealer's number and finishes the rescue screen.
        help.findViewById(R.id.call_btn).performClick();
        assertEquals("tel:0551-63310001", shadowOf(help).getNextStartedActivity().getDataString());
        assertTrue(help.isFinishing());
    }

    @Test
    public void myRescueRequests() throws Exception {
        IndexActivity home = start(IndexActivity.class, new Intent());
        touch(home.findViewById(R.id.index_bottom_left));
        PersonCenterPageOne centre = next(signIn(next(home, LoginActivity.class)), PersonCenterPageOne.class);
        centre.findViewById(R.id.personcenter_rescue_service).performClick();
        BookingServiceActivity rescues = next(centre, BookingServiceActivity.class);
        PullToRefreshListView pull = rescues.findViewById(R.id.second_hand_car_booking_listview);
        ListView lv = pull.getRefreshableView();
        ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The first page shows 10 requests.
        assertTrue(waitFor(() -> rows.getCount() == 10));
        // mine counts the stored rescues with uid 1001. After the pull the list must hold all of
        // them: with 12 such records, for example, the rows go from 10 to 12.
        int mine = 0;
        for (JsonElement e : StandInServer.stored("rescues")) {
            mine += e.getAsJsonObject().get("uid").getAsInt() == 1001 ? 1 : 0;
        }
        lv.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        // The drag runs down at y=300, moves to 200 and comes up at 100, with the last row
        // selected.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
        }
        // A final copy of mine, so the lambda can capture it.
        int all = mine;
        assertTrue("page 2", waitFor(() -> rows.getCount() == all));
        int closed = 0;
        // The loop has no upper bound, so a row with this address must be among the loaded rows.
        while (!text(rows.getView(closed, null, lv), R.id.booking_item_backup).equals("合肥市包河区繁华大道与金寨路交口")) {
            closed++;
        }
        View row = rows.getView(closed, null, lv);
        assertEquals("已结案", text(row, R.id.booking_item_status));
        row.findViewById(R.id.booking_tv).performClick();
        // The row is rebuilt from the adapter after the click, and the comment and stars are set
        // on the new view.
        row = rows.getView(closed, null, lv);
        ((EditText) row.findViewById(R.id.booking_item_comment)).setText("救援很及时");
        // Star view 2 is stored as 3 stars.
        row.findViewById(R.id.booking_item_star2).performClick();
        row.findViewById(R.id.booking_item_commit).performClick();
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
        // The rated record is store index 0, so the row found above shows the first stored rescue.
        JsonObject rated = StandInServer.stored("rescues").get(0).getAsJsonObject();
        assertEquals("救援很及时", rated.get("comment").getAsString());
        assertEquals(3, rated.get("stars").getAsInt());
        shot(rescues);
        // Clicking the row opens the detail screen, whose fields fill asynchronously.
        row.performClick();
        RescueServiceDetailForUser detail = next(rescues, RescueServiceDetailForUser.class);
        View screen = detail.getWindow().getDecorView();
        assertTrue(waitFor(() -> text(screen, R.id.address).length() > 0));
        assertEquals("合肥市包河区繁华大道与金寨路交口", text(screen, R.id.address));
        assertEquals("已结案", text(screen, R.id.serviceStatus));
        assertEquals("13800000001", text(screen, R.id.tel));
        shot(detail);
    }
}
