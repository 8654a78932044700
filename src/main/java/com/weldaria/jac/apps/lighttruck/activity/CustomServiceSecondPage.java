/*
 * Lists common customer service questions by type in a pull-to-refresh list, five per page. Each
 * onResume requests the type list. onCall with what 0 fills the spinner, and the spinner's
 * selection handler then loads page 1 of the chosen type. Question pages arrive in onCall with
 * what 1, which stores totalPage and the next page number and then replaces or extends the shared
 * list depending on isFresh. The spinner, the own-questions button and both pull directions all
 * share page, totalPage, isFresh, isOwnQuestion and type, so each entry point resets them before
 * calling getQuestions or getOwnQuestions.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.QuestionAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.QuestionEntitiy;
import com.weldaria.jac.apps.lighttruck.http.CustomServiceCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CustomServiceSecondPage extends NativeBaseActivity implements BaseListener, AdapterView.OnItemSelectedListener {

    @ViewInject(R.id.custom_service_sp_spinner)
    private Spinner custom_service_sp_spinner;

    @ViewInject(R.id.custom_service_sp_listview)
    private PullToRefreshListView custom_service_sp_listview;

    @ViewInject(R.id.custom_service_sp_own)
    private TextView custom_service_sp_own;

    @ViewInject(R.id.custom_service_sp_next)
    private TextView custom_service_sp_next;
    //控制刷新操作
    private boolean isFresh;

    /**
     * The adapter is built on this exact list object. onCall changes it in place and then notifies
     * the adapter, so the field must not be reassigned to a new list.
     */
    private ArrayList<QuestionEntitiy> questionEntitiys = new ArrayList<QuestionEntitiy>();

    private QuestionAdapter adapter;

    /**
     * Next page to request. onCall sets it to the page the server returned plus one.
     */
    private int page = 1;
    //区分刷新状态
    private boolean isOwnQuestion = false;

    /**
     * The question type selected in the spinner. It is null until the first selection arrives.
     */
    private String type;

    /**
     * Sent as pageSize in every request, so each page holds at most five questions.
     */
    private static final int pageSize = 5;

    /**
     * -1 means the page count is not known yet, and the page guard then lets any request through.
     * It is reset to -1 on a new type, on own questions and on pull-down.
     */
    private int totalPage = -1;

    /**
     * Type names from the last type request. It is null until onCall receives them, which is why
     * the next-button branch checks it.
     */
    private ArrayList<String> types;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service_second_page);
        getActionBarTextView().setText("常见问题");
        // Results that reach this activity's handler are delivered to onCall.
        getHandler().setListener(this);
        iniPullToRefreshList();
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_custom_service_second_page;
    }

    @Override
    public void otherViewClick(View view) {
        if (view.getId() == R.id.custom_service_sp_own) {
            // The own-questions view needs a logged-in person. It starts from page 1 with an
            // unknown page count, and isFresh is set so the current list is replaced.
            if (getBaseApplication().getPersonMessage() != null) {
                isOwnQuestion = true;
                isFresh = true;
                page = 1;
                setTotalPage(-1);
                //接口访问
                getOwnQuestions(page, getBaseApplication().getPersonMessage().getUserId(), type);
            } else {
                Contants.showToast(this, "用户专属功能");
            }
        } else if (view.getId() == R.id.custom_service_sp_next) {
            // Posting a question is allowed only for a logged-in person. Agency accounts just get
            // a toast. Anyone else is sent to LoginActivity along with the type list.
            // FLAG_ACTIVITY_NO_HISTORY keeps the login screen off the back stack once it is left.
            if (getBaseApplication().getPersonMessage() != null) {
                Intent intent = requestIntent(this, CustomServiceThirdPage.class);
                if (types != null && !types.isEmpty()) {
                    //传递参数
                    intent.putExtra("questiontype", types);
                    startActivity(intent);
                } else {
                    // types is still null or empty when the type request has not answered yet, so
                    // the user is asked to wait.
                    Contants.showToast(this, "加载中请稍后...");
                }
            } else if (getBaseApplication().getAgencyEntity() != null) {

                Contants.showToast(this, "用户专用功能");
            } else {
                Intent intent = requestIntent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                //标记登录进入第三页面
                intent.putExtra("tag", 3);
                intent.putExtra("questiontype", types);
                startActivity(intent);
            }
        }

    }

    /**
     * GETs the dictionary items for code qa_types. The what 0 branch in onCall treats the result
     * as the list of type names.
     */
    public void getQuestionType() {
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        String url = getResources().getString(R.string.main_url) + "/api/sys/dictItem/listByDictTypeCode";
        paramsData.add("dictTypeCode", "qa_types");
        //访问网络 获取类型值
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new CustomServiceCallBack(this, CustomServiceCallBack.QUESTIONTYPE));
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        // Type list branch. The names are copied into an array for the ArrayAdapter, and the
        // listener is attached after the adapter is set. Android reports the spinner's initial
        // selection to onItemSelected, so this also starts loading the first type's questions.
        if (msg.what == 0) {
            loading.dismiss();
            types = (ArrayList<String>) msg.obj;
            String[] mItems = new String[types.size()];
            for (int i = 0; i < types.size(); i++) {
                mItems[i] = types.get(i);
            }
            custom_service_sp_spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_item, mItems));
            custom_service_sp_spinner.setOnItemSelectedListener(this);
        } else if (msg.what == 1) {
            //存放ArrayList<QuestionEntity>的集合
            ArrayList<QuestionEntitiy> items = msg.getData().getParcelableArrayList("question");
            setTotalPage(msg.getData().getInt("totalpage"));
            // Example: the server returns page 2 of 4, so page becomes 3 and the next pull-up asks
            // for page 3.
            setPage(msg.getData().getInt("page") + 1);

            // A fresh load drops the old rows before adding new ones. A pull-up keeps them and
            // appends.
            if (isFresh) {
                questionEntitiys.clear();
            }
            for (int i = 0; i < items.size(); i++) {
                questionEntitiys.add(items.get(i));
            }

            adapter.notifyDataSetChanged();
            // The pull indicator is closed 200 ms after the new rows have been handed to the
            // adapter.
            if (custom_service_sp_listview.isRefreshing()) {
                custom_service_sp_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        custom_service_sp_listview.onRefreshComplete();
                    }
                }, 200);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Colours the selected item's text white, then takes the type at the same position from
        // types.
        TextView tv = (TextView) view;
        tv.setTextColor(getResources().getColor(R.color.white));
        type = types.get(i);
        isOwnQuestion = false;
        page = 1;
        isFresh = true;
        // Resets the page count to unknown so the page guard in getQuestions cannot block this
        // first request.
        setTotalPage(-1);
        getQuestions(page, type);

    }


    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    public void getQuestions(int page, String type) {
        // The guard reduces to: the page count is known and the requested page is beyond it.
        // Example: with totalPage 3, page is 4 after the third page arrives. A pull-up then sends
        // no request and only closes the refresh indicator after 200 ms. While totalPage is -1
        // every page is requested.
        if (getTotalPage() != -1 && (getTotalPage() == -1 || page > getTotalPage())) {

            if (custom_service_sp_listview.isRefreshing()) {
                custom_service_sp_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        custom_service_sp_listview.onRefreshComplete();
                    }
                }, 200);
            }
            return;
        }
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = setParams(page, type);
        // POSTs to custom_service_question. The callback also receives the parameters and URL, and
        // hands its result back through the handler to onCall.
        httpRequestUtil.http_request(HttpRequest.HttpMethod.POST
                , getResources().getString(R.string.custom_service_question)
                , paramsData
                , new CustomServiceCallBack(this, CustomServiceCallBack.QUESTIONS, paramsData, getResources().getString(R.string.custom_service_question)));
    }

    //刷新用户专属问题
    public void getOwnQuestions(int page, int userId, String type) {
        // Same page guard as getQuestions. It stops requests once page passes the known total.
        if (getTotalPage() != -1 && (getTotalPage() == -1 || page > getTotalPage())) {
            if (custom_service_sp_listview.isRefreshing()) {
                custom_service_sp_listview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        custom_service_sp_listview.onRefreshComplete();
                    }
                }, 200);
            }
            return;
        }
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = setParams(page, userId, type);
        httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string
                .custom_service_question), paramsData
                , new CustomServiceCallBack(this, CustomServiceCallBack.QUESTIONS, paramsData, getResources().getString(R.string.custom_service_question)));

    }

    /**
     * Builds the same parameters as the two-argument version and adds the user's id as uid.
     */
    public ParamsData setParams(int page, int userId, String type) {
        ParamsData paramsData = setParams(page, type);
        paramsData.add("uid", String.valueOf(userId));
        return paramsData;
    }

    /**
     * Example: page 2 of type T sends type=T, the user token as secret, pageNum=2, department=2
     * and pageSize=5.
     */
    public ParamsData setParams(int page, String type) {
        ParamsData paramsData = new ParamsData();
        paramsData.add("type", type)
                .add("secret", getBaseApplication().getUser_token())
                .add("pageNum", String.valueOf(page))
                .add("department", "2")
                .add("pageSize", String.valueOf(pageSize));
        return paramsData;
    }

    public void iniPullToRefreshList() {
        // BOTH enables pulling down, which reloads from page 1, and pulling up, which fetches the
        // next page.
        custom_service_sp_listview.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new QuestionAdapter(this, R.layout.question_items, questionEntitiys);
        custom_service_sp_listview.setAdapter(adapter);
        custom_service_sp_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //只有刷新的时候，网络加载的数据会被清除
                String label = DateUtils.formatDateTime(CustomServiceSecondPage.this.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);


                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setPullLabel("加载中");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");

                // A pull-down restarts at page 1 with an unknown page count. It replaces the list
                // and keeps whichever source, own or by type, was active.
                page = 1;
                isFresh = true;
                setTotalPage(-1);
                if (isOwnQuestion) {
                    getOwnQuestions(page, getBaseApplication().getPersonMessage().getUserId(), type);

                } else {
                    getQuestions(page, type);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up requests the page left by the last onCall, and its rows are appended.
                isFresh = false;
                if (isOwnQuestion) {
                    getOwnQuestions(page, getBaseApplication().getPersonMessage().getUserId(), type);
                } else {
                    getQuestions(page, type);
                }
            }
        });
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
        // Runs every time the screen returns to the front, for example after
        // CustomServiceThirdPage finishes. The type list and spinner are rebuilt each time.
        getQuestionType();
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
