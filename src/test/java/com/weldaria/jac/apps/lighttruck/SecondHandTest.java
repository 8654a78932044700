/*
 * Drives the second-hand car screens under Robolectric and checks them against the records
 * StandInServer keeps under "shcars". The tests cover browsing the sale and wanted tabs with
 * paging, opening a listing's detail, closing one's own listing, and publishing either a car for
 * sale or a buy request. Small static helpers chain the screens: signIn reaches the person centre,
 * trade opens the trading screen from it, and list and rows reach a tab's pull list and its
 * unwrapped adapter. listed and newest read the server store, so expected counts and sent values
 * follow its contents. image and pick answer the photo slots of the publish form.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldaria.jac.apps.lighttruck.activity.*;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.stream.StreamSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Second-hand cars: listings, a listing's detail, publishing a car for sale and a buy request. */
public class SecondHandTest extends AppTest {

    /**
     * Starts the login screen with an empty intent, signs in through the inherited signIn, and
     * takes the person centre that opens next; each test that needs a signed-in user begins here.
     */
    static PersonCenterPageOne signIn() {
        return next(signIn(start(LoginActivity.class, new Intent())), PersonCenterPageOne.class);
    }

    /**
     * Each call clicks the second-hand entry again, so a second call on the same person centre
     * gives a fresh trading screen; the publish tests rely on that to see their new record in a
     * newly loaded list.
     */
    static SecondHandCarTrade trade(PersonCenterPageOne person) {
        person.findViewById(R.id.personcenter_second_hand_car).performClick();
        return next(person, SecondHandCarTrade.class);
    }

    /**
     * tab indexes the trading screen's fragments: 0 is the sale list, 1 the wanted list and 2 the
     * user's own listings. The tests click the matching tab before reading 1 or 2, because the
     * fragment's view has to exist here.
     */
    static PullToRefreshListView list(SecondHandCarTrade trade, int tab) {
        return trade.getBaseFragments().get(tab).getView().findViewById(R.id.secondhandcar_listview);
    }

