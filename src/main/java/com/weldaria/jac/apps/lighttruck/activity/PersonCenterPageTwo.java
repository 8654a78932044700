/*
 * Shows the user's messages in a pull-to-refresh list, ten per page, fetched from the message
 * endpoint. Pulling down or returning to the screen asks for page 1 with isFresh set, so the reply
 * replaces the list; pulling up asks for the next page and the reply is appended. getMyMessage
 * sends the POST with a MessageCallBack, and the result comes back to onCall as a handler Message.
 * onCall copies the entries into messageEntities, the list the adapter shows, and stores the
 * server's page and total-page counts for the next page check.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.PersonCenterMsgAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.MessageEntity;
import com.weldaria.jac.apps.lighttruck.http.MessageCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PersonCenterPageTwo extends NativeBaseActivity implements BaseListener {

    @ViewInject(R.id.person_center_tp_listview)
    private PullToRefreshListView pc_listview;

    /**
     * Number of rows asked for per request, sent as pageSize.
     */
    private static final int pageSize = 10;
    private PersonCenterMsgAdapter adapter;
    private ArrayList<MessageEntity> messageEntities;
    private int page = 1;
    /**
     * -1 means no reply has arrived yet, so getMyMessage sets no page limit until the first
     * successful response stores the server's total.
     */
    private int totalPage = -1;
    /**
     * When true, the next successful reply clears the list before adding rows. Pull-down and
     * onResume set it; pull-up clears it.
     */
    private boolean isFresh = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center_page_two);
        // Makes this activity the handler's listener; onCall reads the handler Message from the
        // event it receives.
        getHandler().setListener(this);
        getActionBarTextView().setText("我的消息");
        // Must exist before iniPullToRefreshList, because the adapter is built over this same list
        // instance and only shows later add and clear calls after notifyDataSetChanged.
        messageEntities = new ArrayList<>();
        iniPullToRefreshList();
    }

    @Override
    public void otherViewClick(View v) {
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_person_center_page_two;
    }


    public void getMyMessage(int page) {

        // past the last page: only finish the refresh animation
        if (getTotalPage() != -1) {
            // Given the outer check, this reduces to page > 1 and page > totalPage. With totalPage
            // 3, page 4 sends nothing, while page 1 always sends a request.
            if (page > 1 && !(getTotalPage() == -1 || page <= getTotalPage())) {
                // Ends the pull-up spinner 200 ms later, since no reply will arrive to end it.
                if (pc_listview.isRefreshing())
                    pc_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pc_listview.onRefreshComplete();
                        }
                    }, 200L);
                return;
            }
        }

        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();

        // Sends the user id when the person profile can be read. If reading it throws any
        // exception, the agency user name is sent instead.
        try {

            paramsData.add("uid", String.valueOf(getBaseApplication().getPersonMessage().getUserId()));
        } catch (Exception e) {
            paramsData.add("userName", getBaseApplication().getAgencyEntity().getUserName());
        }
        // Department is fixed at "2", and the stored user token goes as the secret.
        paramsData.add("department", "2")
                .add("pageNum", String.valueOf(page))
                .add("pageSize", String.valueOf(pageSize))
                .add("secret", getBaseApplication().getUser_token());


        // The callback gets the same params and URL as the request, and its reply ends up in
        // onCall.
        httpRequestUtil.http_request(HttpRequest.HttpMethod.POST,
                getResources().getString(R.string.message_url), paramsData, new MessageCallBack(this, MessageCallBack.PERSONMSG, paramsData, getResources().getString(R.string.message_url)));


    }


    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onCall(BaseEvent event) {
        // The event's source is the handler Message. Only what 0 is handled, and it carries the
        // rows in its data bundle.
        Message msg = (Message) event.getSource();
        switch (msg.what) {
            case 0:

                Bundle bundle = msg.getData();
                ArrayList<MessageEntity> l = bundle.getParcelableArrayList("arraylist");
                // The page counter and totalPage are overwritten with the values the server
                // reports, not the locally incremented ones.
                setPage(bundle.getInt("page"));
                setTotalPage(bundle.getInt("totalpage"));
                // Clearing happens only on a fresh load. Without it, a pull-down would duplicate
                // page 1 below the rows already shown.
                if (isFresh) messageEntities.clear();
                for (int i = 0; i < l.size(); i++) {
                    messageEntities.add(l.get(i));
                }
                adapter.notifyDataSetChanged();
                // The spinner is ended after a 200 ms delay and only if a refresh is actually
                // showing; onResume loads without one.
                if (pc_listview.isRefreshing()) {
                    pc_listview.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pc_listview.onRefreshComplete();
                        }
                    }, 200L);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each return to the foreground reloads from page 1 and replaces the list.
        page = 1;
        isFresh = true;
        getMyMessage(page);
    }

    public void iniPullToRefreshList() {
        // BOTH enables pulling from the top and the bottom, which maps to the two callbacks below.
        pc_listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new PersonCenterMsgAdapter(this, R.layout.person_center_tp_listview_item, messageEntities, false);
        pc_listview.setAdapter(adapter);
        pc_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                isFresh = true;
                getMyMessage(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances the page before the request. getMyMessage then skips the request if
                // this passes the known total.
                page += 1;
                isFresh = false;
                getMyMessage(page);
            }
        });
    }
}
