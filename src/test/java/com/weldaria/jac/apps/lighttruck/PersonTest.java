/*
 * Drives the sign-in, registration and person-centre screens under Robolectric, checking toasts,
 * started intents, the application's session fields, the local DAO store and what StandInServer
 * has stored. The static helpers chain screens: login types credentials and clicks, signIn and
 * routed wait for the screen login goes on to, signUp registers a fresh user, and pick answers a
 * ShopConditionSelectActivity result. The static app field is reassigned before each test and read
 * by the helpers. routed clears its person and cookie so the next entry point again asks for
 * sign-in. The tests rely on server accounts test, wang and hf_fw and on their data.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.activity.*;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in as user or dealer, registration, the person centre and its screens. */
public class PersonTest extends AppTest {
    /**
     * Static so the static helpers can read and reset the session through it.
     */
    static JacApplication app;

    /**
     * Reassigned before every test so the helpers see the application of the running test.
     */
    @Before
    public void app() {
        app = (JacApplication) RuntimeEnvironment.getApplication();
    }

    /**
     * Pulls the list up past its last row to load one more page, then returns the new count minus
     * 2; with 12 rows before and 13 after, the result is 11, as both paging tests expect.
     */
    static int pullUp(PullToRefreshListView list) {
        int rows = list.getRefreshableView().getCount();
        // Moving to the last row and idling the looper first puts the list at its end, so the drag
        // below is taken as a pull-up, not a scroll.
        list.getRefreshableView().setSelection(rows - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Each pair is an action and a y coordinate at x 100: down at 300, moves to 200 and 60, up
        // at 60, a 240-pixel upward drag.
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
        }
        // Succeeds only once more rows exist than before the pull, so a pull that loads nothing
        // fails here.
        assertTrue(waitFor(() -> list.getRefreshableView().getCount() > rows));
        return list.getRefreshableView().getCount() - 2;
    }

    /** Opens the login screen with the intent the caller built and signs in. */
    static LoginActivity login(Intent asked, String name, String pwd) {
        // Only types and clicks, without waiting: a refused sign-in shows just a toast, while a
        // good one starts another screen, so each caller waits for what it expects.
        LoginActivity login = start(LoginActivity.class, asked);
        type(login, R.id.login_fragment_username, name);
        type(login, R.id.login_fragment_pwd, pwd);
        login.findViewById(R.id.login_fragment_login).performClick();
        return login;
    }

    /** Signs in from the login screen; the screen it goes on to. */
    static <T extends Activity> T signIn(String name, String pwd, Class<T> to) {
        // An empty intent is a plain login with no entry point asking for it.
        LoginActivity login = login(new Intent(), name, pwd);
        // The sign-in answer comes back asynchronously, so next is only called once a screen has
        // been started.
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        return next(login, to);
    }

    /** Signs in as test from the login screen the caller asked for, then signs out; the screen login went on to. */
    static String routed(Activity from) {
        // getNextStartedActivity takes the intent off the caller's queue, so each call needs a
        // fresh redirect from the caller.
        LoginActivity login = login(shadowOf(from).getNextStartedActivity(), "test", "123456");
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        // Only the in-memory session is cleared; the PersonMessage row saved by the DAO stays,
        // which the start-up restore in the first test relies on.
        app.setPersonMessage(null);
        app.setCookieValue(null);
        // The short class name is relative to the package, as in ".activity.PersonCenterPageOne".
        return shadowOf(login).getNextStartedActivity().getComponent().getShortClassName();
    }