    /**
     * The pull list's ListView wraps its adapter in a HeaderViewListAdapter; the wrapped adapter
     * counts data rows only, so its count compares directly with server records.
     */
    static ListAdapter rows(PullToRefreshListView list) {
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Counts the records a list of the given type should hold: for type "1" (wanted) those with
     * status "3", for any other type those with status "1". For example, listed("0") counts type-0
     * records whose status is "1".
     */
    static long listed(String type) {
        return StreamSupport.stream(StandInServer.stored("shcars").spliterator(), false).map(e -> e.getAsJsonObject())
                .filter(o -> o.get("type").getAsString().equals(type) && o.get("status").getAsString().equals(type.equals("1") ? "3" : "1")).count();
    }

    /**
     * The last stored record is the one most recently posted, so the publish tests read what the
     * form sent from here; this throws if the store is empty.
     */
    static JsonObject newest() {
        JsonArray all = StandInServer.stored("shcars");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /**
     * Writes a 16×12 PNG filled with one colour, creating the parent directories first, so a real
     * image file exists at the path the screen reads; returns the same File.
     */
    static File image(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Clicks photo slot slot on the sale form, chooses item which in the dialog that pops up, and
     * returns the intent the form started for a result. In the test, item 0 gives an intent
     * carrying EXTRA_OUTPUT, and item 1 is answered with a content Uri.
     */
    static Intent pick(SecondHandCarPublish pub, int slot, int which) {
        pub.getFragments1().getImageList().get(slot).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(which);
        return shadowOf(pub).getNextStartedActivityForResult().intent;
    }

    // Page 2 of the sale listings comes with a pull up at the list's end.
    @Test
    public void saleAndWantedListingsComeFromTheServerPageByPage() throws Exception {
        SecondHandCarTrade trade = trade(signIn());
        PullToRefreshListView list = list(trade, 0);
        ListAdapter sale = rows(list);
        // The first page shows 10 rows; this count is reached before any paging.
        assertTrue(waitFor(() -> sale.getCount() == 10));
        ListView lv = list.getRefreshableView();
        // Selecting the last item and idling the main looper puts the list at its end, where an
        // upward drag counts as a pull for more.
        lv.setSelection(lv.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at y=300, moves to 200 and then 60, and comes up at 60: an upward
        // drag of 240 px, with every event stamped at time t.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        // After page 2 the adapter holds every listed sale record, so the expected count is
        // listed("0") rather than a fixed number.
        assertTrue("page 2", waitFor(() -> sale.getCount() == listed("0")));
        View last = sale.getView(sale.getCount() - 1, null, lv);
        assertEquals(Arrays.asList("轻卡A A1", "里程:", "12万公里", "6.5万", "待售"), Arrays.asList(text(last, R.id.secondhandcar_models),
                text(last, R.id.second_milesandplace), text(last, R.id.secondhandcar_miles), text(last, R.id.secondhandcar_price), text(last, R.id.secondhandcar_status)));
        // Clicking a sale row starts the detail screen with the record's id and type "0" as
        // extras.
        last.performClick();
        Intent detail = shadowOf(trade).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("id", -1));
        assertEquals("0", detail.getStringExtra("type"));
        // Switching to the wanted tab loads list 1, whose expected total is listed("1"): the
        // type-1 records with status "3".
        trade.findViewById(R.id.second_hand_car_trade_requesttab).performClick();
        ListAdapter wanted = rows(list(trade, 1));
        assertTrue(waitFor(() -> wanted.getCount() == listed("1")));
        // Wanted rows reuse the same view ids with other labels: the miles field holds the
        // registration place, and the price field holds the budget.
        View q3 = wanted.getView(wanted.getCount() - 1, null, lv);
        assertEquals(Arrays.asList("轻卡A A2", "上牌地:", "南京", "预算:", "5万以内"), Arrays.asList(text(q3, R.id.secondhandcar_models),
                text(q3, R.id.second_milesandplace), text(q3, R.id.secondhandcar_miles), text(q3, R.id.second_priceandbudget), text(q3, R.id.secondhandcar_price)));
        shot(trade);
    }

    @Test
    public void detailShowsTheCarCallsTheSellerAndClosesOwnListing() throws Exception {
        PersonCenterPageOne person = signIn();
        // No record is expected for id 99, so clicking the first image must start no activity.
        SecondHandCarDetailMsg gone = start(SecondHandCarDetailMsg.class, new Intent().putExtra("id", 99).putExtra("type", "0"));
        gone.findViewById(R.id.second_hand_car_detail_image1).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
        // The detail fills in asynchronously, so the test waits for the car type text before
        // reading the other fields.
        SecondHandCarDetailMsg car = start(SecondHandCarDetailMsg.class, new Intent().putExtra("id", 2).putExtra("type", "0"));
        View page = car.getWindow().getDecorView();
        TextView cartype = car.findViewById(R.id.second_hand_car_detailmsg_cartype);
        assertTrue(waitFor(() -> cartype.getText().toString().equals("轻卡CC1")));
        assertEquals(Arrays.asList("2年", "里程:", "8万公里", "7.2万", "联系卖家"), Arrays.asList(text(page, R.id.second_hand_car_detailmsg_years),
                text(page, R.id.second_hand_car_milesandplace), text(page, R.id.second_hand_car_detailmsg_miles), text(page, R.id.second_hand_car_detailmsg_cost), text(page, R.id.second_hand_car_detaimsg_button)));
        // The second image opens ShowCarImage with index 1 and a list of both image urls.
        car.findViewById(R.id.second_hand_car_detail_image2).performClick();
        Intent photos = shadowOf(car).getNextStartedActivity();
        assertEquals(ShowCarImage.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("car_images", -1));
        assertEquals(2, photos.getStringArrayListExtra("urlList").size());
        // On another user's sale listing, the button dials the seller's number with ACTION_CALL.
        car.findViewById(R.id.second_hand_car_detaimsg_button).performClick();
        Intent call = shadowOf(car).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
        shot(car);
        // Back on the trading screen as the signed-in user, the publish tab loads fragment 2, the
        // user's own listings.
        SecondHandCarTrade trade = trade(person);
        trade.findViewById(R.id.second_hand_car_trade_publish).performClick();
        PullToRefreshListView list = list(trade, 2);
        ListAdapter own = rows(list);
        assertTrue(waitFor(() -> own.getCount() > 0));
        // The row is found by its models text, because the test fixes no order for own listings;
        // its status label is checked before it is clicked.
        for (int i = 0; i < own.getCount(); i++) {
            View row = own.getView(i, null, list.getRefreshableView());
            if (text(row, R.id.secondhandcar_models).equals("轻卡C C7")) {
                assertEquals("待购", text(row, R.id.secondhandcar_status));
                row.performClick();
            }
        }
        SecondHandCarDetailMsg mine = next(trade, SecondHandCarDetailMsg.class);
        // On the user's own listing, the close-trade button appears, the contact button is gone,
        // and the cost field shows a budget.
        View close = mine.findViewById(R.id.second_hand_car_close_trade);
        assertTrue(waitFor(() -> close.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, mine.findViewById(R.id.second_hand_car_detaimsg_button).getVisibility());
        assertEquals("8万以内", text(mine.getWindow().getDecorView(), R.id.second_hand_car_detailmsg_cost));
        // Closing finishes the screen with a toast, and the stored record at index 14 moves to
        // status "4".
        close.performClick();
        assertTrue(waitFor(mine::isFinishing));
        assertEquals("交易已完成", ShadowToast.getTextOfLatestToast());
        assertEquals("4", StandInServer.stored("shcars").get(14).getAsJsonObject().get("status").getAsString());
    }

    // No brand or model while the car lists are not loaded; Media stands in for the device's media store.
    @Test
    public void publishesACarForSaleWithPhotos() throws Exception {
        // Registers Media under the MediaStore authority, so the content Uri returned for the
        // gallery pick resolves inside the test.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Cleared before any screen opens, so the form starts without a brand list.
        JacApplication.brandList = null;
        PersonCenterPageOne person = signIn();
        SecondHandCarTrade trade = trade(person);
        trade.findViewById(R.id.secondhandcar_publish).performClick();
        SecondHandCarPublish pub = next(trade, SecondHandCarPublish.class);
        View form = pub.getFragments1().getView();
        // The submit toasts show the order of validation: the phone is checked first, and once it
        // is filled the car type comes next.
        pub.findViewById(R.id.second_hand_car_publish).performClick();
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.second_hand_car_detailmsg_phone)).setText("13800000001");
        pub.findViewById(R.id.second_hand_car_publish).performClick();
        assertEquals("请选择车型车系", ShadowToast.getTextOfLatestToast());
        // The returned intent names its output file through EXTRA_OUTPUT; a red PNG is written at
        // that path before RESULT_OK, so the form has a photo to read.
        Intent camera = pick(pub, 0, 0);
        image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
        shadowOf(pub).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The blue PNG goes under the cache directory with the same name as the Uri's last
        // segment.
        Uri picked = Uri.parse("content://media/external/images/media/blue.png");
        image(new File(pub.getCacheDir(), "blue.png"), Color.BLUE);
        // Slot 0 is picked again, replacing the camera photo, and slot 1 is filled. The third
        // image view then shows, and the sent record carries two links.
        for (int slot = 0; slot < 2; slot++) {
            shadowOf(pub).receiveResult(pick(pub, slot, 1), Activity.RESULT_OK, new Intent().setData(picked));
        }
        assertEquals(View.VISIBLE, form.findViewById(R.id.second_hand_car_detail_imagethree).getVisibility());
        // The car type field opens the condition picker in car-list mode; the brand and type
        // extras of the answer are joined with a space in the field.
        form.findViewById(R.id.second_hand_car_detailmsg_cartype).performClick();
        Intent car = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals("shop_condition_car_list", car.getStringExtra("shop_condition_list_type"));
        shadowOf(pub).receiveResult(car, Activity.RESULT_OK, new Intent().putExtra("shop_car_brand", "轻卡B").putExtra("shop_car_type", "B5"));
        assertEquals("轻卡B B5", text(form, R.id.second_hand_car_detailmsg_cartype));
        ((Spinner) form.findViewById(R.id.second_hand_car_detailmsg_cost)).setSelection(2, false);
        shot(pub);
        // Publishing finishes the form. The newest store record then carries type "0", the chosen
        // values and two photo links.
        pub.findViewById(R.id.second_hand_car_publish).performClick();
        assertTrue(waitFor(pub::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = newest();
        assertEquals(Arrays.asList("0", "轻卡B", "B5", "二十万元以内", "13800000001", 2), Arrays.asList(sent.get("type").getAsString(),
                sent.get("carBrand").getAsString(), sent.get("carModels").getAsString(), sent.get("price").getAsString(), sent.get("telephone").getAsString(), sent.getAsJsonArray("links").size()));
        // A new trading screen shows the fresh sale listing as row 0 of the sale tab.
        ListAdapter listed = rows(list(trade(person), 0));
        assertTrue(waitFor(() -> listed.getCount() > 0));
        assertEquals("轻卡B B5", text(listed.getView(0, null, new ListView(pub)), R.id.secondhandcar_models));
    }

    @Test
    public void publishesABuyRequestForTheLocatedOrPickedPlace() throws Exception {
        PersonCenterPageOne person = signIn();
        SecondHandCarTrade trade = trade(person);
        trade.findViewById(R.id.secondhandcar_publish).performClick();
        SecondHandCarPublish pub = next(trade, SecondHandCarPublish.class);
        // The request tab shows the form's second fragment; its place field is filled by the
        // located place, which the test polls for.
        pub.findViewById(R.id.second_hand_car_publish_requestsell).performClick();
        View form = pub.getFragments2().getView();
        TextView place = form.findViewById(R.id.second_hand_car_detailmsg_miles);
        assertTrue(waitFor(() -> place.getText().toString().equals("安徽 合肥")));
        // Even with a place set, the phone is still the first check to fail.
        pub.findViewById(R.id.second_hand_car_publish).performClick();
        assertEquals("联系电话不能为空", ShadowToast.getTextOfLatestToast());
        // The place field opens the picker in area mode; the answer's shop_city_and_province value
        // becomes cardPlace in the sent record.
        place.performClick();
        Intent area = shadowOf(pub).getNextStartedActivityForResult().intent;
        assertEquals("shop_condition_area_list", area.getStringExtra("shop_condition_list_type"));
        shadowOf(pub).receiveResult(area, Activity.RESULT_OK, new Intent().putExtra("shop_city_and_province", "江苏 南京"));
        form.findViewById(R.id.second_hand_car_detailmsg_cartype).performClick();
        Intent car = shadowOf(pub).getNextStartedActivityForResult().intent;
        shadowOf(pub).receiveResult(car, Activity.RESULT_OK, new Intent().putExtra("shop_car_brand", "轻卡C").putExtra("shop_car_type", "C1"));
        assertEquals("轻卡C C1", text(form, R.id.second_hand_car_detailmsg_cartype));
        ((EditText) form.findViewById(R.id.second_hand_car_detailmsg_phone)).setText("13800000001");
        ((Spinner) form.findViewById(R.id.second_hand_car_detailmsg_cost)).setSelection(1, false);
        shot(pub);
        pub.findViewById(R.id.second_hand_car_publish).performClick();
        assertTrue(waitFor(pub::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject sent = newest();
        assertEquals(Arrays.asList("1", "C1", "江苏 南京", "十万元以内"), Arrays.asList(sent.get("type").getAsString(),
                sent.get("carModels").getAsString(), sent.get("cardPlace").getAsString(), sent.get("budget").getAsString()));
        // A fresh trading screen's wanted tab shows the new request as row 0, with the place in
        // the miles field and its status label.
        SecondHandCarTrade again = trade(person);
        again.findViewById(R.id.second_hand_car_trade_requesttab).performClick();
        ListAdapter wanted = rows(list(again, 1));
        assertTrue(waitFor(() -> wanted.getCount() > 0));
        View row = wanted.getView(0, null, new ListView(pub));
        assertEquals(Arrays.asList("江苏 南京", "待购"), Arrays.asList(text(row, R.id.secondhandcar_miles), text(row, R.id.secondhandcar_status)));
    }
}
