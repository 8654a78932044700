/*
 * Shows a pull-to-refresh news list that comes either from the local NewsItem table or from the
 * server, page by page. onCreateView loads the cached rows and calls checkForUpdate, which fetches
 * only the newest item. If that item's id is not cached, setIsFresh(true) clears the table, binds
 * the adapter to onlineItems and requests server pages. Otherwise setIsFresh(false) binds the
 * adapter to localItems and pages the cached rows four at a time. The isFresh flag set by that
 * check decides what both pull gestures do, and server pages arriving as ArrayList events on
 * onEventMainThread are appended to onlineItems.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.aos.platform.http.RequestDataCallBack;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.adapter.PullToRefreshAdapter;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBack;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {
    private PullToRefreshListView pullToRefreshListView;
    /**
     * newsItems holds every cached row, localItems the cached rows shown so far, and onlineItems
     * the rows received from the server. The adapter is bound to either localItems or onlineItems.
     */
    private ArrayList<NewsItem> newsItems,localItems,onlineItems;
    private PullToRefreshAdapter adapter;
    /**
     * current_page counts the cached pages of four already shown, and request_page is the last
     * server page requested.
     */
    private int current_page = 0;
    private int request_page = 1;
    private boolean isFresh = false;
    /**
     * Pull-down sets this, so updateOnlineList replaces the list instead of appending to it.
     */
    private boolean isRefreshTopPage = false;
    /**
     * A value of -1 means the server page count is unknown, and pull-up then keeps requesting
     * pages.
     */
    private int totalpage = -1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other fragments, this one inflates a new view on every call. Its EventBus
        // registration is paired with the unregister in onDestroyView.
        ViewGroup viewGroup = (ViewGroup)LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
        // register event
        EventBus.getDefault().register(this);


        pullToRefreshListView = (PullToRefreshListView) viewGroup.findViewById(R.id.pull_to_refresh_listview);
        localItems = new ArrayList<NewsItem>();
        onlineItems = new ArrayList<>();
        // The whole cache is loaded up front, and iniListView slices pages from this list.
        newsItems = new BaseDaos<NewsItem>(getActivity(),NewsItem.class).findAllData();


        // The adapter actually used is created and set on the list in setIsFresh, once this check
        // reports back.
        checkForUpdate();

        // BOTH enables the pull-down and pull-up callbacks registered in iniPullListView.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setAdapter(adapter);

        iniPullListView();
        return viewGroup;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This balances the register in onCreateView, so the bus holds no reference to a destroyed
        // view and the next onCreateView can register again.
        EventBus.getDefault().unregister(this);
    }

    public void iniListView() {

        // With nothing cached there is nothing to page, and the adapter is not touched.
        if (newsItems == null || newsItems.isEmpty()) {
            return;
        }
        // Page p covers indexes 4p to 4p+3. With 10 cached rows, page 2 starts at 8 and its end of
        // 12 passes 10, so only rows 8 and 9 are added and current_page becomes 3. The next call
        // fails 12 <= 10 and shows the no-more-data toast.
        if (current_page * 4 <= newsItems.size()) {


            if (current_page * 4 + 4 > newsItems.size()) {
                for (int i = 0; i < newsItems.size() - current_page * 4; i++) {
                    localItems.add(newsItems.subList(current_page * 4, current_page * 4 + (newsItems.size() - current_page * 4 )).get(i));
                }
            } else {
                for (int i = 0; i < 4; i++) {
                    localItems.add(newsItems.subList(current_page * 4, current_page * 4 + 4).get(i));
                }
            }
            // The page is counted even when it adds no rows, as when the size is an exact multiple
            // of four and the start equals the size.
            current_page ++;

        } else {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
        adapter.notifyDataSetChanged();
    }

    public void loadListOnline(ArrayList<NewsItem> list) {

        for (int i = 0; i < list.size(); i++) {

            localItems.add(list.get(i));

        }
        adapter.notifyDataSetChanged();

    }

    public void iniPullListView() {

        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "下拉加载中，请稍后...";

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(label);


                // Only the server source refreshes from the top. Page 1 is requested and
                // request_page is reset, so pull-up continues from page 2.
                if (isFresh) {

                    isRefreshTopPage = true;
                    request(1);
                    request_page = 1;

                } else {
                    // The cached source has nothing newer, so the spinning header is closed 200 ms
                    // later.
                    if (pullToRefreshListView.isRefreshing()) {
                        pullToRefreshListView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                pullToRefreshListView.onRefreshComplete();

                            }
                        }, 200);
                    }
                    Contants.showToast(getActivity(), "暂时没有新数据");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "上拉拉加载中，请稍后...";
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                refreshView.getLoadingLayoutProxy().setRefreshingLabel(label);
                if (isFresh) {
                    isRefreshTopPage = false;
                    Contants.showToast(getActivity(), "freshpull");
                    // This reduces to: a known total exists and request_page exceeds it. With
                    // totalpage 3 and request_page 4 loading stops; with totalpage still -1 the
                    // next page is always requested.
                    if (getTotalpage() != -1 && (getTotalpage() == -1|| request_page > getTotalpage())) {

                        if (pullToRefreshListView.isRefreshing()) {
                            pullToRefreshListView.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    pullToRefreshListView.onRefreshComplete();

                                }
                            }, 200);
                        }

                    } else {

                        // This is incremented before the request, so request_page names the page
                        // being fetched.
                        request_page++;

                        request(request_page);

                    }
                } else {

                    // With the cached source, the next four cached rows are appended and the
                    // footer is closed after 200 ms.
                    iniListView();
                    adapter.notifyDataSetChanged();

                    pullToRefreshListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            pullToRefreshListView.onRefreshComplete();

                        }
                    }, 200);


                }

            }

        });
    }

    public void stopRefresh() {
        pullToRefreshListView.onRefreshComplete();
    }

    public void checkForUpdate() {

        final HttpRequestUtil requestUtil = getBaseActivity().getHttpRequest();
        ParamsData paramsData = new ParamsData();
        // pageNum 1 and pageSize 1 ask only for the newest item, which is enough to compare its id
        // with the cache.
        paramsData.add("categoryCode","qyzx").add("status","4").add("pageNum", String.valueOf(1)).add("pageSize", String.valueOf(1));
        String url = getActivity().getResources().getString(R.string.com_info_msg_url);
        requestUtil.http_request(HttpRequest.HttpMethod.GET,url,paramsData,new RequestDataCallBack(getActivity(),1){

            @Override
            public void handleMethod( String result) {

                int news_id = -1;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    // With one item per page, the loop leaves news_id as that item's id; with an
                    // empty list it stays -1.
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jo = jsonArray.getJSONObject(i);

                        news_id = jo.getInt("id");
                    }

                    BaseDaos<NewsItem> dao = new BaseDaos<NewsItem>(getActivity(), NewsItem.class);

                    // The list counts as fresh only when an id arrived and no cached row has that
                    // newsId. An empty list, an already cached id, bad JSON or an HTTP failure all
                    // fall back to the cache.
                    if (news_id != -1 && dao.findData("newsId", news_id) == null) {
                        setIsFresh(true);

                    } else {

                        setIsFresh(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setIsFresh(false);
                }
            }

            @Override
            public void loading(long total, long current, boolean isUploading) {

            }

            @Override
            public void failure(HttpException e, String s) {

                setIsFresh(false);
            }
        });

    }

    /**
     * Appends a server page to onlineItems and ends the pull animation; onEventMainThread routes
     * news lists here.
     */
    public void refreshItem( ArrayList<NewsItem> list ) {
        for (int i = 0; i < list.size();i++) {
            onlineItems.add(list.get(i));
        }
        adapter.notifyDataSetChanged();
        pullToRefreshListView.onRefreshComplete();

    }

    public void updateOnlineList( ArrayList<NewsItem> list ){
        // A top-page refresh replaces the list, so page 1 is not appended twice.
        if(isRefreshTopPage) {
            onlineItems.clear();
        }
        for (int i = 0; i < list.size();i++) {
            onlineItems.add(list.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    private void setIsFresh(boolean isFresh) {
        this.isFresh = isFresh;

        if (isFresh) {

            // The cache is emptied before server data is shown, so later checks compare against an
            // empty table.
            BaseDaos<NewsItem> news_dao = new BaseDaos<>(getActivity(), NewsItem.class);
            news_dao.deleteAllData(news_dao.findAllData());

            adapter = new PullToRefreshAdapter(getActivity(), R.layout.com_info_msg_pulltorefresh_layout, onlineItems);
            pullToRefreshListView.setAdapter(adapter);

            // When the first check finds fresh data, request_page is still 1, so this fetches the
            // first page.
            request(request_page);
        } else {

            adapter = new PullToRefreshAdapter(getActivity(), R.layout.com_info_msg_pulltorefresh_layout, localItems);
            pullToRefreshListView.setAdapter(adapter);

            // In cached mode, iniListView shows the first four cached rows on the newly bound
            // adapter.
            iniListView();

        }


    }

    public ArrayList<NewsItem> getList() {
        return localItems;
    }


    /**
     * EventBus calls this on the main thread for each posted ArrayList. An empty list only ends
     * the refresh. A non-empty list is handled only when its first element is a NewsItem, so other
     * list events are ignored.
     */
    public void onEventMainThread( ArrayList list) {
        if(list.isEmpty()) {
            pullToRefreshListView.onRefreshComplete();
        }else {
            if(list.get(0) instanceof NewsItem) {
                refreshItem(list);
            }
        }
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public void request(int requestPage) {
        String url = getActivity().getResources().getString(R.string.com_info_msg_url);
        HttpRequestUtil http = getBaseActivity().getHttpRequest();

        ParamsData params = new ParamsData();
        // Uses the same category and status as the update check, but with the default page size.
        params.add("categoryCode", "qyzx").add("status", String.valueOf(4))
                .add("pageNum", String.valueOf(requestPage)).add("pageSize", String.valueOf(Contants.INFO_DEFAULT_PAGE_SIZE));
        // The reply goes to RequestCallBack with code 1002 and the companyNews tag, not back into
        // this method.
        http.http_request(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack(getActivity(), 1002, "companyNews"));
    }


    public NativeBaseActivity getBaseActivity() {
        // Returns null for any other host. checkForUpdate and request call getHttpRequest on the
        // result directly, so the host activity must be a NativeBaseActivity.
        if (getActivity() instanceof NativeBaseActivity) {
            return (NativeBaseActivity) getActivity();
        }
        return null;
    }
}
