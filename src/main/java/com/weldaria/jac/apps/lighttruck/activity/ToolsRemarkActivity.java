/*
 * Shows a paged list of notice titles fetched from the server, reloading from page 1 whenever the
 * screen resumes or is pulled down and appending the next page when pulled up. getRemarkList sends
 * the GET request. Its callback parses the JSON reply into NewsItem objects and hands them to
 * refreshOrders, which replaces or extends the shared newsItems list that MyAdapter renders. The
 * fields page, totalPage and isFresh carry the paging state between these calls, so every reset
 * sets all three before requesting. Tapping a row opens ComNewsActivity with that item's id.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注意事项列表
 */
public class ToolsRemarkActivity extends NativeBaseActivity {

    @ViewInject(R.id.remark_pull_to_refresh)
    private PullToRefreshListView remark_pull_to_refresh;
    /**
     * Backing list shared by reference with MyAdapter. It is only cleared and refilled in place,
     * in refreshOrders, so the adapter keeps seeing the same list.
     */
    private ArrayList<NewsItem> newsItems = new ArrayList<>();
    /**
     * When true the next reply replaces the list; when false it is appended.
     */
    private boolean isFresh;
    private BasedAdapter adapter;
    /**
     * Next page to request. After each reply it becomes the server's reported page plus one.
     */
    private int page = 1;
    /**
     * -1 means the page count is not yet known, and in that case any page is requested.
     */
    private int totalPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_remark);
        getActionBarTextView().setText("注意事项");
        getIconButton().setVisibility(View.INVISIBLE);
        iniPullToRefreshList();
    }

    @Override
    public void otherViewClick(View view) {

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }



    /**
     * 获得注意事项列表
     */
    public void getRemarkList(int pageNum) {
        // The condition reduces to "page count known and pageNum beyond it". Example: with
        // totalpages 3 and page advanced to 4, no request is sent and only the refresh indicator
        // is closed.
        if (totalPage != -1 && (totalPage == -1 || pageNum > totalPage)) {
            if (remark_pull_to_refresh.isRefreshing()) {
                // Closing is posted 200 ms later, so it runs after the current refresh callback
                // has returned.
                remark_pull_to_refresh.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        remark_pull_to_refresh.onRefreshComplete();
                    }
                }, 200l);
            }
        } else {
            String url = getResources().getString(R.string.product_center_banner);
            ParamsData paramsData = new ParamsData();
            // toolsType "2" and "3" select different category codes. Any other value sends no
            // categoryCode at all.
            if (getBaseApplication().toolsType.equals("2")) {
                paramsData.add("categoryCode", "zysx_qk");
            } else if (getBaseApplication().toolsType.equals("3")) {
                paramsData.add("categoryCode", "zysx_zk");
            }
            paramsData.add("page", "" + pageNum);
            paramsData.add("pageSize", "10");
            getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, paramsData, new TokenBaseCallBack(this, 1) {
                @Override
                public void dealWidthResult(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // A missing key throws and lands in the catch, so the whole page is
                        // dropped. The catch then closes the refresh indicator.
                        totalPage = jsonObject.getInt("totalpages");
                        page = jsonObject.getInt("page");
                        page = page + 1;
                        // Local list that shadows the field, so parsed rows reach the adapter only
                        // through refreshOrders.
                        ArrayList<NewsItem> newsItems = new ArrayList<NewsItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every item needs title, content and id. One bad item throws and
                            // discards the whole page.
                            String title = jsonArray.getJSONObject(i).getString("title");
                            String content = jsonArray.getJSONObject(i).getString("content");
                            NewsItem item = new NewsItem();
                            item.setContent(content);
                            item.setTitle(title);
                            item.setNewsId(jsonArray.getJSONObject(i).getInt("id"));
                            newsItems.add(item);
                        }
                        refreshOrders(newsItems);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (remark_pull_to_refresh.isRefreshing()) {
                            remark_pull_to_refresh.onRefreshComplete();
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化刷新列表
     */
    public void iniPullToRefreshList() {
        // BOTH enables the pull-down (reload) and pull-up (next page) gestures handled below.
        remark_pull_to_refresh.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new MyAdapter(this, R.layout.onlytextviewitem, newsItems, false);
        remark_pull_to_refresh.setAdapter(adapter);
        remark_pull_to_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ToolsRemarkActivity.this, ComNewsActivity.class);
                // The list position counts the pull-to-refresh header row ahead of the data, so
                // position-1 indexes newsItems.
                intent.putExtra("item_url", newsItems.get(position-1).getNewsId());
                intent.putExtra("spec", true);
                intent.putExtra("title", "注意事项");
                startActivity(intent);
            }
        });


        remark_pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setPullLabel("加载中");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                        "更新中...");
                // Reset all paging state so the request goes out even after the last page was
                // reached.
                page = 1;
                isFresh = true;
                totalPage = -1;
                getRemarkList(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page stored by the previous reply and appends its rows.
                isFresh = false;
                getRemarkList(page);
            }
        });
    }

    class MyAdapter extends BasedAdapter {
        private ArrayList<NewsItem> list;

        public MyAdapter(Context c, int item_id, ArrayList data, boolean itemclick) {
            super(c, item_id, data, itemclick);
            this.list = data;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Each row is sized to one sixth of the list's current height. For example, a 600 px
            // list gives 100 px rows.
            view.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight() / 6));
            return view;
        }

        @Override
        public String getText(int position, int childlist_position) {
            // Rows show only the title. Image path and image id are null and 0.
            return list.get(position).getTitle();
        }

        @Override
        public String getImagePath(int position, int childlist_position) {
            return null;
        }

        @Override
        public int getImageId(int position) {
            return 0;
        }

        @Override
        public void setUserdefinedView(View view, int position) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;
        }
    }

    /**
     * 添加列表数据   更新适配器数据
     */
    public void refreshOrders(ArrayList reFreshItem) throws NullPointerException {
        // Clearing and notifying first makes a reload replace the old rows instead of stacking
        // after them.
        if (isFresh) {
            newsItems.clear();
            adapter.notifyDataSetChanged();
        }
        for (int i = 0; i < reFreshItem.size(); i++) {
            newsItems.add((NewsItem) reFreshItem.get(i));
            // The adapter is notified once per added item. An empty appended page sends no
            // notification from here.
            adapter.notifyDataSetChanged();
        }
        // Closes the pull indicator once the rows are in, for both reload and append.
        if (remark_pull_to_refresh.isRefreshing()) {
            remark_pull_to_refresh.onRefreshComplete();
        }
    }

    /**
     * 重新获取数据
     */
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this makes the first load. Returning from
        // ComNewsActivity reloads page 1 and drops pages appended earlier.
        super.onResume();
        page = 1;
        isFresh = true;
        totalPage = -1;
        getRemarkList(page);
    }
}
