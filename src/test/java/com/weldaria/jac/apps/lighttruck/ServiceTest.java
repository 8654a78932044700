/*
 * Exercises the customer service screens: the service home with its FAQ and chat entries, and the
 * FAQ list by question type with paging and the user's own questions. It also covers asking a
 * question after a forced sign-in and writing feedback from the person centre. The helpers rows
 * and text read pull lists by data row, allowing for the one item before the rows and the one
 * after. faq opens the FAQ screen and waits for its type spinner; send fills an edit field,
 * presses a button and waits for a toast. Several tests read a list again afterwards to find the
 * record they just submitted.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.weldaria.jac.apps.lighttruck.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Customer service home and chat, FAQ by type and own questions, asking a question, user feedback. */
public class ServiceTest extends AppTest {

    /** The list of a pull list once it shows the given number of rows. */
    static ListView rows(Activity a, int id, int rows) {
        // getCount here includes two items beyond the data rows, so the wait is for rows + 2, and
        // the failure message reports the data rows actually seen.
        ListView l = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        assertTrue("rows " + (l.getCount() - 2), waitFor(() -> l.getCount() == rows + 2));
        return l;
    }

    /** The text a row of the list shows in a view. */
    static String text(ListView l, int row, int id) {
        // row + 1 skips the item before the data rows; each view is built fresh, with a null
        // convertView.
        return ((TextView) l.getAdapter().getView(row + 1, null, l).findViewById(id)).getText().toString();
    }

    static CustomServiceSecondPage faq() {
        CustomServiceFirstpage first = start(CustomServiceFirstpage.class, new Intent());
        first.findViewById(R.id.custom_service_fp_check).performClick();
        CustomServiceSecondPage faq = next(first, CustomServiceSecondPage.class);
        // The type spinner must hold 4 entries before the list is used; the tests below select
        // positions 1 and 2.
        assertTrue(waitFor(() -> ((Spinner) faq.findViewById(R.id.custom_service_sp_spinner)).getCount() == 4));
        return faq;
    }

