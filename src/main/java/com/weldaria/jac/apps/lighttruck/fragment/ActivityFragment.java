/*
 * Shows a paged list of activity items that comes either from a local database cache or from the
 * server. On creation it loads the cache, then checkForUpdate fetches the first server entry; if
 * that id is not cached, the fragment clears the cache and pages from the server, otherwise it
 * pages the cache six items at a time. Server pages arrive as an EventBus list and are appended to
 * localItems, the list the adapter shows. The isFresh flag set by that check decides which path
 * both pull gestures take.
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
import com.weldaria.jac.apps.lighttruck.activity.ComInfoActivity;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.adapter.PullToRefreshAdapter;
import com.weldaria.jac.apps.lighttruck.entity.ActivityItem;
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

public class ActivityFragment extends Fragment {
	private PullToRefreshAdapter adapter;
	/**
	 * Rows bound to the adapter; it is assigned once in onCreateView, and every path fills or
	 * clears this same instance, so the adapter keeps seeing it.
	 */
	private ArrayList<ActivityItem> localItems;
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * Cache contents read once in onCreateView and paged through by iniActivityListView.
	 */
	private ArrayList<ActivityItem> activityItems;
	/**
	 * Next cache page to show, zero-based; request_page is the next one-based server page.
	 */
	private int current_page=0;
	private int request_page=1;
	private boolean isFresh=false;
	/**
	 * Server page count; -1 means unknown, which keeps the pull-up end check off until
	 * setTotalpage is called.
	 */
	private int totalpage=-1;
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.news_fragment, null);
		pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_listview);
		localItems=new ArrayList<>();
		// Needed so onEventMainThread receives posted lists; onDestroyView unregisters.
		EventBus.getDefault().register(this);
		BaseDaos<ActivityItem> activity_db=new BaseDaos<>(getActivity(),ActivityItem.class);
		activityItems=activity_db.findAllData();
		adapter = new PullToRefreshAdapter(getActivity(),localItems, R.layout.com_info_msg_pulltorefresh_layout);
		// The adapter is created first because every outcome of this check ends in a call that
		// notifies it.
		checkForUpdate();
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setAdapter(adapter);
		iniPullListView();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Appends the next page of up to six cached items. With 14 cached items, calls add items 0-5,
	 * then 6-11, then 12-13 through the short-page branch (14-12=2 items), and a fourth call finds
	 * 18 > 14 and shows a toast. With exactly 12 items the third call adds nothing but still
	 * advances current_page, so the toast comes one call later. A null or empty cache leaves the
	 * list and the adapter untouched.
	 */
	public void iniActivityListView(){
		if(activityItems!=null&&!activityItems.isEmpty()){
			if(current_page*6<=activityItems.size()){
				if(current_page*6+6>activityItems.size()){
					for (int i = 0; i < activityItems.size()-current_page*6; i++) {
						localItems.add(activityItems.subList(current_page*6, current_page*6+(activityItems.size()-current_page*6)).get(i));
					}
				}else{
					for (int i = 0; i < 6; i++) {
						localItems.add(activityItems.subList(current_page*6, current_page*6+6).get(i));
					}
				}
				current_page++;
			}else{
				Toast.makeText(getActivity(),"没有更多数据了",Toast.LENGTH_SHORT).show();
			}
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Appends each item of list, notifying the adapter after every add.
	 */
	public void loadListOnLine(ArrayList<ActivityItem> list){
		for (int i = 0; i < list.size(); i++) {
			localItems.add(list.get(i));
			adapter.notifyDataSetChanged();
		}
	}
	public void iniPullListView() {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = "下拉加载中，请稍后...";
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(label);
				// Only a server-backed list is reloaded; with the cache in use the spinner is just
				// closed.
				if(isFresh) {
					HttpRequestUtil requestUtil = getBaseActivity().getHttpRequest();
					ParamsData paramsData = new ParamsData();
					paramsData.add("categoryCode", "hdzx")
							.add("status", "4")
							.add("pageNum",String.valueOf(1))
							.add("pageSize",String.valueOf(Contants.INFO_DEFAULT_PAGE_SIZE));
					// Clearing first makes refreshItem's appends replace the list rather than
					// extend it; request_page becomes 2 because this call already asks for page 1.
					localItems.clear();
					adapter.notifyDataSetChanged();
					request_page=2;
					String url = getActivity().getResources().getString(R.string.com_info_msg_url);
					requestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new RequestCallBack(getActivity(), 1002, "activityInfo"));
				}else{
					Contants.showToast(getActivity(),"暂时没有新数据");
					pullToRefreshListView.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshListView.onRefreshComplete();
						}
					}, 200);
				}
			}
			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = "上拉拉读取中，请稍后...";
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refreshView.getLoadingLayoutProxy().setRefreshingLabel(label);
				if(isFresh) {
					// Reduces to: totalpage is known and request_page is past it, so no request is
					// made and only a running spinner is closed. With totalpage 3, pull-down
					// leaves request_page at 2, pull-ups request pages 2 and 3, and the next pull
					// stops here.
					if (getTotalpage() != -1 && ((getTotalpage() == -1) || (request_page > getTotalpage()))) {
						if (pullToRefreshListView.isRefreshing()) {
							pullToRefreshListView.postDelayed(new Runnable() {
								@Override
								public void run() {
									pullToRefreshListView.onRefreshComplete();
								}
							}, 200);
						}
					} else {
						((ComInfoActivity) getActivity()).requestNewsItem(getActivity().getResources().getString(R.string.com_info_msg_url), "activityInfo", request_page, Contants.INFO_DEFAULT_PAGE_SIZE);
						// Advances only after the request is handed to ComInfoActivity, so each
						// page number is asked for once.
						request_page++;
					}
				} else {
					// Local paging runs only while the cache is current.
					iniActivityListView();
				}
				// Runs on every branch, so the spinner is closed 200 ms later even while a server
				// request is pending; refreshItem closes it again when data arrives.
				adapter.notifyDataSetChanged();
				pullToRefreshListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshListView.onRefreshComplete();
					}
				}, 200);
			}
		});
	}
	/**
	 * Appends a server page and closes the spinner; for a first page, pull-down has already
	 * emptied localItems.
	 */
	public void refreshItem(ArrayList<ActivityItem> list){
		for (int i = 0; i < list.size(); i++) {
			localItems.add(list.get(i));
		}
		adapter.notifyDataSetChanged();
		pullToRefreshListView.onRefreshComplete();
	}
	public void stopRefresh(){
		pullToRefreshListView.onRefreshComplete();
	}

	/**
	 * Asks for page 1 with a page size of one in the same category and status the list uses, so
	 * the reply holds a single entry to compare with the cache.
	 */
	public void checkForUpdate() {
		HttpRequestUtil requestUtil=getBaseActivity().getHttpRequest();
		ParamsData paramsData=new ParamsData();
		paramsData.add("categoryCode","hdzx")
				.add("pageNum", String.valueOf(1))
				.add("status","4")
				.add("pageSize", String.valueOf(1));
		String url=getActivity().getResources().getString(R.string.com_info_msg_url);
		requestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new RequestDataCallBack(getActivity(), 1) {
			@Override
			public void handleMethod(String result) {
				// Stays -1 on an empty list; otherwise the loop leaves the last entry's id, which
				// with pageSize 1 is the only one.
				int news_id=-1;
				try {
					JSONArray jsonArray=new JSONObject(result).getJSONArray("list");
					for (int i = 0; i <jsonArray.length() ; i++) {
						news_id=jsonArray.getJSONObject(i).getInt("id");
					}
					BaseDaos<ActivityItem> baseDaos=new BaseDaos<>(getActivity(),ActivityItem.class);
					// An id absent from the local newsId column marks the cache as out of date; an
					// empty reply counts as current.
					if (news_id!=-1&&baseDaos.findData("newsId",news_id)==null) {
						setIsFresh(true);
					}else {
						setIsFresh(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed falls back to showing the cache.
					iniActivityListView();
				}
			}
			@Override
			public void loading(long total, long current,
					boolean isUploading) {
			}
			@Override
			public void failure(HttpException error, String msg) {
				// A failed request also falls back to the cache.
				iniActivityListView();
			}
		});
	}
	/**
	 * When fresh, deletes every cached item, requests server page request_page and advances it; on
	 * the first check this is page 1, since no other path moves request_page while isFresh is
	 * false. Otherwise it shows the first cache page.
	 */
	private void setIsFresh(boolean isFresh){
		this.isFresh=isFresh;
		if(this.isFresh) {
			BaseDaos<ActivityItem> activity_db=new BaseDaos<>(getActivity(),ActivityItem.class);
			activity_db.deleteAllData(activity_db.findAllData());
			((ComInfoActivity) getActivity()).requestNewsItem(getActivity().getResources().getString(R.string.com_info_msg_url), "activityInfo", request_page, Contants.INFO_DEFAULT_PAGE_SIZE);
			request_page++;
		}else{
			iniActivityListView();
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted ArrayList: an empty list only ends
	 * the refresh, a list whose first element is an ActivityItem is appended, and any other list
	 * is ignored.
	 */
	public void onEventMainThread(ArrayList list){
		if(list.isEmpty()){
			pullToRefreshListView.onRefreshComplete();
		}else{
			if (list.get(0) instanceof ActivityItem) {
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

	/**
	 * Casts directly, with no instanceof check, because this class extends Fragment rather than
	 * BaseFragment.
	 */
	public NativeBaseActivity getBaseActivity(){
		return (NativeBaseActivity) getActivity();
	}
}