    static RegistActivity regist() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_fragment_regist).performClick();
        return next(login, RegistActivity.class);
    }

    static void send(RegistActivity r, String... form) {
        // Field order matches the form arguments: user name, email, phone, password, confirmation.
        // Extra arguments are ignored, as with the expected toast in the refused rows; fewer than
        // five throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.regist_username, R.id.regist_email, R.id.regist_phone, R.id.regist_pwd, R.id.regist_confirmpwd};
        for (int i = 0; i < ids.length; i++) {
            type(r, ids[i], form[i]);
        }
        r.findViewById(R.id.regist_regist_button).performClick();
    }

    /** Registers a new user (signed in automatically); the person centre registration goes on to. */
    static PersonCenterPageOne signUp() {
        RegistActivity r = regist();
        // Up to nine digits of the nanosecond clock, so nanoTime 123456789012345 gives
        // "u789012345" and successive calls in a run get different names unless two readings agree
        // modulo 10^9.
        String name = "u" + System.nanoTime() % 1000000000L;
        // Password and confirmation match and are six characters, so none of the form checks in
        // the registration test fires.
        send(r, name, name + "@example.com", "13700000000", "abcdef", "abcdef");
        assertTrue(waitFor(() -> shadowOf(r).peekNextStartedActivity() != null));
        return next(r, PersonCenterPageOne.class);
    }

    /** Picks the first row of a ShopConditionSelectActivity started for a result and hands the result back. */
    static void pick(Activity from) {
        ShopConditionSelectActivity picker = next(from, ShopConditionSelectActivity.class);
        ExpandableListView list = picker.findViewById(R.id.shop_condition_expand_list);
        // The condition list is filled asynchronously; expanding before it has an adapter would
        // fail.
        assertTrue(waitFor(() -> list.getExpandableListAdapter() != null));
        // With group 0 expanded, flat position 0 is the group header and flat position 1 its first
        // child, the row clicked next.
        list.expandGroup(0);
        list.performItemClick(null, 1, 0);
        back(from, picker);
    }

    /** Hands the result back once the screen has finished. */
    public static void back(Activity to, Activity from) {
        // Fails here when the click did not close the screen, instead of handing back a result
        // that was never set.
        assertTrue(from.isFinishing());
        AppTest.back(to, from);
    }

    @Test
    public void userSignsInFromEachEntryAndIsRestoredOnStart() throws Exception {
        IndexActivity home = start(IndexActivity.class, new Intent());
        touch(home.findViewById(R.id.index_bottom_left));
        // Bottom-left of home redirects to login while nobody is signed in; this intent is reused
        // by the three tries below.
        Intent asked = shadowOf(home).getNextStartedActivity();
        // The empty-password toast is read at once, without waiting, so that check happens before
        // any request is sent.
        login(asked, "test", "");
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        shot(login(asked, "test", "wrong"));
        // The wrong-password toast comes only after the server answers, so it is waited for.
        assertTrue(waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // Starting the same intent again puts it back on home's queue, where routed takes it.
        home.startActivity(asked);
        assertEquals(".activity.PersonCenterPageOne", routed(home));
        assertEquals("test", new BaseDaos<PersonMessage>(home, PersonMessage.class).findAllData().get(0).getLoginName());
        // With the password and in-memory session gone, starting home again must restore both from
        // storage.
        app.setUser_pwd(null);
        start(IndexActivity.class, new Intent());
        assertEquals("test", app.getPersonMessage().getLoginName());
        assertEquals("123456", app.getUser_pwd());
        // Clearing the person sends each following entry point through login again.
        app.setPersonMessage(null);
        touch(home.findViewById(R.id.index_bottom_right));
        assertEquals(".activity.HelpOnLineActivity", routed(home));
        GridView grid = home.findViewById(R.id.item_gridview);
        // The grid fills asynchronously; cells 5 and 7 are two of its eight entry points that need
        // sign-in.
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        touch(grid.getChildAt(5));
        assertEquals(".activity.AuthenticationThirdStep", routed(home));
        touch(grid.getChildAt(7));
        assertEquals(".activity.WebViewWithActionbar", routed(home));
        ToolsActivity tools = start(ToolsActivity.class, new Intent());
        touch(tools.findViewById(R.id.btn3));
        assertEquals(".activity.ToolsCostRecord", routed(tools));
        CustomServiceSecondPage faq = start(CustomServiceSecondPage.class, new Intent());
        Spinner types = faq.findViewById(R.id.custom_service_sp_spinner);
        // The question types arrive asynchronously; next is clicked only once the spinner has
        // them.
        assertTrue(waitFor(() -> types.getAdapter() != null));
        faq.findViewById(R.id.custom_service_sp_next).performClick();
        assertEquals(".activity.CustomServiceThirdPage", routed(faq));
        // The icon button opens a popup list of three rows; its first row also needs sign-in.
        faq.getIconButton().performClick();
        ListView pop = faq.getPopupWindow().getContentView().findViewById(R.id.pop_list);
        assertTrue(waitFor(() -> pop.getChildCount() == 3));
        pop.getChildAt(0).performClick();
        assertEquals(".activity.HelpOnLineActivity", routed(faq));
    }

    @Test
    public void dealerSignsInToTheDealerCentre() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Switches to the dealer tab, whose fields and button are separate from the user login.
        login.findViewById(R.id.login_tab_seller).performClick();
        type(login, R.id.seller_login_fragment_username, "hf_fw");
        type(login, R.id.seller_login_fragment_pwd, "123456");
        login.findViewById(R.id.seller_login_fragment_login).performClick();
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        AgencyPersonCenter centre = next(login, AgencyPersonCenter.class);
        assertEquals("hf_fw", app.getAgencyEntity().getUserName());
        // The dealer entity is saved locally with its roles as text as well as set on the
        // application.
        assertEquals("fw_mng", new BaseDaos<AgencyEntity>(login, AgencyEntity.class).findAllData().get(0).getRolesInString());
        assertEquals("合肥轻卡4S店", text(centre, R.id.agency_pc_company));
        shot(centre);
    }

    @Test
    public void registrationChecksTheFormThenSignsIn() throws Exception {
        RegistActivity r = regist();
        // Each row holds the five form fields, then the toast expected; the four rows leave the
        // email empty, give an email without domain, use a three-character password, and mismatch
        // the confirmation.
        String[][] refused = {{"ab", "", "137", "abcdef", "abcdef", "请完善资料！"}, {"ab", "ab@", "137", "abcdef", "abcdef", "邮箱格式不正确"},
                {"ab", "ab@b.cn", "137", "abc", "abc", "密码长度少于6位，请修改！"}, {"ab", "ab@b.cn", "137", "abcdef", "abcdeg", "两次输入密码不一致，请修改！"}};
        for (String[] f : refused) {
            send(r, f);
            // Read without waiting: these checks happen before anything is sent.
            assertEquals(f[5], ShadowToast.getTextOfLatestToast());
        }
        shot(r);
        // signUp opens a new registration screen, so the refused form above does not carry over.
        PersonCenterPageOne one = signUp();
        String name = app.getPersonMessage().getLoginName();
        // The password typed at registration stays on the application after the automatic sign-in.
        assertEquals("abcdef", app.getUser_pwd());
        assertTrue(StandInServer.stored("users").toString().contains("\"userName\":\"" + name + "\""));
        assertEquals(name, text(one, R.id.personcenter_stepone_nick_name));
    }

    @Test
    public void personCentreSignsInDailyAndLogsOut() throws Exception {
        PersonCenterPageOne one = signUp();
        // A new user starts with 0 points; signing in once raises the score to 5.
        assertEquals("0", text(one, R.id.personcenter_stepone_score));
        ImageView avatar = one.findViewById(R.id.savatar);
        // The avatar loads asynchronously and counts as loaded only once it is a bitmap.
        assertTrue(waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable));
        one.findViewById(R.id.personcenter_stepone_sign).performClick();
        assertTrue(waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("5", text(one, R.id.personcenter_stepone_score));
        shot(one);
        // A second sign-in click is refused with its own toast and the score is not checked again.
        one.findViewById(R.id.personcenter_stepone_sign).performClick();
        assertTrue(waitFor(() -> "已签到".equals(ShadowToast.getTextOfLatestToast())));
        one.findViewById(R.id.personcenter_stepone_exit).performClick();
        Intent out = shadowOf(one).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), out.getComponent().getClassName());
        // The logout intent clears the task, so no screen of the signed-in session stays behind.
        assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(app.getPersonMessage());
        // Logout empties the local PersonMessage store as well as the in-memory session.
        assertTrue(new BaseDaos<PersonMessage>(one, PersonMessage.class).findAllData().isEmpty());
    }

    @Test
    public void messagesArePaged() throws Exception {
        PersonCenterPageOne one = signIn("wang", "654321", PersonCenterPageOne.class);
        one.findViewById(R.id.personcenter_stepone_personmsg).performClick();
        PersonCenterPageTwo two = next(one, PersonCenterPageTwo.class);
        PullToRefreshListView list = two.findViewById(R.id.person_center_tp_listview);
        // The first page of wang's messages shows 12 rows.
        assertTrue(waitFor(() -> list.getRefreshableView().getCount() == 12));
        shot(two);
        assertEquals(11, pullUp(list));
    }

    @Test
    public void questionnaireIsAnsweredOnce() throws Exception {
        PersonCenterPageOne one = signIn("test", "123456", PersonCenterPageOne.class);
        SharedPreferences sp = one.getSharedPreferences("baiduyun", 0);
        // The open questionnaire ids are saved in the "baiduyun" preferences after sign-in; the
        // modify button is used only once the set exists.
        assertTrue(waitFor(() -> sp.getStringSet("investigate_paper_ids", null) != null));
        one.findViewById(R.id.personcenter_stepone_modify).performClick();
        assertTrue(waitFor(() -> shadowOf(one).peekNextStartedActivity() != null));
        PersonCenterInvestigate paper = next(one, PersonCenterInvestigate.class);
        // Question 0 takes one answer and question 1 two, matching the stored answers checked
        // after the loop.
        for (int q = 0; q < 2; q++) {
            View page = paper.getBaseFragments().get(q).getView();
            ViewGroup options = page.findViewById(R.id.items_container);
            View first = ((ViewGroup) options.getChildAt(0)).getChildAt(0);
            // Two clicks select and then deselect the first option, so next must refuse with the
            // no-answer toast.
            first.performClick();
            first.performClick();
            // Reset so the assertion reads the toast from this click only.
            ShadowToast.reset();
            page.findViewById(R.id.investigation_next).performClick();
            assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());
            // Selects the first q+1 options: one for question 0, two for question 1.
            for (int o = 0; o <= q; o++) {
                ((ViewGroup) options.getChildAt(o)).getChildAt(0).performClick();
            }
            // Advances the main looper one second so work posted with a delay by the clicks runs
            // before next.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            shot(paper);
            page.findViewById(R.id.investigation_next).performClick();
        }
        // Answering the last question closes the screen and empties the saved id set.
        assertTrue(waitFor(() -> paper.isFinishing() && sp.getStringSet("investigate_paper_ids", null).isEmpty()));
        assertTrue(StandInServer.stored("answers").toString().contains("\"answerUser\":\"test\",\"items\":[{\"questionId\":11,\"answer\":\"非常满意\",\"sectionId\":1},{\"questionId\":12,\"answer\":[\"APP\",\"电话\"]"));
        one.findViewById(R.id.personcenter_stepone_modify).performClick();
        // With no ids left, the button shows a toast at once instead of opening the questionnaire.
        assertEquals("暂时没有可参与的问卷调查", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileIsEditedAndShownOnReturn() throws Exception {
        PersonCenterPageOne one = signUp();
        one.findViewById(R.id.personcenter_stepone_message).performClick();
        PersonCenterPageThree three = next(one, PersonCenterPageThree.class);
        // Sex shows its default value and the phone comes from the registration form.
        assertEquals("保密", text(three, R.id.personcenter_stepthree_sex));
        assertEquals("13700000000", text(three, R.id.personcenter_stepthree_phone));
        three.getIconButton().performClick();
        PersonCenterPageFour four = next(three, PersonCenterPageFour.class);
        type(four, R.id.personcenter_stepfour_name, "李雷");
        four.findViewById(R.id.personcenter_stepfour_sex).performClick();
        // Both pickers choose their first row; for sex that row is the "男" checked on return.
        pick(four);
        four.findViewById(R.id.personcenter_stepfour_address).performClick();
        pick(four);
        four.findViewById(R.id.personcenter_stepfour_birthday).performClick();
        // DatePicker months count from zero, so the 4 set next is May, shown later as "1990-5-20".
        DatePickerActivity date = next(four, DatePickerActivity.class);
        ((DatePicker) date.findViewById(R.id.date_picker)).updateDate(1990, 4, 20);
        date.findViewById(R.id.date_picker_ok).performClick();
        back(four, date);
        four.findViewById(R.id.personcenter_stepfour_modify_pwd).performClick();
        ModifyActivity modify = next(four, ModifyActivity.class);
        // The old password is the one signUp registered.
        type(modify, R.id.modify_old_pwd, "abcdef");
        type(modify, R.id.modify_new_pwd, "fedcba");
        type(modify, R.id.modify_confirm_pwd, "fedcba");
        modify.findViewById(R.id.modify_commit).performClick();
        assertTrue(waitFor(() -> modify.isFinishing() && "修改密码成功".equals(ShadowToast.getTextOfLatestToast())));
        shot(four);
        four.findViewById(R.id.personcenter_stepfour_save).performClick();
        // Saving closes the edit screen; its result then goes back to PersonCenterPageThree, which
        // shows the new values.
        assertTrue(waitFor(four::isFinishing));
        back(three, four);
        assertEquals("李雷", text(three, R.id.personcenter_stepthree_name));
        assertEquals("男", text(three, R.id.personcenter_stepthree_sex));
        assertEquals("1990-5-20", text(three, R.id.personcenter_stepthree_birthday));
        shot(three);
        String name = app.getPersonMessage().getLoginName();
        // The server holds the new password next to the user name, so the change went through.
        assertTrue(StandInServer.stored("users").toString().contains("\"userName\":\"" + name + "\",\"password\":\"fedcba\""));
        assertTrue(StandInServer.stored("users").toString().contains("\"realName\":\"李雷\""));
    }

    @Test
    public void vehicleIsAuthenticatedShownAndReleased() throws Exception {
        // A freshly registered user is used: cell 5 then opens AuthenticationFirstPage, whereas
        // for test the login went on to AuthenticationThirdStep.
        signUp();
        IndexActivity home = start(IndexActivity.class, new Intent());
        GridView grid = home.findViewById(R.id.item_gridview);
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        touch(grid.getChildAt(5));
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        AuthenticationFirstPage first = next(home, AuthenticationFirstPage.class);
        first.findViewById(R.id.authen_fp_next).performClick();
        AuthenticationFirstStep step = next(first, AuthenticationFirstStep.class);
        type(step, R.id.authen_step_vin, "L00TKBAC9H1045678");
        type(step, R.id.authen_step_carnum, "皖A24680");
        // After submitting, the car list screen opens asynchronously once the server accepts the
        // VIN and plate.
        step.findViewById(R.id.authen_step_commit).performClick();
        assertTrue(waitFor(() -> shadowOf(step).peekNextStartedActivity() != null));
        AuthenticationThirdStep cars = next(step, AuthenticationThirdStep.class);
        ViewPager pager = cars.findViewById(R.id.gallery_viewpager);
        // Exactly one authenticated car, shown as one pager page whose photo loads asynchronously.
        assertEquals(1, pager.getAdapter().getCount());
        ImageView photo = (ImageView) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        assertTrue(waitFor(() -> photo.getDrawable() != null));
        shot(cars);
        pager.getChildAt(0).performClick();
        AuthenticationForthStep car = next(cars, AuthenticationForthStep.class);
        assertEquals("皖A24680", text(car, R.id.authen_forth_carnum));
        car.findViewById(R.id.authen_forth_msg).performClick();
        PersonCarMessageActivity details = next(car, PersonCarMessageActivity.class);
        assertEquals("L00TKBAC9H1045678", text(details, R.id.car_msg_vin));
        shot(details);
        // Releasing needs the dialog's positive button; afterwards the user is back on the first
        // authentication page.
        car.findViewById(R.id.authen_forth_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> shadowOf(car).peekNextStartedActivity() != null));
        next(car, AuthenticationFirstPage.class);
        // The stored cars no longer hold this VIN followed by a uid field.
        assertFalse(StandInServer.stored("cars").toString().contains("\"vin\":\"L00TKBAC9H1045678\",\"uid\""));
    }

    @Test
    public void vouchersArePagedAndShowTheirQrCode() throws Exception {
        PersonCenterPageOne one = signIn("wang", "654321", PersonCenterPageOne.class);
        one.findViewById(R.id.personcenter_stepone_electronic).performClick();
        ElectronicCardActivity cards = next(one, ElectronicCardActivity.class);
        // The voucher list sits in the first fragment of the screen.
        PullToRefreshListView list = cards.getBaseFragments().get(0).getView().findViewById(R.id.electronic_listview);
        assertTrue(waitFor(() -> list.getRefreshableView().getCount() == 12));
        shot(cards);
        assertEquals(11, pullUp(list));
        // Row 2 is not an electronic voucher and only shows a toast; row 1 opens its QR code.
        list.getRefreshableView().performItemClick(null, 2, 0);
        assertEquals("此券不是电子卡券", ShadowToast.getTextOfLatestToast());
        list.getRefreshableView().performItemClick(null, 1, 0);
        ShowQrcodeActivity qr = next(cards, ShowQrcodeActivity.class);
        assertEquals("EV20160006", qr.getIntent().getStringExtra("qrcode"));
        assertNotNull(((ImageView) qr.findViewById(R.id.qrcode)).getDrawable());
        shot(qr);
    }
}
