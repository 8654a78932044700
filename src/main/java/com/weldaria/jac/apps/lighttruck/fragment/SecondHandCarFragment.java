/*
 * Shows a pull-to-refresh list of second-hand cars, loaded page by page by POST to a URL built
 * from two string resources. The integer type argument decides the request. Types 0 and 1 send the
 * value as a type field, type 2 sends a userId instead, and each maps to a code passed to
 * SecondHandCarCallBack. Resume and pull-down reset paging and set isFresh, so refreshOrders
 * clears the list before adding rows; pull-up requests the current page. stopRefresh and the
 * paging accessors let other code close the spinner and update page and total-page state.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.SecondHandCarAdapter;
import com.weldaria.jac.apps.lighttruck.entity.SecondHandCarEntity;
import com.weldaria.jac.apps.lighttruck.http.SecondHandCarCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class SecondHandCarFragment extends BaseFragment {
    /**
     * Inflated once and cached, so list state survives when the fragment's view is created again.
     */
    private ViewGroup rootView;
    private PullToRefreshListView listview;
    private SecondHandCarAdapter adapter;
    private ArrayList<SecondHandCarEntity> secondHandCarEntities;
    /**
     * Page sent on pull-up; in this class only onResume and setPage assign it.
     */
    private int page = 1;
    /**
     * -1 marks an unknown total, and then any page is requested.
     */
    private int totalpage = -1;
    private static final int pageSize = 10;
    private boolean isFresh;

    private String name;
    private int type;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.secondhandcar_fragment, null);

            listview = (PullToRefreshListView) rootView.findViewById(R.id.secondhandcar_listview);
            secondHandCarEntities = new ArrayList<>();
            adapter = new SecondHandCarAdapter(getActivity(), secondHandCarEntities, R.layout.second_hand_car_item);
            iniRefreshListView(adapter);

            // Read from arguments; Bundle.getInt returns 0 when the key is absent, which selects
            // the type-0 request.
            type = getArguments().getInt("type");
        }

        // The cached root can be attached to only one parent, so it is removed from any earlier
        // one before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Does nothing before onCreateView has set listview, or when no refresh is showing.
     */
    public void stopRefresh() {
        if (listview!=null&&listview.isRefreshing()){
            listview.onRefreshComplete();
        }
    }

    // 初始化列表
    public void iniRefreshListView(SecondHandCarAdapter adapter) {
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
                        "加载中");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                        "更新中...");
                // Reset so page 1 replaces the list and the total-page check is bypassed.
                isFresh = true;
                totalpage = -1;
                getSecondHandCarList(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appending: requests the current page value without incrementing it.
                isFresh = false;
                getSecondHandCarList(page);
            }
        });
    }



    // 获取二手车列表
    public void getSecondHandCarList(int page) {
        int paramsType = 0;

        ParamsData paramsData = new ParamsData();
        // uid is added for every type, before the type-specific fields.
        paramsData.add("uid", getBaseApplication().getPersonMessage().getUserId()+"");

        // For example, type 1 gives code 1002 plus type=1; type 2 gives 1003 and sends userId in
        // place of type; any other value adds neither field and keeps code 0.
        if (type == 0) {
            paramsType = 1001;
            paramsData.add("type", "" + type);

        } else if (type == 1) {
            paramsType = 1002;
            paramsData.add("type", "" + type);
        } else if (type == 2) {
            paramsType = 1003;
            paramsData.add("userId", getBaseApplication().getPersonMessage().getUserId()+"");
        }

        // The params above are built even when no request is sent. The request is skipped only
        // when the total is known and page is past it, and then the spinner is closed after 200
        // ms.
        if (getTotalpage() != -1 && (getTotalpage() == -1 || (page > getTotalpage()))) {
            listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            }, 200);
        } else {
            HttpRequestUtil httpRequestUtil = getBaseActivity().getHttpRequest();
            // Base URL plus list path; the same string is also handed to the callback.
            String url=getResources().getString(R.string.main_url)+getResources().getString(R.string.second_hand_car_list);
            getBaseApplication();
            // department is fixed at 2, and pageNum carries the page argument rather than the page
            // field.
            paramsData
                    .add( "department", "2" )
                    .add( "secret", getBaseActivity().getBaseApplication().getUser_token() )
                    .add( "pageNum",String.valueOf( page ) )
                    .add( "pageSize", String.valueOf( pageSize ) );
            httpRequestUtil.http_request(
                    HttpRequest.HttpMethod.POST,
                    url,
                    paramsData,
                    new SecondHandCarCallBack( getActivity(),
                            paramsType, paramsData, url ) );

        }

    }

    // 刷新二手车列表
    public void refreshOrders(ArrayList<SecondHandCarEntity> secondHandCarEntities) {
        // 如果是刷新操作，先清空列表
        if (isFresh) {
            // this. picks the field, because the parameter has the same name.
            this.secondHandCarEntities.clear();
        }
        for (int i = 0; i < secondHandCarEntities.size(); i++) {
            this.secondHandCarEntities.add(secondHandCarEntities.get(i));
            // The adapter is notified after each added row.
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
        getSecondHandCarList(page);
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
    }

}
