/*
 * Shows a pull-to-refresh list of rescue orders for one agency user, loaded page by page through
 * POST requests. onResume and the pull-down handler reset paging and set isFresh, while pull-up
 * asks for the current page. getRescueList sends the request through the host activity's HTTP
 * helper with an AgencyCallBack. refreshOrders is the public entry that puts results into the
 * list, clearing it first when isFresh is set. The paging state (page, totalpage, isFresh) is
 * shared by the listeners and refreshOrders, and getters and setters expose it so other code can
 * update it.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.RescueOrdersAdatper;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.RescueOrders;
import com.weldaria.jac.apps.lighttruck.http.AgencyCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class RescueOrderFragment extends BaseFragment {

    /**
     * Inflated once and then reused, so the list and its state survive when the fragment's view is
     * created again.
     */
    private ViewGroup rootView;
    private TextView commit;
    private LinearLayout linearLayout;
    private PullToRefreshListView listview;
    private RescueOrdersAdatper adapter;
    private ArrayList<RescueOrders> rescueOrderses;
    /**
     * Page number sent on pull-up; in this class only onResume and setPage assign it.
     */
    private int page = 1;
    /**
     * Total page count, where -1 means unknown; while it is -1, getRescueList requests any page.
     */
    private int totalpage = -1;
    private static final String UNEXCUTETYPE = "unexcute";
    private static final String ALLTYPE = "all";
    private static final int pageSize = 10;
    /**
     * True when the next result should replace the list rather than be appended to it.
     */
    private boolean isFresh;

    private String name;
    private String type;
    private AgencyEntity agencyEntity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views, adapter and arguments are set up only on the first call; later calls return the
        // cached root.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.electronic_fragment, null);

            linearLayout = (LinearLayout) rootView.findViewById(R.id.agency_accept_linearlayout);
            commit = (TextView) rootView.findViewById(R.id.agency_accept_service);
            commit.setOnClickListener(getBaseActivity());
            listview = (PullToRefreshListView) rootView.findViewById(R.id.electronic_listview);
            rescueOrderses = new ArrayList<>();
            adapter = new RescueOrdersAdatper(getActivity(), rescueOrderses, R.layout.rescue_list_item);
            iniRefreshListView(adapter);

            // Needs arguments holding an AgencyEntity under agencyname and an orderType string;
            // the request user name is taken from the entity.
            agencyEntity = getArguments().getParcelable("agencyname");
            name = agencyEntity.getUserName();
            type = getArguments().getString("orderType");
        }

        // The cached root may still be attached to an earlier container, and a view can have only
        // one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }

        return rootView;
    }


    // 初始化列表
    public void iniRefreshListView(RescueOrdersAdatper adapter) {
        // BOTH turns on pull-down to reload and pull-up to load more.
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 设置上次刷新的时间
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // 设置文本
                refreshView.getLoadingLayoutProxy().setPullLabel(
                        "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                        "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...");
                // Reset so the first page replaces the list and the total-page check in
                // getRescueList does not block the request.
                isFresh = true;
                totalpage = -1;
                getRescueList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appending: requests whatever page currently holds; it is not incremented here.
                isFresh = false;
                getRescueList(page);
            }
        });
    }

    // 获取救援订单列表
    public void getRescueList(int page) {
        // Turns the filter into a callback code: all gives 9, unexcute gives 10, and any other
        // value leaves 0.
        int paramsType = 0;
        if (type.equals(ALLTYPE)) {
            paramsType = 9;
        } else if (type.equals(UNEXCUTETYPE)) {
            paramsType = 10;
        }
        // No request is sent only when the total is known and page is past it, for example
        // totalpage 3 and page 4; then the spinner is closed after 200 ms, because no response
        // will close it.
        if (getTotalpage() != -1 && (getTotalpage() == -1 || (page > getTotalpage()))) {
            listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            }, 200);
        } else {
            Log.i("plus", getTotalpage() + "");
            HttpRequestUtil httpRequestUtil = getBaseActivity().getHttpRequest();
            ParamsData paramsData = new ParamsData();
            // filter carries the raw type string, while the numeric paramsType goes only to the
            // callback; secret is the application's user token.
            paramsData.add("userName", agencyEntity.getUserName())
                    .add("filter", type)
                    .add("secret", getBaseActivity().getBaseApplication().getUser_token())
                    .add("pageNum", String.valueOf(page))
                    .add("pageSize", String.valueOf(pageSize));
            // The same resource URL and params object are passed to both the request and the
            // callback.
            httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.agency_rescue_orders), paramsData, new AgencyCallBack(
                    getActivity(), paramsType, paramsData, getResources().getString(R.string.agency_rescue_orders)
            ));
        }

    }

    // 刷新订单列表
    public void refreshOrders(ArrayList<RescueOrders> reFreshOrderses) {
        // 如果是刷新操作，先清空列表
        if (isFresh) {
            rescueOrderses.clear();
        }
        // Rows are added in response order to the list the adapter was built with, and the adapter
        // is notified after each add.
        for (int i = 0; i < reFreshOrderses.size(); i++) {
            rescueOrderses.add(reFreshOrderses.get(i));
            adapter.notifyDataSetChanged();
        }
        // Closes the spinner only if a pull is still showing it.
        if (listview.isRefreshing()) {
            listview.onRefreshComplete();
        }
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 1 and replaces the current rows.
        page = 1;
        totalpage = -1;
        isFresh = true;
        getRescueList(page);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("plus", "edss");
    }
}
