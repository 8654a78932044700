/*
 * Shows a pull-to-refresh list of either news items (type 0) or activity items (type 1), chosen by
 * the COMNEWS argument. When the view is first created, checkForUpdate asks the server for one
 * item, and setFresh then picks the source. If that item's id is not in the local database, the
 * cached table for the type is wiped and pages are fetched from the server. Otherwise the cached
 * rows are shown four at a time. The serviceFresh flag, set by setFresh, then steers both pull
 * gestures between server paging and local paging, and refreshOrders merges server results into
 * the list the adapter is bound to.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.PullToRefreshAdapter;
import com.weldaria.jac.apps.lighttruck.entity.ActivityItem;
import com.weldaria.jac.apps.lighttruck.entity.NewsItem;
import com.weldaria.jac.apps.lighttruck.http.ComInfoCallBack;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowNewsFragment extends BaseFragment {
	private PullToRefreshListView listview;
	private ViewGroup rootView;
	/**
	 * True after a pull-down, so refreshOrders replaces the list instead of appending to it; a
	 * pull-up sets it back to false.
	 */
	private boolean isFresh;
	private PullToRefreshAdapter adapter;
	/**
	 * Whether the server has items the local cache lacks; starts true and is overwritten by
	 * setFresh.
	 */
	private boolean serviceFresh = true;
	private ArrayList<NewsItem> localNewsItems;
	private ArrayList<ActivityItem> localActItems;
	private ArrayList<NewsItem> newsItems;
	private ArrayList<ActivityItem> activityItems;
	/**
	 * Items per step when paging through the local cache; server pages use
	 * Contants.INFO_DEFAULT_PAGE_SIZE instead.
	 */
	private static final int pageSize = 4;	
	/**
	 * Server page requested by pull-up; nothing in this class changes it from 1.
	 */
	private int page = 1;
	/**
	 * -1 means the total page count is not yet known, which lets getNewsList request any page.
	 */
	private int totalpage = -1;
	/**
	 * Index of the next local page shown by iniNewsListView or iniActListView.
	 */
	private int current_page = 0;
	private int type;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and reused, so the list state and the update check are kept when
		// the fragment's view is recreated.
		if (null == rootView) {
			// A missing key gives 0, so news is the default, but getArguments must not be null.
			// Only 0 and 1 create an adapter.
			type = getArguments().getInt("COMNEWS");
			rootView = (ViewGroup) inflater.inflate(R.layout.news_fragment, null);
			listview = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
			if(type == 0){
				newsItems= new ArrayList<>();
				// The two adapter constructors are told apart by the order of the layout and list
				// arguments.
				adapter = new PullToRefreshAdapter(getActivity(), R.layout.com_info_msg_pulltorefresh_layout, newsItems);
			}else if(type == 1){
				activityItems= new ArrayList<>();
				adapter = new PullToRefreshAdapter(getActivity(), activityItems,R.layout.com_info_msg_pulltorefresh_layout);
			}
			iniRefreshListView(adapter);
			checkForUpdate();			
		}
		// A reused view may still be attached to its previous container, and Android refuses to
		// add a view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
		
	}

	/**
	 * 请求刷新判断
	 */
	public void checkForUpdate(){
		HttpRequestUtil requestUtil = getBaseActivity().getHttpRequest();
		ParamsData paramsData = new ParamsData();
		if(type == 0){
			// The literals always match, so the category is qyzx for news and hdzx for activities.
			if ("2".equals("2")) {
				paramsData.add("categoryCode", "qyzx");
			} else if ("2".equals("3")) {
				paramsData.add("categoryCode", "qyzx_zk");
			}
		}else if(type == 1){
			if ("2".equals("2")) {
				paramsData.add("categoryCode", "hdzx");
			} else if ("2".equals("3")) {
				paramsData.add("categoryCode", "hdzx_zk");
			}
		}

		// Asking for page 1 with page size 1 returns just the first entry, whose id is compared
		// against the cache.
		paramsData.add("status", "4").add("pageNum", String.valueOf(1)).add("pageSize", String.valueOf(1));
		String url = getActivity().getResources().getString(R.string.com_info_msg_url);
		requestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new ComInfoCallBack(getActivity(),type) {
			@Override
			public void handleMethod(String result) {
				// Stays -1 when the list is empty, which counts as nothing new; if several entries
				// came back, the last one's id would be used.
				int news_id = -1;
				JSONArray jsonArray;
				try {
					jsonArray = new JSONObject(result).getJSONArray("list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						news_id = object.getInt("id");
					}
					BaseDaos<NewsItem> dao = new BaseDaos<>(getActivity(),NewsItem.class);
					BaseDaos<ActivityItem> dao2 = new BaseDaos<>(getActivity(),ActivityItem.class);

					// The id is looked up in the table that matches request_tag; a JSON error
					// leads to showing the cache instead.
					if (request_tag == 0) {
						if (news_id != -1 && dao.findData("newsId", news_id) == null) {
							ShowNewsFragment.this.setFresh(true);
						} else {
							ShowNewsFragment.this.setFresh(false);
						}
					} else if (request_tag == 1) {
						if (news_id != -1 && dao2.findData("newsId", news_id) == null) {
							ShowNewsFragment.this.setFresh(true);
						} else {
							ShowNewsFragment.this.setFresh(false);
						}
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					ShowNewsFragment.this.setFresh(false);
				}
			}

			@Override
			public void loading(long total, long current, boolean isUploading) {
			}

			@Override
			public void failure(HttpException e, String s) {
				// Both branches fall back to the cached rows.
				if(ShowNewsFragment.this.type ==0){
					ShowNewsFragment.this.setFresh(false);
				}else{
					ShowNewsFragment.this.setFresh(false);
				}
			}
		});
	}
	
	public void setFresh(boolean isTrue){
		serviceFresh = isTrue;
		// New content on the server makes the whole cached table for this type stale, so it is
		// deleted before page 1 is requested.
		if (serviceFresh) {
			if(type==0){
				BaseDaos<NewsItem> news_dao = new BaseDaos<>(getActivity(),NewsItem.class);
				news_dao.deleteAllData(news_dao.findAllData());
			}else if(type == 1){
				BaseDaos<ActivityItem> news_dao = new BaseDaos<>(getActivity(),ActivityItem.class);
				news_dao.deleteAllData(news_dao.findAllData());
			}
			getNewsList(1);
		} else {
			if(type== 0){
				try {
					localNewsItems = new BaseDaos<>(getActivity(),NewsItem.class).findAllData();
					iniNewsListView();
				} catch (Exception e) {
					Contants.showToast(getActivity(),"出现异常请刷新页面");
				}
			}else{
				try {
					localActItems = new BaseDaos<>(getActivity(),ActivityItem.class).findAllData();
					iniActListView();
				} catch (Exception e) {
					Contants.showToast(getActivity(),"出现异常请刷新页面");
					
				}
			}
		}
		
	}
	/**
	 * 初始化listview,及刷新
	 */

	public void iniRefreshListView(PullToRefreshAdapter adapter) {
		// BOTH enables pull-down for reloading page 1 and pull-up for the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.setAdapter(adapter);
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				String refreshLabel = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(refreshLabel);
				refreshView.getLoadingLayoutProxy().setPullLabel("加载中");
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");

				// With nothing newer on the server, the pull-down only shows a toast, and the
				// indicator is closed after 200 ms.
				if (serviceFresh) {
					isFresh = true;
					getNewsList(1);
				} else {
					Contants.showToast(getActivity(),"已是最新资讯");
					if (listview.isRefreshing()) {
						listview.postDelayed(new Runnable() {
							@Override
							public void run() {
								listview.onRefreshComplete();
							}
						}, 200);
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up appends: the page held in page is requested, or in cache mode the next
				// four local rows are added.
				if (serviceFresh) {
					isFresh = false;
					getNewsList(getPage());
				} else{
					if(type == 0){
						iniNewsListView();
					}else{
						iniActListView();
					}
				}

			}
		});
	}

	public void getNewsList(int page) {
		// This local code, 1001 for news and 1002 for activities, shadows the field and is passed
		// to ComInfoCallBack; no handler is overridden here, so that class's own methods process
		// the response.
		int type = 0;
		ParamsData params = new ParamsData();
		if(this.type == 0){
			type=1001;
			if ("2".equals("2")) {
				params.add("categoryCode", "qyzx");
			} else if ("2".equals("3")) {
				params.add("categoryCode", "qyzx_zk");
			}
		}else if(this.type == 1){
			type = 1002;
			if ("2".equals("2")) {
				params.add("categoryCode", "hdzx");
			} else if ("2".equals("3")) {
				params.add("categoryCode", "hdzx_zk");
			}
		}
		
		// In effect, the request is skipped only when a total page count is known and the
		// requested page, past 1, is past it. Then the refresh indicator is just closed.
		if (page > 1 && getTotalpage() != -1 && (getTotalpage() == -1 || page > getTotalpage())) {
			listview.postDelayed(new Runnable() {
				@Override
				public void run() {
					listview.onRefreshComplete();
				}
			}, 200);
		} else {
			String url = getActivity().getResources().getString(R.string.com_info_msg_url);
			HttpRequestUtil http = getBaseActivity().getHttpRequest();
			params.add("status", String.valueOf(4)).add("pageNum", String.valueOf(page)).add("pageSize", String.valueOf(Contants.INFO_DEFAULT_PAGE_SIZE));
			http.http_request(HttpRequest.HttpMethod.GET, url, params, new ComInfoCallBack(getActivity(),type));
		}
	}

	public int getTotalpage() {
		return totalpage;
	}

	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}

	/**
	 * Takes a server page. When isFresh is set, the bound list is cleared first, so a pull-down
	 * replaces content while a pull-up appends. Elements must be NewsItem for type 0 and
	 * ActivityItem otherwise, or the cast throws ClassCastException.
	 */
	public void refreshOrders(ArrayList reFreshOrderses) throws NullPointerException {
		if (isFresh) {
			if(type == 0){
				newsItems.clear();
			}else{
				activityItems.clear();
			}
		}
		
		for (int i = 0; i < reFreshOrderses.size(); i++) {
			if(type == 0){
				newsItems.add((NewsItem)reFreshOrderses.get(i));
			}else{
				activityItems.add((ActivityItem)reFreshOrderses.get(i));
			}
			// Runs once per added item.
			adapter.notifyDataSetChanged();
		}
		if (listview.isRefreshing()) {
			listview.onRefreshComplete();
		}
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Pages the cached news four at a time. With 10 rows, the first three calls add rows 0-3, 4-7
	 * and then 8-9 (8+4 exceeds 10, so only 10-8=2 are added). The fourth call finds 12 > 10 and
	 * shows the no-more toast. With exactly 8 rows, the third call adds nothing but still advances
	 * current_page. A null or empty cache does nothing.
	 */
	public void iniNewsListView(){
		if(localNewsItems != null && !localNewsItems.isEmpty()){
			if(current_page*pageSize<=localNewsItems.size()){
				if(current_page*pageSize+pageSize>localNewsItems.size()){
					for(int i=0;i < (localNewsItems.size()-current_page*pageSize);i++){
						newsItems.add(localNewsItems.subList(current_page*pageSize,(current_page*pageSize+(localNewsItems.size()-current_page*pageSize))).get(i));
					}
				}else{
					for(int i=0;i < pageSize;i++){
						newsItems.add(localNewsItems.subList(current_page*pageSize,current_page*pageSize+pageSize).get(i));
					}
				}
				current_page++;
			}else{
				Toast.makeText(getActivity(),"没有更多资讯",Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
			if (listview.isRefreshing()) {
				listview.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				}, 200);
			}
		}
	}
	
	
	/**
	 * Same local paging as iniNewsListView, over the cached activities, and using the same
	 * current_page counter.
	 */
	public void iniActListView(){
		if(localActItems != null && !localActItems.isEmpty()){
			if(current_page*pageSize<=localActItems.size()){
				if(current_page*pageSize+pageSize>localActItems.size()){
					for(int i=0;i < (localActItems.size()-current_page*pageSize);i++){
						activityItems.add(localActItems.subList(current_page*pageSize,(current_page*pageSize+(localActItems.size()-current_page*pageSize))).get(i));
					}
				}else{
					for(int i=0;i < pageSize;i++){
						activityItems.add(localActItems.subList(current_page*pageSize,current_page*pageSize+pageSize).get(i));
					}
				}
				current_page++;
			}else{
				Toast.makeText(getActivity(),"没有更多资讯",Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
			if (listview.isRefreshing()) {
				listview.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				}, 200);
			}
		}
	}
}
