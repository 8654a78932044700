package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldaria.jac.apps.lighttruck.activity.*;
import com.weldaria.standin.StandInServer;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The tools (home grid 3): calculators, weather, traffic violations, cost records, remarks, oil price. */
public class ToolsTest extends AppTest {

    /** Opens the tools menu as the home grid does and presses button i. */
    static <T extends Activity> T tool(int i, Class<T> type) {
        // The request_tag extra names IndexActivity's class as the caller.
        ToolsActivity tools = start(ToolsActivity.class, new Intent(RuntimeEnvironment.getApplication(), ToolsActivity.class)
                .putExtra("request_tag", IndexActivity.class.getName()));
        // Buttons are looked up by resource name: btn0, btn1 and so on.
        View b = tools.findViewById(tools.getResources().getIdentifier("btn" + i, "id", tools.getPackageName()));
        // Waits for layout so that the touch at (5,5) lands inside the button.
        assertTrue(waitFor(() -> b.getHeight() > 0));
        // A dispatched down/up pair goes through the view's touch handling, not only its click
        // listener.
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        return next(tools, type);
    }

    static float number(View root, int id) {
        // Throws NumberFormatException if the shown text carries units or is empty.
        return Float.parseFloat(text(root, id));
    }

    /** Province 0 (安徽), then its city at the given row, back to the saved-city list. */
    static void addCity(CollectWeatherPlace collect, int city) {
        collect.findViewById(R.id.helper_icon).performClick();
        WeatherCityActivity provinces = next(collect, WeatherCityActivity.class);
        // Only the position counts here; the view and id are passed as null and 0.
        provinces.getLocalListView().performItemClick(null, 0, 0);
        WeatherCityActivity cities = next(provinces, WeatherCityActivity.class);
        cities.getLocalListView().performItemClick(null, city, 0);
        // Unwinds the city page first, then the province page, so the helper ends back on collect.
        back(provinces, cities);
        back(collect, provinces);
    }

    @Test
    public void loanCalculatorYearlyAndMonthlyRate() throws Exception {
        ToolsCarLoan loan = tool(1, ToolsCarLoan.class);
        View page = loan.getLoadFragment().getView();
        View calc = page.findViewById(R.id.calclate_btn);
        // Both fields are empty and the rate error comes up, so the rate is checked before the
        // amount.
        calc.performClick();
        assertEquals("利率不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.load_spec)).setText("6");
        calc.performClick();
        assertEquals("贷款金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.loan_price_edit)).setText("12");
        ((Spinner) page.findViewById(R.id.load_days)).setSelection(1);
        // A condition that is already true, used only for its wait, so the spinner selection
        // settles before the click.
        waitFor(() -> true);
        calc.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.loan_calculate_lin).getVisibility());
        // Worked example: 12 becomes 120000 and 6% a year is 0.5% a month. Over 12 payments,
        // 120000 × 0.005 × 1.005^12 / (1.005^12 − 1) ≈ 10327.97. Twelve such payments total ≈
        // 123935.7, of which 3935.69 is interest.
        assertEquals(10327.97, number(page, R.id.load_calulate_result), 0.05);
        assertEquals(3935.69, number(page, R.id.load_calulate_result_total), 0.1);
        assertEquals(123935.69, number(page, R.id.load_calulate_result_accumulate), 0.1);
        shot(loan);
        ((Spinner) page.findViewById(R.id.loadtype)).setSelection(1);
        ((EditText) page.findViewById(R.id.load_spec)).setText("0.5");
        waitFor(() -> true);
        calc.performClick();
        // The second rate type reads 0.5 as a monthly percent, equal to 6 a year, so the payment
        // is unchanged.
        assertEquals(10327.97, number(page, R.id.load_calulate_result), 0.05);
        page.findViewById(R.id.clear_btn).performClick();
        // Clearing hides the result block as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.loan_calculate_lin).getVisibility());
    }

