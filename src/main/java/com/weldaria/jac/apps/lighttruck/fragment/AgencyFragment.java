/*
 * Lists client orders of one filter type for an agency user in a pull-to-refresh list, fetched
 * page by page with POST requests. The host AgencyAcceptService supplies the user and filter
 * through the fragment arguments, and the filter sets both the request's filter field and the
 * numeric code given to AgencyCallBack. Replies come back through refreshOrders, which replaces or
 * extends the list depending on isFreshing, as set by pull-down, pull-up and onResume. Selected
 * rows can then be assigned to another member through allocateMission.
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
import com.weldaria.jac.apps.lighttruck.activity.AgencyAcceptService;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.adapter.AgencyAcceptAdapter;
import com.weldaria.jac.apps.lighttruck.entity.AgencyBookingEntity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.http.AgencyCallBack;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

public class AgencyFragment extends BaseFragment  {
    private TextView title,commit;
    private PullToRefreshListView listview;
    private AgencyAcceptAdapter adapter;
    private ArrayList<AgencyBookingEntity> agency_booking_service_item;
    private String name;
    /**
     * Kept across view recreation so the list and its state survive; onCreateView inflates it only
     * once.
     */
    private ViewGroup rootView;
    private AgencyEntity agencyEntity;
    /**
     * Next page to fetch; this class resets it to 1 and otherwise changes it only through setPage.
     */
    private int page=1;
    private int totalpage=-1;
    /**
     * True when the next reply should replace the list, false when it should be appended.
     */
    private boolean isFreshing;
    private LinearLayout linearLayout;
    private static final String UNEXCUTETYPE = "unexcute";
    private static final String ALLTYPE = "all" ;
    private static final String OWNTYPE = "own";
    private String type;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once; later calls reuse the same view tree and adapter.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.electronic_fragment, null);
            linearLayout= (LinearLayout) rootView.findViewById(R.id.agency_accept_linearlayout);
            commit= (TextView) rootView.findViewById(R.id.agency_accept_service);
            commit.setOnClickListener(getBaseActivity());
            listview = (PullToRefreshListView) rootView.findViewById(R.id.electronic_listview);

            agency_booking_service_item = new ArrayList<>();
            adapter = new AgencyAcceptAdapter(getActivity(), agency_booking_service_item, R.layout.agency_booking_service_item);
            iniRefreshListView(adapter);
            // Requires arguments holding an AgencyEntity under agencyname and a String under
            // orderType; a missing entity fails at getUserName.
            agencyEntity=(AgencyEntity) getArguments().getParcelable("agencyname");
            name=agencyEntity.getUserName();
            type=getArguments().getString("orderType");
            // Sets the host flag matching this fragment's filter type; an unknown type sets none.
            if (UNEXCUTETYPE.equals(type)){
                getAgencyAct().setCreateOne(true);
            }else if (ALLTYPE.equals(type)){
                getAgencyAct().setCreateTwo(true);
            }
            if (OWNTYPE.equals(type)){
                getAgencyAct().setCreateThree(true);
            }
        }
        // A reused view may still be attached to the previous container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }
    public void iniRefreshListView(AgencyAcceptAdapter adapter) {
        listview.setMode(PullToRefreshBase.Mode.BOTH);
        listview.setAdapter(adapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String refreshLabel = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        refreshLabel);
                refreshView.getLoadingLayoutProxy().setPullLabel("加载中");
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(
                        "更新中...");
                isFreshing=true;
                // Pull-down restarts from page 1 and marks the reply to replace the list.
                page=1;
                getAllClientOrders(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFreshing=false;
                // Pull-up asks for the current page field, which getAllClientOrders does not
                // advance.
                getAllClientOrders(page);

            }
        });

    }
    /**
     * Maps the filter to the callback code: all to 1, unexcute to 8, own to 7, and any other value
     * to 0. The page parameter shadows the field of the same name.
     */
    public void getAllClientOrders(int page) {
        int ordersType=0;
        if (ALLTYPE.equals(type)){
            ordersType=1;
        }else if (UNEXCUTETYPE.equals(type)){
            ordersType=8;
        }else if (OWNTYPE.equals(type)){
            ordersType=7;
        }
        // Reduces to: totalpage is known and a page past 1 exceeds it. The request is skipped and
        // only the spinner is closed.
        if(page > 1 && getTotalpage() != -1 && ((getTotalpage() == -1) || (page > getTotalpage()))) {
            listview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listview.onRefreshComplete();
                }
            }, 200);
        }else {
            HttpRequestUtil httpRequestUtil = getBaseActivity().getHttpRequest();
            ParamsData paramsData = new ParamsData();
            String url = getResources().getString(R.string.agency_get_client_orders);
            agencyEntity.getUserName();
            // Asks for ten orders per page, filtered by the raw type string, with the session
            // token as secret; the same paramsData and url are also handed to the callback.
            paramsData.add("userName", agencyEntity.getUserName())
                    .add("filter", type)
                    .add("secret", getBaseActivity().getBaseApplication().getUser_token())
                    .add("pageNum",String.valueOf(page))
                    .add("pageSize",String.valueOf(10));
            httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, paramsData, new AgencyCallBack(getActivity(), ordersType, paramsData, url));
        }
    }
    /**
     * Casts the host, so this only works while the fragment sits in an AgencyAcceptService.
     */
    public AgencyAcceptService getAgencyAct(){
        return (AgencyAcceptService) getActivity();
    }
    public void  setItemIsEditing(){
        adapter.isEditing();
    }
    public void disableItemIsEditing() {
        linearLayout.setVisibility(View.GONE);
        adapter.disableEditing();
    }

    /**
     * The adapter's list holds every row, so only rows whose isSelected is true are copied into a
     * new list, and the adapter's list is left as it is.
     */
    public ArrayList<AgencyBookingEntity> getSelectedItem(){
        ArrayList<AgencyBookingEntity> all_items=adapter.getSelectedItem();
        ArrayList<AgencyBookingEntity> selected_item=new ArrayList<>();
        for (int j = 0; j <all_items.size() ; j++) {
            if (all_items.get(j).isSelected()){
                selected_item.add(all_items.get(j));
            }

        }
        return selected_item;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a new instance, type is still null here, because onCreateView assigns it later in the
        // lifecycle.
        Log.i("plus","create "+type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Flips linearLayout between VISIBLE and GONE; INVISIBLE is never set here.
     */
    public void setButtonVisible() {
        if(linearLayout.getVisibility() == View.VISIBLE) {
            linearLayout.setVisibility(View.GONE);
        }else {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * In refresh mode the list is cleared before adding, so an empty reply empties it; otherwise
     * items are appended. The spinner is closed only if one is running, because onResume loads
     * without it.
     */
    public void refreshOrders(ArrayList<AgencyBookingEntity> agencyBookingEntities){
        if(!isFreshing) {
            for (int i = 0; i < agencyBookingEntities.size(); i++) {
                agency_booking_service_item.add(agencyBookingEntities.get(i));
                adapter.notifyDataSetChanged();
            }
        }else {
            agency_booking_service_item.clear();
            for (int i = 0; i < agencyBookingEntities.size(); i++) {
                agency_booking_service_item.add(agencyBookingEntities.get(i));
                adapter.notifyDataSetChanged();
            }
        }
        if (listview.isRefreshing()) {
            listview.onRefreshComplete();
        }

    }
    /**
     * Builds the id list for selected items, commas only between them. Selecting ids 5 and 9 from
     * [5, 7, 9] gives "5,9", and 5 and 7 give "5,7".
     */
    public void allocateMission(String membername){
        ArrayList<AgencyBookingEntity> agencyBookingEntities=adapter.getSelectedItem();
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<agencyBookingEntities.size();i++){
            String id=String.valueOf(agencyBookingEntities.get(i).getId());
            if(agencyBookingEntities.get(i).isSelected()){
                sb.append(sb.length() == 0 ? id : "," + id);
            }
        }
        // Posts the comma-joined ids with the agency user as sender, membername as toUname and the
        // session token as secret, using callback code 6.
        HttpRequestUtil httpRequestUtil =getBaseActivity().getHttpRequest();
        ParamsData paramsData=new ParamsData();
        paramsData.add("ids",new String(sb))
                .add("userName",agencyEntity.getUserName())
                .add("toUname",membername)
                .add("secret", getBaseActivity().getBaseApplication().getUser_token());
        httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.agency_get_orders_distribution), paramsData, new AgencyCallBack(getActivity(), 6));
    }

    /**
     * Every resume reloads page 1 from scratch: page and totalpage are reset, which turns the end
     * check off until a new page count is set, and isFreshing makes the reply replace the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        page=1;
        totalpage=-1;
        isFreshing=true;
        getAllClientOrders(1);
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
    /**
     * Replaces the base version with a direct cast, so a host that is not a NativeBaseActivity
     * throws ClassCastException instead of yielding null.
     */
    @Override
    public NativeBaseActivity getBaseActivity(){
        return (NativeBaseActivity) getActivity();
    }
}
