/*
 * Walks the booking screens end to end under Robolectric, tapping views as a user would, then
 * checks both the toasts shown and the records the server stored. The helpers chain screens: each
 * tap that starts an activity is followed by next, which builds that activity from the recorded
 * intent. Pickers are filled and their results handed back with back, and waitFor idles the main
 * looper until server answers land. The checks read stored JSON through last, booking and fields,
 * comparing several values as one comma-joined string.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldaria.jac.apps.lighttruck.activity.*;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.standin.StandInServer;

import java.time.Duration;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import org.junit.Test;

/** Test-drive lead (SOAP SendLeads), maintenance booking, repair records (SOAP getVehicleRepairOrder). */
public class BookingTest extends AppTest {

    /** Taps a view of the screen, then the given row of the ShopConditionSelectActivity it opens. */
    static void choose(Activity from, View tap, int group, int child) {
        // The tap must start the picker; next fails the test if no activity or any other activity
        // was started.
        tap.performClick();
        ShopConditionSelectActivity p = next(from, ShopConditionSelectActivity.class);
        ExpandableListView l = p.findViewById(R.id.shop_condition_expand_list);
        // This waits until the list has the wanted group, since groups may load after the picker
        // starts.
        assertTrue(waitFor(() -> l.getExpandableListAdapter() != null && l.getExpandableListAdapter().getGroupCount() > group));
        l.expandGroup(group);
        // The child is clicked through its flat position, as a tap on that row would be; back then
        // delivers the picker's result to the caller.
        l.performItemClick(null, l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        back(from, p);
    }

    /**
     * Picks a date through DatePickerActivity; m is the calendar month and is turned into
     * DatePicker's zero-based month, so 7 selects July.
     */
    static void date(Activity from, View tap, int y, int m, int d) {
        tap.performClick();
        DatePickerActivity p = next(from, DatePickerActivity.class);
        ((DatePicker) p.findViewById(R.id.date_picker)).updateDate(y, m - 1, d);
        p.findViewById(R.id.date_picker_ok).performClick();
        back(from, p);
    }

    /** Signs in as "test" as the car entry does (login tag 0) and opens the service page of the car at index. */
    static AuthenticationForthStep myCar(int index) {
        LoginActivity login = signIn(start(LoginActivity.class, new Intent().putExtra("tag", 0)));
        AuthenticationThirdStep cars = next(login, AuthenticationThirdStep.class);
        ViewPager pager = cars.findViewById(R.id.gallery_viewpager);
        // Pages are found by a tag equal to the car's index; waiting covers the car list arriving
        // after sign-in.
        assertTrue(waitFor(() -> pager.findViewWithTag(index) != null));
        pager.findViewWithTag(index).performClick();
        return next(cars, AuthenticationForthStep.class);
    }

    static BookingServiceActivity myBookings(AuthenticationForthStep car, int rows) {
        car.findViewById(R.id.authen_forth_booking).performClick();
        BookingServiceActivity list = next(car, BookingServiceActivity.class);
        ListView l = ((PullToRefreshListView) list.findViewById(R.id.second_hand_car_booking_listview)).getRefreshableView();
        // The adapter counts two items beyond the booking rows, so 10 rows give 12; childCount > 2
        // waits until rows are laid out, not just counted.
        assertTrue(waitFor(() -> l.getAdapter().getCount() == rows + 2 && l.getChildCount() > 2));
        return list;
    }

    static ListView rows(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static JsonObject last(String stored) {
        JsonArray a = StandInServer.stored(stored);
        // Returns the most recent record of that collection; an empty collection fails with an
        // index error.
        return a.get(a.size() - 1).getAsJsonObject();
    }

    static JsonObject booking(int id) {
        // get() fails the test with NoSuchElementException when no booking has that id.
        return StreamSupport.stream(StandInServer.stored("bookings").spliterator(), false).map(JsonElement::getAsJsonObject)
                .filter(b -> b.get("id").getAsInt() == id).findFirst().get();
    }

    static String fields(JsonObject o, String keys) {
        // Values come out in key order and are joined by commas, so "comment,stars" gives the
        // comment then ",3"; a missing key throws a NullPointerException.
        return Stream.of(keys.split(",")).map(k -> o.get(k).getAsString()).collect(Collectors.joining(","));
    }

    // Refusals: empty fields, bad e-mail, no date, the server's "wrong mobile" (screen stays); then the lead sent.
    @Test
    public void testDriveLeadFromTheHomeGrid() throws Exception {
        JacApplication.provinceList = JacApplication.brandList = null; // as at a process start: the home screen loads both lists
        JacApplication.cityList = JacApplication.carList = null;
        IndexActivity home = start(IndexActivity.class, new Intent());
        // Eight grid cells means the home grid is fully built; cell 6 opens the test-drive form.
        assertTrue(waitFor(() -> JacApplication.brandList != null && JacApplication.provinceList != null && home.getGridView().getChildCount() == 8));
        View cell = home.getGridView().getChildAt(6);
        // Down then up at one point raises a tap through the cell's own touch handling rather than
        // performClick.
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        BookCarOnlineMsg form = next(home, BookCarOnlineMsg.class);
        // This waits for the address field to fill in after the form starts, before anything is
        // submitted.
        assertTrue(waitFor(() -> ((TextView) form.findViewById(R.id.drive_address)).getText().toString().equals("安徽省-合肥市")));
        form.findViewById(R.id.drive_next).performClick();
        assertEquals(form.getString(R.string.COMPLETE_PERSONMSG_NULLWRONG), getTextOfLatestToast());
        type(form, R.id.drive_name, "李雷");
        // A bad phone together with a bad e-mail gives only the e-mail toast: the phone is not
        // checked on this form, and the server refuses it later.
        type(form, R.id.drive_phone, "1390000abc");
        type(form, R.id.drive_email, "li@lei");
        form.findViewById(R.id.drive_next).performClick();
        assertEquals(form.getString(R.string.COMPLETE_PERSONMSG_EMAILWRONG), getTextOfLatestToast());
        type(form, R.id.drive_email, "li@lei.cn");
        // Sex group 0, child 1, which reaches the lead as GENDER 2.
        choose(form, form.findViewById(R.id.drive_sex), 0, 1);
        form.findViewById(R.id.drive_next).performClick();
        BookCarOnlineCarMsg car = next(form, BookCarOnlineCarMsg.class);
        assertTrue(waitFor(() -> ((TextView) car.findViewById(R.id.drivecar_seller)).length() > 0));
        car.findViewById(R.id.drivecar_next).performClick();
        assertEquals(car.getString(R.string.COMPLETE_NULLWRONG), getTextOfLatestToast());
        // With a date set, the form passes its own checks and the request goes out with the bad
        // phone.
        date(car, car.findViewById(R.id.drivecar_time), 2026, 7, 9);
        car.findViewById(R.id.drivecar_next).performClick();
        assertTrue("the server's refusal keeps the screen", waitFor(() -> "手机号码不正确".equals(getTextOfLatestToast())) && !car.isFinishing());
        // The refused screen is closed by hand and the phone is fixed on the first form, which is
        // still open underneath.
        car.finish();
        type(form, R.id.drive_phone, "13900000009");
        form.findViewById(R.id.drive_next).performClick();
        BookCarOnlineCarMsg car2 = next(form, BookCarOnlineCarMsg.class);
        TextView seller = car2.findViewById(R.id.drivecar_seller);
        assertTrue(waitFor(() -> seller.length() > 0));
        // The brand and city picks set the lead's series, model and city codes, and the seller
        // field refreshes for the chosen city.
        choose(car2, car2.findViewById(R.id.drivecar_brand), 1, 0);
        choose(car2, car2.findViewById(R.id.drivecar_city), 0, 1);
        assertTrue(waitFor(() -> seller.getText().toString().equals("芜湖轻卡服务中心")));
        choose(car2, car2.findViewById(R.id.drivecar_seller), 0, 0);
        date(car2, car2.findViewById(R.id.drivecar_time), 2026, 7, 9);
        type(car2, R.id.drivecar_remark, "周末试驾");
        shot(car2);
        car2.findViewById(R.id.drivecar_next).performClick();
        // Success finishes the car screen; its lead is then the last one stored.
        assertTrue(waitFor(car2::isFinishing));
        assertEquals("提交成功", getTextOfLatestToast());
        JsonObject lead = last("leads");
        assertEquals("李雷,2,13900000009,qkb,qkb_b1,340000,340200,QK5A0005,周末试驾,营销APP",
                fields(lead, "CUSTOMER_NAME,GENDER,MOBILE,SERIES,MODEL,PROVINCE,CITY,FK_DEALER_ID,COMMENTS,LEAD_TYPE"));
        assertTrue(lead.get("MEDIA_LEAD_ID").getAsString().startsWith("YXAPP_000000_2026"));
        // Handing the finished car screen's result back makes the first form finish as well.
        back(form, car2);
        assertTrue(form.isFinishing());
    }

    // The old form, which no screen starts, hands each field on under its own key.
    @Test
    public void oldBookCarFormHandsEachFieldOn() {
        BookCarOnline form = start(BookCarOnline.class, new Intent());
        type(form, R.id.bookcaronline_name, "李雷");
        type(form, R.id.bookcaronline_phone, "13900000009");
        type(form, R.id.bookcaronline_email, "li@lei.cn");
        type(form, R.id.bookcaronline_address, "合肥市长江路1号");
        form.findViewById(R.id.bookcaronline_next).performClick();
        Intent sent = shadowOf(form).getNextStartedActivity();
        // The phone is read as a long extra; the default 0 would appear if it were missing or
        // stored as text.
        assertEquals("李雷 13900000009 li@lei.cn 合肥市长江路1号", sent.getStringExtra(Contants.BOOKCAR_NAME) + " "
                + sent.getLongExtra(Contants.BOOKCAR_PHONE, 0) + " " + sent.getStringExtra(Contants.EMAIL) + " " + sent.getStringExtra(Contants.ADDRESS));
    }

    // Paging, the confirm checks, "保密" kept as 0, no-date refusal, place/outlet/date/spare pickers, the booking in the list.
    @Test
    public void myBookingsPagedAndANewPartsBookingShownInThem() throws Exception {
        AuthenticationForthStep car = myCar(0);
        BookingServiceActivity list = myBookings(car, 10);
        PullToRefreshListView pull = list.findViewById(R.id.second_hand_car_booking_listview);
        ListView l = pull.getRefreshableView();
        // Scrolling to the last item and letting the list settle makes the pull-up gesture start
        // at the bottom.
        l.setSelection(l.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down at y 400, then move and up at y 100: a 300 px upward drag that triggers the
            // list's pull-up.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10, a == MotionEvent.ACTION_DOWN ? 400 : 100, 0));
        }
        // More than 12 adapter items means rows beyond the first ten have been appended.
        assertTrue("pull-up loads page 2", waitFor(() -> l.getAdapter().getCount() > 12));
        list.findViewById(R.id.second_hand_car_detaimsg_button).performClick();
        BookingConfirmMsg confirm = next(list, BookingConfirmMsg.class);
        assertEquals("张伟", text(confirm, R.id.confirm_name));
        // Clearing the prefilled mail gives the empty-field toast; a mail with no dot in its
        // domain then gives the format toast.
        type(confirm, R.id.confirm_mail, "");
        confirm.findViewById(R.id.confirm_next).performClick();
        assertEquals(confirm.getString(R.string.COMPLETE_PERSONMSG_NULLWRONG), getTextOfLatestToast());
        type(confirm, R.id.confirm_mail, "zhang@wei");
        confirm.findViewById(R.id.confirm_next).performClick();
        assertEquals(confirm.getString(R.string.COMPLETE_PERSONMSG_EMAILWRONG), getTextOfLatestToast());
        type(confirm, R.id.confirm_mail, "zhang@wei.cn");
        // Sex child 2 is checked below as sex 0.
        choose(confirm, confirm.findViewById(R.id.confirm_sex), 0, 2);
        confirm.findViewById(R.id.confirm_next).performClick();
        BookingServiceStepOne step = next(confirm, BookingServiceStepOne.class);
        // The second tab swaps the fragment, so parts is looked up only after the click and holds
        // that tab's views.
        step.findViewById(R.id.booking_stepone_tab2).performClick();
        View parts = step.getComponentFra().getView();
        // Saving before a place, an outlet and a date are chosen is refused with the empty-field
        // toast.
        parts.findViewById(R.id.booking_stepone_save).performClick();
        assertEquals(step.getString(R.string.COMPLETE_NULLWRONG), getTextOfLatestToast());
        choose(step, parts.findViewById(R.id.booking_stepone_place), 0, 0);
        choose(step, parts.findViewById(R.id.booking_stepone_company), 0, 1);
        date(step, parts.findViewById(R.id.booking_stepone_time), 2026, 8, 3);
        parts.findViewById(R.id.booking_stepone_selected_parts).performClick();
        SpareListActivity spares = next(step, SpareListActivity.class);
        ListView sl = spares.findViewById(R.id.spareList);
        // This waits for more than one spare so the search below visibly narrows the list.
        assertTrue(waitFor(() -> sl.getAdapter() != null && sl.getAdapter().getCount() > 1));
        // Typing filters the list at once, down to a single match.
        type(spares, R.id.spareSearchTxt, "刹车");
        assertEquals(1, sl.getAdapter().getCount());
        sl.performItemClick(null, 0, 0);
        // The chosen spare comes back to the booking step and fills the request field.
        back(step, spares);
        TextView request = parts.findViewById(R.id.booking_stepone_request);
        assertTrue(waitFor(() -> request.getText().toString().equals("刹车片")));
        // The outlet name is kept so it can be matched against the new row in the list afterwards.
        String outlet = ((TextView) parts.findViewById(R.id.booking_stepone_company)).getText().toString();
        shot(step);
        parts.findViewById(R.id.booking_stepone_save).performClick();
        assertTrue(waitFor(step::isFinishing));
        assertEquals("提交成功", getTextOfLatestToast());
        // The expected type 1 and sex 0 follow from the second tab and sex child 2 chosen above.
        assertEquals("1,0,zhang@wei.cn,刹车片,L00TKBAC5F1012345,皖A12345,安徽省,合肥市",
                fields(last("bookings"), "type,sex,email,parts,vin,carnum,userProvince,userCity"));
        // Passing the step's result back finishes the confirm form as well.
        back(confirm, step);
        assertTrue(confirm.isFinishing());
        // Reopening still shows 10 rows on the first page; the new booking is expected at child 1.
        BookingServiceActivity again = myBookings(car, 10);
        View row = rows(again, R.id.second_hand_car_booking_listview).getChildAt(1);
        assertEquals(outlet + "备件未受理", ((TextView) row.findViewById(R.id.booking_item_company)).getText() + ""
                + ((TextView) row.findViewById(R.id.booking_item_backup)).getText() + ((TextView) row.findViewById(R.id.booking_item_status)).getText());
    }

    @Test
    public void commentOnAClosedBookingAndCancelAnOpenOne() throws Exception {
        // Car 1's list holds two bookings.
        BookingServiceActivity list = myBookings(myCar(1), 2);
        ListView l = rows(list, R.id.second_hand_car_booking_listview);
        // Child 2 is the closed booking; its booking_tv reveals the comment panel.
        l.getChildAt(2).findViewById(R.id.booking_tv).performClick();
        assertTrue(waitFor(() -> l.getChildAt(2).findViewById(R.id.booking_list_remark).getVisibility() == View.VISIBLE));
        View closed = l.getChildAt(2);
        // Tapping star2 records stars 3, which is checked below against booking 3.
        closed.findViewById(R.id.booking_item_star2).performClick();
        ((TextView) closed.findViewById(R.id.booking_item_comment)).setText("空调修好了");
        shot(list);
        closed.findViewById(R.id.booking_item_commit).performClick();
        assertTrue(waitFor(() -> "提交成功".equals(getTextOfLatestToast())));
        assertEquals("空调修好了,3", fields(booking(3), "comment,stars"));
        // Child 1 is the open booking; tapping the row opens its detail screen.
        l.getChildAt(1).performClick();
        BookingServiceStepTwo detail = next(list, BookingServiceStepTwo.class);
        assertTrue(waitFor(() -> text(detail, R.id.booking_steptwo_company).equals("合肥庐阳轻卡服务站")));
        assertTrue(text(detail, R.id.booking_steptwo_condition).endsWith("未受理"));
        assertEquals("L00TKBBC7G1023456 空调异响", text(detail, R.id.booking_steptwo_car_num) + " " + text(detail, R.id.booking_steptwo_remark));
        shot(detail);
        detail.findViewById(R.id.booking_steptwo_cancel).performClick();
        assertTrue(waitFor(detail::isFinishing));
        assertEquals("撤销成功", getTextOfLatestToast());
        // Cancelling sets booking 14's status to 0.
        assertEquals("0", fields(booking(14), "status"));
    }

    @Test
    public void repairRecordsOfMyCarByPeriodAndADetail() throws Exception {
        AuthenticationForthStep car = myCar(0);
        car.findViewById(R.id.authen_forth_repair).performClick();
        RepairRecordActivity records = next(car, RepairRecordActivity.class);
        ListView l = rows(records, R.id.repair_record_listview);
        // The year button raises the count from 3 to 5 adapter items, so the longer period adds
        // two records.
        assertTrue("one month", waitFor(() -> l.getAdapter().getCount() == 3));
        records.findViewById(R.id.repair_record_year).performClick();
        assertTrue("twelve months", waitFor(() -> l.getAdapter().getCount() == 5));
        shot(records);
        // Adapter position 2 opens the detail, whose fields are compared in view order.
        l.performItemClick(null, 2, 0);
        RepairItemDetail detail = next(records, RepairItemDetail.class);
        assertEquals("RO201605017,故障维修,1500.00,合肥庐阳轻卡服务站,JX0002", Stream.of(R.id.repair_id, R.id.repair_type, R.id.repair_cost,
                R.id.repair_outlet_address, R.id.repair_outlet_code).map(id -> text(detail, id)).collect(Collectors.joining(",")));
    }
}