    @Test
    public void purchaseTaxEachDisplacementAndSeatBand() throws Exception {
        ToolsCarLoan loan = tool(1, ToolsCarLoan.class);
        loan.findViewById(R.id.booking_stepone_tab2).performClick();
        View page = loan.getLoadTaxFragment().getView();
        page.findViewById(R.id.calclate_btn2).performClick();
        assertEquals("购车价格不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.loan_price_edit2)).setText("117000.5");
        page.findViewById(R.id.calclate_btn2).performClick();
        // A price with a fractional part is rejected.
        assertEquals("请输入有效的购车价格", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.loan_price_edit2)).setText("117000");
        // The expected load_calulate_result_qiangxian2 value for each displacement row, in spinner
        // order.
        int[] bands = {300, 420, 480, 900, 1920, 3480, 5280};
        for (int i = 0; i < bands.length; i++) {
            ((Spinner) page.findViewById(R.id.load_pailiang2)).setSelection(i);
            ((Spinner) page.findViewById(R.id.load_seats2)).setSelection(i % 2);
            waitFor(() -> true);
            page.findViewById(R.id.calclate_btn2).performClick();
            // 10000 for every row, matching 117000 / 1.17 × 10%.
            assertEquals(10000f, number(page, R.id.load_calulate_result_total2), 0.01);
            assertEquals(bands[i], number(page, R.id.load_calulate_result_qiangxian2), 0);
            // The seat choice alternates with i % 2: even rows take seat option 0 and expect 950,
            // odd rows expect 1100.
            assertEquals(i % 2 == 0 ? 950 : 1100, number(page, R.id.load_calulate_result_accumulate2), 0);
            // The grand total sums the three parts; row 0 gives 10000 + 300 + 950 = 11250.
            assertEquals(10000 + bands[i] + (i % 2 == 0 ? 950 : 1100), number(page, R.id.load_calulate_result2), 0.01);
        }
        shot(loan);
    }

