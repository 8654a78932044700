/*
 * Drives the dealer screens of the app under Robolectric by signing a dealer in on the login
 * screen and then clicking through each screen as a user would. Helpers chain the screens
 * together: a click hands back whichever activity it started, and a tab's pull-to-refresh list can
 * be read, paged with synthetic drags, or have a row clicked once it has loaded. After each save a
 * test checks both the screen and the record that StandInServer holds for that id. Later steps in
 * a test depend on what earlier steps saved, so the order of clicks within a test matters.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.activity.*;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.standin.StandInServer;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The dealer side: dealer centre, booking orders and their detail, rescue orders, voucher write-off. */
public class DealerTest extends AppTest {

    /** Signs a dealer in on the login screen's dealer tab; the dealer centre it opens. */
    static AgencyPersonCenter dealer(String name) {
        // A fresh login screen is used for each sign-in, and the fields are filled before the
        // login button is clicked.
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.seller_login_fragment_username)).setText(name);
        ((EditText) login.findViewById(R.id.seller_login_fragment_pwd)).setText("123456");
        login.findViewById(R.id.seller_login_fragment_login).performClick();
        // Login finishes asynchronously, so this polls until the login screen has queued an
        // activity start; peeking rather than getting leaves that intent queued for next().
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        return next(login, AgencyPersonCenter.class);
    }

    /**
     * Clicks the view with the given id and returns the activity that the click started; the
     * caller must pass the class that the click is expected to open, and the peek-then-next order
     * is the same as in dealer().
     */
    static <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        assertTrue(waitFor(() -> shadowOf(from).peekNextStartedActivity() != null));
        return next(from, type);
    }

    /**
     * The tab index is zero-based, so tab 1 is the second tab; the tests click the matching tab
     * before calling this so that the fragment's view exists.
     */
    static PullToRefreshListView list(FragmentActivityWithTab host, int tab) {
        return host.getBaseFragments().get(tab).getView().findViewById(R.id.electronic_listview);
    }

    static ListAdapter rows(PullToRefreshListView list) {
        // The inner ListView wraps its data in a HeaderViewListAdapter; unwrapping it means a
        // count of 10 is ten orders and does not include the pull-to-refresh header positions.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    static void pull(PullToRefreshListView list, boolean up) {
        ListView lv = list.getRefreshableView();
        // With up set, the list jumps to its last row so that the drag loads the next page;
        // otherwise it jumps to the top so that the drag reloads. Idling the looper lets the
        // selection take effect before the touches arrive.
        lv.setSelection(up ? lv.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Each pair is an action and a y value. Pulling up, the finger goes 300, 200, 60, 60,
        // which is a 240-pixel drag upward from the bottom; pulling down, y is mirrored as 360
        // minus the value, giving 60, 160, 300, 300.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}};
        for (int[] m : moves) {
            // The x value is fixed at 100 and both event times are 0; the meta state is 0.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, up ? m[1] : 360 - m[1], 0));
        }
    }

    static void pick(ListView lv, int position) {
        // Waits until the adapter has more rows than the position, so that the index is in range,
        // and then clicks a freshly built view for that row with id 0.
        assertTrue(waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > position));
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
    }

    /**
     * Scans the records StandInServer holds for the collection and matches on the integer "id"
     * field; it returns null when no record has that id.
     */
    static JsonObject stored(String collection, int id) {
        for (JsonElement e : StandInServer.stored(collection)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void dealerCentreShowsNameAndRoleLeadsOnAndLogsOut() throws Exception {
        // The parts-dealer account shows its role label before the name, and the rescue-order
        // button is hidden for this role.
        AgencyPersonCenter parts = dealer("hf_pj");
        assertEquals("配件商经理:hf_pj", text(parts, R.id.agency_pc_ag_name));
        assertEquals(View.GONE, parts.findViewById(R.id.agency_pc_car_msg).getVisibility());
        // The service-dealer account shows its company name and role label.
        AgencyPersonCenter pc = dealer("hf_fw");
        assertEquals(Arrays.asList("合肥轻卡4S店", "服务商经理:hf_fw"), Arrays.asList(text(pc, R.id.agency_pc_company), text(pc, R.id.agency_pc_ag_name)));
        shot(pc);
        // The two arrays are parallel, so index i pairs a button with the screen it must open;
        // getNextStartedActivity consumes each intent, so every click is checked against its own
        // start.
        int[] buttons = {R.id.agency_pc_msg, R.id.agency_pc_servive_msg, R.id.agency_pc_car_msg, R.id.agency_pc_repair_record};
        Class<?>[] screens = {PersonCenterPageTwo.class, AgencyAcceptService.class, RescueServiceList.class, AgencyDestoryScore.class};
        for (int i = 0; i < buttons.length; i++) {
            pc.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(pc).getNextStartedActivity().getComponent().getClassName());
        }
        // Logging out must do three things: restart the login screen with CLEAR_TASK set, clear
        // the agency entity held by the application, and leave no AgencyEntity rows stored.
        pc.findViewById(R.id.agency_pc_owner).performClick();
        Intent out = shadowOf(pc).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // Masking tests this one flag and allows other flags to be set on the same intent.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        assertNull(((JacApplication) RuntimeEnvironment.getApplication()).getAgencyEntity());
        assertTrue(new BaseDaos<AgencyEntity>(pc, AgencyEntity.class).findAllData().isEmpty());
    }

    @Test
    public void dealerCentreStaysOnAVolumeKey() throws Exception {
        AgencyPersonCenter pc = dealer("hf_fw");
        // A volume-up key press must neither start another screen nor finish the dealer centre.
        pc.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(pc).getNextStartedActivity());
        assertFalse(pc.isFinishing());
    }

    @Test
    public void bookingOrdersCountPageAndAreAllocatedToAStaffMember() throws Exception {
        AgencyAcceptService orders = open(dealer("nj_fw"), R.id.agency_pc_servive_msg, AgencyAcceptService.class);
        // The dealer nj_fw has 2 orders today and 8 orders not yet in the shop; the counts load
        // asynchronously, so the first one is polled.
        assertTrue(waitFor(() -> text(orders, R.id.agency_today_num).equals("2")));
        assertEquals("8", text(orders, R.id.agency_notinshop_num));
        orders.findViewById(R.id.agency_tab2).performClick();
        PullToRefreshListView all = list(orders, 1);
        ListAdapter rows = rows(all);
        // The first page holds 10 orders. Pulling up at the end adds the 2 orders of page 2,
        // making 12, and pulling down reloads only page 1, which brings the count back to 10.
        assertTrue(waitFor(() -> rows.getCount() == 10));
        pull(all, true);
        assertTrue("page 2", waitFor(() -> rows.getCount() == 12));
        pull(all, false);
        assertTrue("page 1 again", waitFor(() -> rows.getCount() == 10));
        ListView lv = all.getRefreshableView();
        // Row 8's view is passed back in as the recycled view for row 6, so the assertions check
        // that binding replaces the recycled content with row 6's withdrawn status and gray icon.
        View withdrawn = rows.getView(6, rows.getView(8, null, lv), lv);
        assertEquals("已撤回", text(withdrawn, R.id.rescue_item_result));
        assertEquals(R.mipmap.gray_x, shadowOf(((ImageView) withdrawn.findViewById(R.id.agency_booking_status_img)).getDrawable()).getCreatedFromResId());
        shot(orders);
        orders.findViewById(R.id.agency_tab1).performClick();
        // Accepting with no order selected only shows the "please select an order" toast.
        orders.findViewById(R.id.agency_accept_service).performClick();
        assertEquals("请选取订单", ShadowToast.getTextOfLatestToast());
        orders.getIconButton().performClick();
        // The first tab's list holds 8 orders, which matches the not-in-shop count above.
        ListAdapter open = rows(list(orders, 0));
        assertTrue(waitFor(() -> open.getCount() == 8));
        // Clicking the two row views selects orders 0 and 1; lv only serves as a parent for
        // building those views.
        open.getView(0, null, lv).performClick();
        open.getView(1, null, lv).performClick();
        orders.findViewById(R.id.agency_accept_service).performClick();
        assertTrue(waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null));
        // With a selection made, accepting opens the staff picker, and its first row is the staff
        // member 吴磊.
        RescueServicePerson staff = next(orders, RescueServicePerson.class);
        ListView employees = staff.findViewById(R.id.agency_employee);
        assertEquals("吴磊", text(employees.getAdapter().getView(0, null, employees), R.id.close_file_can_not_service));
        pick(employees, 0);
        // Going back hands the picker's result to the orders screen, which sends the allocation
        // and shows 分配成功 when it succeeds.
        back(orders, staff);
        assertTrue(waitFor(() -> "分配成功".equals(ShadowToast.getTextOfLatestToast())));
        // Both selected bookings, 112 and 111, now carry the staff account nj_fw2, and booking
        // 111's serviceStatus is "1".
        assertEquals(Arrays.asList("nj_fw2", "nj_fw2", "1"), Arrays.asList(stored("bookings", 112).get("serviceName").getAsString(),
                stored("bookings", 111).get("serviceName").getAsString(), stored("bookings", 111).get("serviceStatus").getAsString()));
    }

    @Test
    public void bookingDetailShowsTheClientTakesPartsMarksTheCarInTheShopAndCloses() throws Exception {
        AgencyAcceptService orders = open(dealer("nj_fw"), R.id.agency_pc_servive_msg, AgencyAcceptService.class);
        orders.findViewById(R.id.agency_tab3).performClick();
        PullToRefreshListView own = list(orders, 2);
        // The third tab, at index 2, holds 3 orders; row 2 is booking YY000103, the record with id
        // 103.
        assertTrue(waitFor(() -> rows(own).getCount() == 3));
        View row = rows(own).getView(2, null, own.getRefreshableView());
        assertEquals("YY000103", text(row, R.id.agency_booking_service_name));
        row.performClick();
        AgencyServiceDetail detail = next(orders, AgencyServiceDetail.class);
        // The detail loads asynchronously, so the test polls for the parts text before reading the
        // other fields.
        assertTrue(waitFor(() -> text(detail, R.id.agency_service_detail_content).equals("刹车片")));
        // The values are compared as one list, so a single failure reports all five fields.
        assertEquals(Arrays.asList("未进店", "备件", "陈刚", "13700000003", "苏A88888"), Arrays.asList(text(detail, R.id.agency_service_detail_status),
                text(detail, R.id.agency_service_detail_type), text(detail, R.id.agency_service_detail_username),
                text(detail, R.id.agency_service_detail_mobile), text(detail, R.id.agency_service_detail_carnum)));
        // The status field carries its icon as the start (left) compound drawable; a not-in-shop
        // booking shows gray_x.
        assertEquals(R.mipmap.gray_x, shadowOf(((TextView) detail.findViewById(R.id.agency_service_detail_status)).getCompoundDrawables()[0]).getCreatedFromResId());
        shot(detail);
        // Clicking the client's name opens the client profile, which shows the same name.
        assertEquals("陈刚", text(open(detail, R.id.agency_service_detail_username, PersonCenterPageThree.class), R.id.personcenter_stepthree_name));
        // Picking row 0 in the parts screen and going back replaces the parts text with 机油滤清器.
        PartsActivty parts = open(detail, R.id.agency_service_detail_content, PartsActivty.class);
        pick(parts.getLocalListView(), 0);
        back(detail, parts);
        assertEquals("机油滤清器", text(detail, R.id.agency_service_detail_content));
        // Ticking the select box and saving finishes the screen, and the stored booking then has
        // isToStore "2", serviceStatus "2" and the new parts.
        detail.findViewById(R.id.agency_service_detail_select).performClick();
        detail.findViewById(R.id.agency_service_detail_save).performClick();
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject saved = stored("bookings", 103);
        assertEquals(Arrays.asList("2", "2", "机油滤清器"), Arrays.asList(saved.get("isToStore").getAsString(), saved.get("serviceStatus").getAsString(), saved.get("parts").getAsString()));
        // The detail is reopened with the same intent so that it reloads the saved state, which
        // now reads 已进店.
        AgencyServiceDetail again = start(AgencyServiceDetail.class, detail.getIntent());
        assertTrue(waitFor(() -> text(again, R.id.agency_service_detail_status).equals("已进店")));
        // The close screen is opened twice from the same intent: close ends the booking now, and
        // late tries again after the booking is already closed.
        RescueCloseFile close = open(again, R.id.agency_service_detail_close, RescueCloseFile.class);
        RescueCloseFile late = start(RescueCloseFile.class, close.getIntent());
        // Stopping the detail screen reproduces its state while the close screen lies on top of
        // it.
        new Instrumentation().callActivityOnStop(again);
        // Picking conclusion row 1 closes the booking, and the close screen finishes itself.
        pick(close.getLocalListView(), 1);
        assertTrue(waitFor(close::isFinishing));
        // Delivering the close result shows the conclusion on the detail screen and makes it
        // finish; the booking is stored with serviceStatus "3" and that conclusion.
        back(again, close);
        assertEquals("已完成维修", text(again, R.id.agency_service_detail_conclusion));
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList("3", "已完成维修"), Arrays.asList(stored("bookings", 103).get("serviceStatus").getAsString(), stored("bookings", 103).get("closeDownMsg").getAsString()));
        // The server rejects the second close because the booking is already closed, so the late
        // screen shows the toast and stays open.
        pick(late.getLocalListView(), 2);
        assertTrue(waitFor(() -> "该预约单已结案或已撤销".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(late.isFinishing());
        SpareListActivity spares = start(SpareListActivity.class, new Intent());
        ListView spareList = spares.findViewById(R.id.spareList);
        // The spare list loads 8 spares, and typing 滤清器 filters it to the 3 spares whose names
        // contain that text.
        assertTrue(waitFor(() -> spareList.getAdapter() != null && spareList.getAdapter().getCount() == 8));
        ((EditText) spares.findViewById(R.id.spareSearchTxt)).setText("滤清器");
        assertEquals(3, spareList.getAdapter().getCount());
        // Position 1 refers to the filtered list, and its name is returned as the result extra
        // "spare_names".
        pick(spareList, 1);
        assertEquals("空气滤清器", shadowOf(spares).getResultIntent().getStringExtra("spare_names"));
    }

    @Test
    public void rescueOrdersPageAndAreDispatchedAndClosed() throws Exception {
        RescueServiceList rescues = open(dealer("nj_fw"), R.id.agency_pc_car_msg, RescueServiceList.class);
        rescues.findViewById(R.id.agency_rescue_tab2).performClick();
        PullToRefreshListView all = list(rescues, 1);
        ListAdapter rows = rows(all);
        // The first page holds 10 rescue orders, and pulling up adds the single order on page 2,
        // making 11.
        assertTrue(waitFor(() -> rows.getCount() == 10));
        pull(all, true);
        assertTrue("page 2", waitFor(() -> rows.getCount() == 11));
        // Row 0 is rescue 101, which has not yet been accepted.
        View first = rows.getView(0, null, all.getRefreshableView());
        assertEquals(Arrays.asList("南京市栖霞区101号路口", "陈刚", "未受理", "13700000003"), Arrays.asList(text(first, R.id.rescue_item_address),
                text(first, R.id.rescue_item_clientname), text(first, R.id.rescue_item_result), text(first, R.id.rescue_item_moblie)));
        shot(rescues);
        first.performClick();
        RescueServiceDetail detail = next(rescues, RescueServiceDetail.class);
        assertTrue(waitFor(() -> text(detail, R.id.username).equals("陈刚")));
        shot(detail);
        // Ticking dispatch and saving finishes the detail screen; rescue 101 is then stored with
        // isDispatch "2" and serviceStatus "2".
        detail.findViewById(R.id.isDispatch).performClick();
        detail.findViewById(R.id.saveBtn).performClick();
        assertTrue(waitFor(detail::isFinishing));
        assertEquals(detail.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("2", "2"), Arrays.asList(stored("rescues", 101).get("isDispatch").getAsString(), stored("rescues", 101).get("serviceStatus").getAsString()));
        // The detail is reopened from the same intent to reload the saved rescue before it is
        // closed.
        RescueServiceDetail again = start(RescueServiceDetail.class, detail.getIntent());
        assertTrue(waitFor(() -> text(again, R.id.username).equals("陈刚")));
        RescueDetailCloseFileActivity close = open(again, R.id.closeFileBtn, RescueDetailCloseFileActivity.class);
        // A second close screen is opened from the same intent so that it can act after rescue 101
        // has already been closed.
        RescueDetailCloseFileActivity late = start(RescueDetailCloseFileActivity.class, close.getIntent());
        // Picking reason 0 closes the rescue with serviceStatus "3" and closeDownMsg 救援完成, and the
        // detail screen finishes once the result comes back.
        pick(close.getLocalListView(), 0);
        assertTrue(waitFor(close::isFinishing));
        assertEquals(close.getString(R.string.close_file_success), ShadowToast.getTextOfLatestToast());
        back(again, close);
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList("3", "救援完成"), Arrays.asList(stored("rescues", 101).get("serviceStatus").getAsString(), stored("rescues", 101).get("closeDownMsg").getAsString()));
        // The late close is rejected because the rescue is already closed, so the screen shows the
        // toast and stays open.
        pick(late.getLocalListView(), 1);
        assertTrue(waitFor(() -> "该救援单已结案".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(late.isFinishing());
    }

    @Test
    public void voucherTypedInOrScannedIsWrittenOff() throws Exception {
        AgencyDestoryScore score = open(dealer("hf_fw"), R.id.agency_pc_repair_record, AgencyDestoryScore.class);
        // Committing with an empty code and then with a code but no write-off type each gives its
        // own toast and opens nothing.
        score.findViewById(R.id.electronic_commit).performClick();
        assertEquals("查询卡券号码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) score.findViewById(R.id.electronic_insert)).setText("EV20160007");
        score.findViewById(R.id.electronic_commit).performClick();
        assertEquals("请选择核销类型", ShadowToast.getTextOfLatestToast());
        // The click is repeated inside the poll because an early click may start nothing; the poll
        // ends as soon as one click starts an activity.
        assertTrue(waitFor(() -> {
            score.findViewById(R.id.destory_type).performClick();
            return shadowOf(score).peekNextStartedActivity() != null;
        }));
        SimpleListActivity types = next(score, SimpleListActivity.class);
        // Picking type 0 and going back sets the type label to 工时券.
        pick(types.getLocalListView(), 0);
        back(score, types);
        assertEquals("工时券", text(score, R.id.destory_type));
        // Committing with both a code and a type opens the result screen and marks voucher 7 as
        // used by hf_fw.
        AgencyDestoryResult done = open(score, R.id.electronic_commit, AgencyDestoryResult.class);
        assertEquals(Arrays.asList("EV20160007", "保养工时券"), Arrays.asList(text(done, R.id.electronic_card_num), text(done, R.id.electronic_card_name)));
        assertEquals("hf_fw", stored("vouchers", 7).get("usedBy").getAsString());
        shot(done);
        // Confirming the result and going back leaves the code field empty for the next voucher.
        done.findViewById(R.id.custom_service_fp_check).performClick();
        back(score, done);
        assertEquals("", text(score, R.id.electronic_insert));
        CaptureActivity scan = open(score, R.id.electronic_qrcode, CaptureActivity.class);
        // The pick button asks for a camera capture; the test answers that request itself.
        scan.findViewById(R.id.capture_pick).performClick();
        Intent camera = shadowOf(scan).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Encodes the same voucher code as a 160 by 160 QR matrix and copies it into a bitmap
        // pixel by pixel: index i maps to x = i % 160 and y = i / 160, so i = 161 becomes the
        // pixel (1, 1).
        BitMatrix code = new QRCodeWriter().encode("EV20160007", BarcodeFormat.QR_CODE, 160, 160);
        Bitmap picture = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 160 * 160; i++) {
            picture.setPixel(i % 160, i / 160, code.get(i % 160, i / 160) ? Color.BLACK : Color.WHITE);
        }
        // The bitmap is returned in the "data" extra, where a camera capture result carries its
        // thumbnail.
        shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        back(score, scan);
        assertTrue(waitFor(() -> shadowOf(score).peekNextStartedActivity() != null));
        // The scanned code is the voucher already written off above, and the result screen now
        // shows 该券已过期无效.
        assertEquals("该券已过期无效", text(next(score, AgencyDestoryResult.class), R.id.electronic_tips));
    }
}
