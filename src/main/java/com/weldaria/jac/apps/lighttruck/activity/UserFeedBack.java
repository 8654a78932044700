/*
 * Lists the user's feedback entries page by page in a pull-to-refresh list and opens the
 * write-feedback screen on request. Every onResume resets paging and requests page 1; pulling down
 * reloads page 1, and pulling up asks for the next page. Each request posts to user_feedback_list.
 * The result comes back through onCall, registered on the shared handler in onCreate, which stores
 * the next page number and the total pages and then replaces or extends the list.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.UserFeedBackAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.UserFeedBackEntitiy;
import com.weldaria.jac.apps.lighttruck.http.UserFeedBackCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 用户反馈界面
 */
public class UserFeedBack extends NativeBaseActivity implements BaseListener {

    @ViewInject(R.id.user_feedback_listview)
    private PullToRefreshListView user_feedback_listview;

    private UserFeedBackAdapter adapter;
    /**
     * Backing list shared with the adapter, so onCall edits it in place and then notifies the
     * adapter.
     */
    private ArrayList<UserFeedBackEntitiy> userFeedBackEntitiys = new ArrayList<UserFeedBackEntitiy>();
    @ViewInject(R.id.user_feedback_commit)
    private TextView user_feedback_commit;
    /**
     * Next page to request; onCall sets it to the returned page plus one.
     */
    private int page = 1;
    private static final int pageSize = 10;
    /**
     * -1 means unknown; onResume resets it, and onCall sets it from each response.
     */
    private int totalPage = -1;
    /**
     * True while a response should replace the list rather than extend it.
     */
    private boolean isFresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feed_back);
        getActionBarTextView().setText("用户反馈");
        // Must happen before any request so that responses reach onCall.
        getHandler().setListener(this);
        iniPullToRefreshList();
    }

    @Override
    public void otherViewClick(View view) {
        switch (view.getId()){
            case R.id.user_feedback_commit:
                Intent intent = new Intent(this, WriteUserFeedBack.class);
                startActivity(intent);
            break;
        }
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_user_feed_back;
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message)event.getSource();
        // Only what 0 is handled; it carries the page's entries together with "page" and
        // "totalPage".
        if (msg.what == 0){
            ArrayList<UserFeedBackEntitiy> tempList = msg.getData().getParcelableArrayList("userfeedback");
            setTotalPage(msg.getData().getInt("totalPage"));
            // Example: with totalPage 3, the response for page 3 sets page to 4, so the next
            // pull-up finds 4 > 3 and sends nothing.
            page = msg.getData().getInt("page") + 1;
            // isFresh is set on pull-down and on resume, so those results replace the list, while
            // pull-up results are appended.
            if (isFresh){
                userFeedBackEntitiys.clear();
            }
            for (int i = 0; i < tempList.size(); i ++){
                userFeedBackEntitiys.add(tempList.get(i));
            }
            adapter.notifyDataSetChanged();
            // The header is closed after 200 ms, and only while a pull is in progress; loads
            // started from onResume have none.
            if (user_feedback_listview.isRefreshing()){
                user_feedback_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        user_feedback_listview.onRefreshComplete();
                    }
                },200);
            }
        }
    }

    public void iniPullToRefreshList(){
        // BOTH enables pull-down for a reload and pull-up for the next page.
        user_feedback_listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new UserFeedBackAdapter(this,R.layout.uesr_feedback_listview_item,userFeedBackEntitiys);
        user_feedback_listview.setAdapter(adapter);
        user_feedback_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setPullLabel("加载中");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
                // A reload restarts at page 1, which always passes the page check in
                // getOwnQuestions.
                page = 1;
                isFresh = true;
                getOwnQuestions(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Keeps the existing entries; page still holds the value onCall set last.
                isFresh = false;
                Log.i("plus",page + "");
                getOwnQuestions(page);
            }
        });
    }

    public void getOwnQuestions(int page){
        // The effective test is that totalPage is known and a page past 1 is past it. In that case
        // no request is sent, and only the refresh header is closed.
        if (page > 1 && getTotalPage() != -1 && (getTotalPage() == -1 || page > getTotalPage())) {
            if (user_feedback_listview.isRefreshing()){
                user_feedback_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        user_feedback_listview.onRefreshComplete();
                    }
                },200);
            }
        }else{
            HttpRequestUtil httpRequestUtil = getHttpRequest();
            ParamsData paramsData = new ParamsData();
            paramsData.add("uid", String.valueOf(getBaseApplication().getPersonMessage().getUserId())).add("pageNum", String.valueOf(page))
                    .add("pageSize", String.valueOf(pageSize)).add("department", "2");
            paramsData.add("secret",getBaseApplication().getUser_token());
            // The callback receives the same params and URL the request was sent with.
            httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.user_feedback_list), paramsData, new UserFeedBackCallBack(this, UserFeedBackCallBack.USERFEEDBACKLIST, paramsData, getResources().getString(R.string.user_feedback_list)));
        }

    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting here makes every return to this screen, including from WriteUserFeedBack,
        // reload from page 1.
        page = 1;
        totalPage = -1;
        isFresh = true;
        getOwnQuestions(page);
    }
}