    static void send(Activity a, int edit, String text, int send, String toast) {
        ((EditText) a.findViewById(edit)).setText(text);
        a.findViewById(send).performClick();
        // Matching the latest toast text lets consecutive sends in one test each check their own
        // message, as long as their texts differ.
        assertTrue(toast, waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void customServiceHomeOpensFaqAndChat() throws Exception {
        IndexActivity home = start(IndexActivity.class, new Intent());
        home.findViewById(R.id.helper_icon).performClick();
        CustomServiceFirstpage first = next(home, CustomServiceFirstpage.class);
        first.findViewById(R.id.custom_service_fp_check).performClick();
        next(first, CustomServiceSecondPage.class);
        first.findViewById(R.id.service_logo).performClick();
        WebViewWithActionbar chat = next(first, WebViewWithActionbar.class);
        // The chat page loads kefu_url with the tenantId query appended.
        assertEquals(first.getString(R.string.kefu_url) + "?tenantId=YOUR_QK_TENANT_ID", shadowOf((WebView) chat.findViewById(R.id.gzgi_webView)).getLastLoadedUrl());
        first.findViewById(R.id.actionbar_back).performClick();
        // Back from the service home opens IndexActivity with NEW_TASK and CLEAR_TASK, so the home
        // starts a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(first, IndexActivity.class).getIntent().getFlags());
        shot(first);
    }

    @Test
    public void faqByTypeWithPagingAndOwnQuestions() throws Exception {
        CustomServiceSecondPage faq = faq();
        PullToRefreshListView pull = faq.findViewById(R.id.custom_service_sp_listview);
        // The first question type shows 5 rows on its first page.
        ListView list = rows(faq, R.id.custom_service_sp_listview, 5);
        assertEquals("冬季需要更换防冻液吗？", text(list, 0, R.id.question_item_title));
        // Adapter position 1 is data row 0; its answer area starts hidden.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.question_lin).getVisibility());
        list.setSelection(list.getCount() - 1);
        waitFor(() -> true);
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 60}, {MotionEvent.ACTION_UP, 60}}) {
            // Each event gets down time 0 and the current uptime; the drag runs upward from y=300
            // to 60 at the list's end.
            pull.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), m[0], 100, m[1], 0));
        }
        // The second page adds one row, 6 in all, so data row 5 is the newly loaded one.
        rows(faq, R.id.custom_service_sp_listview, 6);
        assertEquals("首保里程为3000公里或购车后三个月，以先到者为准。", text(list, 5, R.id.question_item_answer));
        ((Spinner) faq.findViewById(R.id.custom_service_sp_spinner)).setSelection(1, false);
        rows(faq, R.id.custom_service_sp_listview, 2);
        assertEquals("仪表盘故障灯亮了是什么原因？", text(list, 0, R.id.question_item_title));
        // Own questions need a user: signed out, the button only shows a toast. After a sign-in on
        // a separate login screen, the same button lists one question by user "test".
        faq.findViewById(R.id.custom_service_sp_own).performClick();
        assertEquals("用户专属功能", ShadowToast.getTextOfLatestToast());
        signIn(start(LoginActivity.class, new Intent()));
        faq.findViewById(R.id.custom_service_sp_own).performClick();
        rows(faq, R.id.custom_service_sp_listview, 1);
        assertEquals("test", text(list, 0, R.id.question_item_username));
        assertEquals("冷车启动困难怎么办？", text(list, 0, R.id.question_item_title));
        shot(faq);
    }

    @Test
    public void askQuestionSignsInPicksTypeAndListsIt() throws Exception {
        CustomServiceSecondPage faq = faq();
        // Asking while signed out starts the login screen with tag 3; that same intent is then
        // used to start a LoginActivity, and signing in there leads on to the question form.
        faq.findViewById(R.id.custom_service_sp_next).performClick();
        Intent asked = shadowOf(faq).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(3, asked.getIntExtra("tag", 0));
        CustomServiceThirdPage ask = next(signIn(start(LoginActivity.class, asked)), CustomServiceThirdPage.class);
        // Validation order: with no type picked, the empty question is refused for the missing
        // type; once a type is picked, the same empty text is refused as incomplete.
        send(ask, R.id.write_down_question, "", R.id.send_your_question, "请选择问题分类");
        ask.findViewById(R.id.custom_service_tp_result).performClick();
        QuestionTypeActivity types = next(ask, QuestionTypeActivity.class);
        ((ListView) types.findViewById(R.id.local_listview)).performItemClick(null, 2, 0);
        assertTrue(types.isFinishing());
        shadowOf(ask).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("配件咨询", ((TextView) ask.findViewById(R.id.custom_service_tp_result)).getText().toString());
        send(ask, R.id.write_down_question, "", R.id.send_your_question, "您提交的信息不完整");
        // nanoTime makes the question unique on each run, so matching it in the lists cannot hit
        // an earlier record.
        String question = "原厂机油滤芯多少钱？" + System.nanoTime();
        send(ask, R.id.write_down_question, question, R.id.send_your_question, "提交成功");
        assertTrue(ask.isFinishing());
        ((Spinner) faq.findViewById(R.id.custom_service_sp_spinner)).setSelection(2, false);
        ListView list = rows(faq, R.id.custom_service_sp_listview, 2);
        assertEquals(question, text(list, 0, R.id.question_item_title));
        faq.findViewById(R.id.custom_service_sp_own).performClick();
        rows(faq, R.id.custom_service_sp_listview, 1);
        assertEquals(question, text(list, 0, R.id.question_item_title));
        shot(faq);
    }

    @Test
    public void feedbackListedAndWrittenFromPersonCentre() throws Exception {
        IndexActivity home = start(IndexActivity.class, new Intent());
        // A down then an up at (1,1) on the bottom-left tab. While signed out this starts a login,
        // and its intent is reused to open the login for real.
        home.findViewById(R.id.index_bottom_left).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        home.findViewById(R.id.index_bottom_left).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        PersonCenterPageOne centre = next(signIn(start(LoginActivity.class, shadowOf(home).getNextStartedActivity())), PersonCenterPageOne.class);
        centre.findViewById(R.id.personcenter_stepone_person_feedback).performClick();
        UserFeedBack feedback = next(centre, UserFeedBack.class);
        ListView list = ((PullToRefreshListView) feedback.findViewById(R.id.user_feedback_listview)).getRefreshableView();
        // A count above 3 means at least two data rows; rows keeps the data row count for the
        // later check.
        assertTrue(waitFor(() -> list.getCount() > 3));
        int rows = list.getCount() - 2;
        assertEquals("希望APP能增加油耗统计功能。", text(list, rows - 1, R.id.user_feedback_adapter_title));
        assertEquals("客服小轻:", text(list, rows - 1, R.id.user_feedback_adapter_agencyname));
        shot(feedback);
        feedback.findViewById(R.id.user_feedback_commit).performClick();
        WriteUserFeedBack write = next(feedback, WriteUserFeedBack.class);
        // The second tab switches to fragment 1, the complaint form, which is identified by its
        // hint.
        write.findViewById(R.id.write_feedback_tab2).performClick();
        View complaint = write.getBaseFragments().get(1).getView();
        assertEquals("请写下您的投诉", ((EditText) complaint.findViewById(R.id.feedback_suggest_or_complain)).getHint().toString());
        ((EditText) complaint.findViewById(R.id.feedback_suggest_or_complain)).setText("");
        // An empty complaint is refused with the incomplete-information toast.
        complaint.findViewById(R.id.feedback_send).performClick();
        assertTrue(waitFor(() -> "您提交的信息不完整".equals(ShadowToast.getTextOfLatestToast())));
        String text = "救援车辆到达太慢" + System.nanoTime();
        ((EditText) complaint.findViewById(R.id.feedback_suggest_or_complain)).setText(text);
        complaint.findViewById(R.id.feedback_send).performClick();
        assertTrue(waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()) && write.isFinishing()));
        centre.findViewById(R.id.personcenter_stepone_person_feedback).performClick();
        // After the submit the list is one row longer, and the new complaint is row 0 with the
        // complaint status label.
        ListView again = rows(next(centre, UserFeedBack.class), R.id.user_feedback_listview, rows + 1);
        assertEquals(text, text(again, 0, R.id.user_feedback_adapter_title));
        assertEquals("投诉", text(again, 0, R.id.user_feedback_adapter_status));
    }
}
