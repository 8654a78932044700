/*
 * Lists the user's electronic vouchers in a pull-to-refresh list that pages through results from a
 * server. Pulling down or resuming restarts at page 1 and clears the list, and pulling up requests
 * the stored page. getEletronicList sends a GET whose reply is handled by EletronicCallBack, which
 * is given a type code chosen from the fragment's position. Results come back through refreshEle,
 * while setTotalpage and setPage hold the paging state between requests. Tapping a voucher whose
 * cid is 127 opens its code in ShowQrcodeActivity.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.ShowQrcodeActivity;
import com.weldaria.jac.apps.lighttruck.adapter.ElectronicAdapter;
import com.weldaria.jac.apps.lighttruck.entity.EletronicEntity;
import com.weldaria.jac.apps.lighttruck.http.EletronicCallBack;
import com.weldaria.jac.apps.lighttruck.utils.Client;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ElectronicFragment extends BaseFragment {

	private PullToRefreshListView electronic_list;
	private ArrayList<EletronicEntity> eletronicEntities;
	private int fragment_position;
	private ElectronicAdapter adapter;
	private ViewGroup rootView;
	/**
	 * Next page to request on pull-up; in this class only onResume and setPage change it.
	 */
	private int page = 1;
	/**
	 * -1 means the page count is not known yet, which lets any page be requested.
	 */
	private int totalpage = -1;
	/**
	 * When true, the next refreshEle replaces the list instead of appending to it.
	 */
	private boolean isFresh;
	private static final int pageSize = 10;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(this.rootView==null) {
			this.rootView = (ViewGroup) inflater.inflate(R.layout.electronic_fragment, null);
			this.electronic_list = (PullToRefreshListView) this.rootView.findViewById(R.id.electronic_listview);
			this.rootView.findViewById(R.id.electronic_view1).setVisibility(View.GONE);
			this.rootView.findViewById(R.id.electronic_view2).setVisibility(View.GONE);
			eletronicEntities = new ArrayList<>();
			// -1 when no position argument was given, which leaves the request type code at 0.
			fragment_position = getArguments().getInt("position",-1);
			adapter  = new ElectronicAdapter(getActivity(), R.layout.electronic_item_layout, eletronicEntities,false);
			iniRefreshListView(adapter);
		}
		ViewGroup viewGroup = (ViewGroup)rootView.getParent();
		if(viewGroup!=null){
			viewGroup.removeView(rootView);
		}
		return this.rootView;
	}
	public void iniRefreshListView(final ElectronicAdapter adapter){
		electronic_list.setMode(PullToRefreshBase.Mode.BOTH);
		electronic_list.setAdapter(adapter);
		electronic_list.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				refreshView.getLoadingLayoutProxy().setPullLabel("加载中");
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");

				//要回调的方法
				isFresh = true;
				// The page count is forgotten so the check in getEletronicList cannot block this
				// reload.
				totalpage=-1;
				getEletronicList(1);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isFresh = false;
				getEletronicList(page);
			}



		});
		electronic_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one because the list positions start one ahead of the data entries:
				// position 1 is entry 0.
				EletronicEntity eletronicEntity = eletronicEntities.get(position - 1);
				if (!eletronicEntity.getCid().equals("127")) {
					Contants.showToast(getBaseActivity(), "此券不是电子卡券");
				} else {
					String evnumber = eletronicEntity.getEvnumber();
					if (evnumber != null) {
						Intent intent = new Intent(getActivity(), ShowQrcodeActivity.class);
						intent.putExtra("qrcode", evnumber);
						startActivity(intent);
					}
				}
			}
		});
	}
	public void getEletronicList(int page){
		int paramsType = 0;
		if(this.fragment_position==0){
			paramsType = 1001;
		}else if(this.fragment_position==1){
			paramsType = 1002;
		}else if(this.fragment_position==2){
			paramsType = 1003;
		}
		// Requests only while the page count is unknown or the page is within it; with totalpage
		// 3, page 4 skips the request.
		if(getTotalpage()==-1||(getTotalpage()!=-1&&page<=getTotalpage())) {
			Log.i("plus", getTotalpage() + "");
			HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
			String urlpath = getActivity().getResources().getString(R.string.user_login_url);
			String url1 = "?mod=plugin&ac=myshop&do=evo";
			String url = urlpath + url1;

			String u = getBaseApplication().getPersonMessage().getLoginName();
			String p = getBaseApplication().getUser_pwd();
			// Login name and password are joined, URL-encoded, encoded with Client.uc_authcode,
			// then URL-encoded again so the result can sit in the query string.
			String input_param = u + "\\t" + p;

			try {
				Client client = new Client();
				input_param = URLEncoder.encode(input_param, "utf-8");
				input_param = client.uc_authcode(input_param, "ENCODE", "YOUR_UC_KEY");
				input_param = URLEncoder.encode(input_param, "utf-8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			ParamsData paramsData = new ParamsData();
			url += "&input=" + input_param + "&curpage=" + page + "&type=" + this.fragment_position + "&perpage=10";
			httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new EletronicCallBack(getActivity(), paramsType));
		}else{
			// No request is made, so the refresh indicator is ended after 200 ms instead of
			// waiting for a reply.
			electronic_list.postDelayed(new Runnable() {
				@Override
				public void run() {
					electronic_list.onRefreshComplete();
				}
			},200);

		}
	}
	public void refreshEle(ArrayList<EletronicEntity> eletronicEntities){
		if(isFresh) {
			this.eletronicEntities.clear();
		}
		// Each new entry is appended after the existing ones, so a pull-up adds the next page
		// below the current rows.
		for (int i = 0; i < eletronicEntities.size(); i++) {
			this.eletronicEntities.add(eletronicEntities.get(i));
			adapter.notifyDataSetChanged();
		}
		if(electronic_list.isRefreshing()) {
			electronic_list.onRefreshComplete();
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
		page = 1;
		totalpage=-1;
		isFresh = true;
		getEletronicList(page);
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
	
}