    @Test
    public void weatherForHereAndSavedCities() throws Exception {
        ToolsWeatherPager pager = tool(6, ToolsWeatherPager.class);
        View vp = pager.findViewById(R.id.local_viewpager);
        // Waits until the first page has been inflated into the pager.
        assertTrue(waitFor(() -> vp.findViewById(R.id.weather_place) != null));
        assertEquals("合肥", text(vp, R.id.weather_place));
        assertEquals(5, ((ListView) vp.findViewById(R.id.weather_listview)).getAdapter().getCount());
        // The loading dialog must be gone once the forecast is shown.
        assertFalse(pager.getLoading().isShowing());
        shot(pager);
        pager.findViewById(R.id.helper_icon).performClick();
        CollectWeatherPlace collect = next(pager, CollectWeatherPlace.class);
        assertEquals("合肥", text(collect.getWindow().getDecorView(), R.id.current_city));
        addCity(collect, 0);
        addCity(collect, 1);
        // Row 1 is added a second time and must be refused with the duplicate toast, leaving two
        // saved cities.
        addCity(collect, 1);
        assertEquals("已经添加该城市", ShadowToast.getTextOfLatestToast());
        ListView saved = collect.getLocalListView();
        assertEquals(2, saved.getAdapter().getCount());
        // Long-pressing row 0 and confirming deletes the first saved city.
        saved.getOnItemLongClickListener().onItemLongClick(saved, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> saved.getAdapter().getCount() == 1));
        shot(collect);
        collect.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key restarts the pager with CLEAR_TOP rather than simply finishing.
        assertTrue((shadowOf(collect).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ToolsWeatherPager again = next(collect, ToolsWeatherPager.class);
        android.support.v4.view.ViewPager vp2 = again.findViewById(R.id.local_viewpager);
        assertTrue(waitFor(() -> vp2.getAdapter() != null && vp2.getChildCount() == 2));
        assertEquals(2, vp2.getAdapter().getCount());
        // Page 0 is the current city, and page 1 is the one saved city left after the delete.
        assertEquals("合肥蚌埠", text(vp2.getChildAt(0), R.id.weather_place) + text(vp2.getChildAt(1), R.id.weather_place));
    }

    @Test
    public void trafficViolationsQueryAndList() throws Exception {
        ToolsBreakRulesInfo info = tool(0, ToolsBreakRulesInfo.class);
        View inquire = info.findViewById(R.id.inquire);
        inquire.performClick();
        assertEquals("请输入查询信息", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.car_num_input)).setText("皖A12345");
        ((EditText) info.findViewById(R.id.car_vin_input)).setText("1012345");
        inquire.performClick();
        // With plate and VIN filled, the engine number is the next required field.
        assertEquals("请输入查询发动机号", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.car_vin_enginenum)).setText("012345");
        inquire.performClick();
        // Waits for the server's reply to start the list activity.
        assertTrue(waitFor(() -> shadowOf(info).peekNextStartedActivity() != null));
        ToolsBreakRulesList list = next(info, ToolsBreakRulesList.class);
        ListView rows = list.findViewById(R.id.break_list);
        assertTrue(waitFor(() -> rows.getChildCount() == 2));
        // The row's break_carnum view holds the violation text.
        assertEquals("机动车违反禁止标线指示", text(rows.getChildAt(0), R.id.break_carnum));
        assertEquals("合肥市金寨路高架", text(rows.getChildAt(1), R.id.break_address));
        shot(list);
        ((EditText) info.findViewById(R.id.car_num_input)).setText("皖B00001");
        inquire.performClick();
        assertTrue(waitFor(() -> "暂无违章记录".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void costRecordsSignInAddAndDelete() throws Exception {
        // Button 3 opens LoginActivity first, with tag 6.
        LoginActivity login = tool(3, LoginActivity.class);
        assertEquals(6, login.getIntent().getIntExtra("tag", 0));
        signIn(login);
        ToolsCostRecord costs = next(login, ToolsCostRecord.class);
        PullToRefreshListView pull = costs.findViewById(R.id.tools_cost_record_listview);
        ListView rows = pull.getRefreshableView();
        // The total appears with its ￥ prefix only once the records have loaded.
        assertTrue(waitFor(() -> text(costs.getWindow().getDecorView(), R.id.tools_cost_record_allmoney).startsWith("￥")));
        // The row count before adding, compared against after the refresh and after the delete.
        int count = rows.getAdapter().getCount();
        costs.findViewById(R.id.helper_icon).performClick();
        ToolsCostRecordPublish add = next(costs, ToolsCostRecordPublish.class);
        add.findViewById(R.id.cost_record_publish_date).performClick();
        DatePickerActivity picker = next(add, DatePickerActivity.class);
        Calendar today = Calendar.getInstance();
        ((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.date_picker_ok).performClick();
        // Returning from the picker hands the chosen date back to the form.
        back(add, picker);
        ((EditText) add.findViewById(R.id.cost_record_publish_amount)).setText("88");
        add.findViewById(R.id.cost_record_publish_commit).performClick();
        // The form finishes once the commit has been handled.
        assertTrue(waitFor(add::isFinishing));
        JsonArray stored = StandInServer.stored("costs");
        // The newest stored record is last, with amount 88.
        assertEquals(88, stored.get(stored.size() - 1).getAsJsonObject().get("amount").getAsDouble(), 0);
        assertTrue(waitFor(() -> rows.getChildCount() > 0));
        // A drag from y 10 to y 600 pulls the list down to refresh it.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 600, 0));
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == count + 1));
        // Position 0 is the pull-to-refresh header row, so position 1 is the new record.
        assertEquals("88.0元", text(rows.getAdapter().getView(1, null, rows), R.id.cost_item_cost));
        shot(costs);
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == count));
        // stored still holds the earlier size, so a fresh read must show one record fewer.
        assertEquals(stored.size() - 1, StandInServer.stored("costs").size());
    }

    @Test
    public void remarksRowOpensItsOwnPage() throws Exception {
        ToolsRemarkActivity remarks = tool(5, ToolsRemarkActivity.class);
        ListView rows = ((PullToRefreshListView) remarks.findViewById(R.id.remark_pull_to_refresh)).getRefreshableView();
        // The 3 remarks plus 2 extra rows that the pull-to-refresh list adds.
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 3 + 2));
        shot(remarks);
        // Position 2 is the second remark, after the header row.
        rows.performItemClick(null, 2, 0);
        ComNewsActivity news = next(remarks, ComNewsActivity.class);
        assertEquals(402, news.getIntent().getIntExtra("item_url", 0));
    }

    @Test
    public void oilPricesByProvince() throws Exception {
        ToolsOilPrice oil = tool(2, ToolsOilPrice.class);
        ListView rows = oil.getLocalListView();
        // One row per stored province; comparing the child count also means every row is laid out
        // on screen.
        assertTrue(waitFor(() -> rows.getChildCount() == StandInServer.stored("oil").size()));
        assertEquals("安徽", text(rows.getChildAt(0), R.id.oil_price_province));
        assertEquals("7.42", text(rows.getChildAt(0), R.id.oil_price_92));
        shot(oil);
    }
}
