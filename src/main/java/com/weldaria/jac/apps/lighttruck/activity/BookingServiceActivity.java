/*
 * Shows a paged, pull-to-refresh list of either the user's service bookings (type 0) or rescue
 * records (type 1), chosen by the "type" intent extra. Pull-down, onResume and a successful return
 * from the confirmation screen reset paging and request page 1, while pull-up requests the next
 * page. Server replies arrive as Messages in onCall, which replaces or appends to the backing list
 * depending on isFresh, stores the reply's page count, advances page and closes the refresh
 * indicator. The fields page, totalPage and isFresh carry the paging state between the request
 * methods and onCall.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.BookingAdapter;
import com.weldaria.jac.apps.lighttruck.adapter.UserRescueAdapter;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.entity.MyBookingOrder;
import com.weldaria.jac.apps.lighttruck.entity.UserRescueEntity;
import com.weldaria.jac.apps.lighttruck.http.BookingCallBack;
import com.weldaria.jac.apps.lighttruck.http.BookingServiceCallBack;
import com.weldaria.jac.apps.lighttruck.http.UserRescueCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我的服务预约列表界面
 */
public class BookingServiceActivity extends NativeBaseActivity implements
		BaseListener {
	/**
	 * One list view serves both modes; only its adapter differs.
	 */
	@ViewInject(R.id.second_hand_car_booking_listview)
	private PullToRefreshListView listView;
	/**
	 * Backing list of the BookingAdapter in type 0, filled only by onCall for message 0.
	 */
	private ArrayList<MyBookingOrder> orders;
	/**
	 * Backing list of the UserRescueAdapter in type 1, filled only by onCall for message 2.
	 */
	private ArrayList<UserRescueEntity> rescuelist;

	/**
	 * Either a BookingAdapter or a UserRescueAdapter, picked by type in iniPullToRefreshList;
	 * onCall calls notifyDataSetChanged on it after changing a list.
	 */
	private BaseAdapter adapter;

	private static final String PAGENUM = "pageNum";
	private static final String PAGESIZE = "pageSize";

	/**
	 * Next page to request; onCall sets it to the reply's page plus one, so after a reply for page
	 * 2 a pull-up asks for page 3.
	 */
	private int page = 1;
	/**
	 * Page count from the last reply; -1 means not yet known, in which case the list methods
	 * always send their request.
	 */
	private int totalPage = -1;
	private static int pageSize = 10;
	/**
	 * True makes onCall clear the list before adding the reply's items (page 1 loads); false
	 * appends them (pull-up).
	 */
	private boolean isFresh = true;
	/**
	 * Set by otherViewClick and setPosition.
	 */
	private int item_position = 0;
	/**
	 * 0 for bookings, 1 for rescue records, -1 when the extra is missing.
	 */
	private int type;
	@ViewInject(R.id.second_hand_car_detaimsg_button)
	private TextView second_hand_car_detaimsg_button;
	private CarMessageEntity carMessageEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_service);
		getIconButton().setVisibility(View.INVISIBLE);
		// Registers this activity so that handler messages reach onCall.
		getHandler().setListener(this);
		type = getIntent().getIntExtra("type", -1);
		// The lists must exist before iniPullToRefreshList because the adapters are built over
		// them; type must be read before it too, as it picks the adapter.
		orders = new ArrayList<MyBookingOrder>();
		rescuelist = new ArrayList<UserRescueEntity>();
		iniPullToRefreshList();
		if (type == 1) {
			second_hand_car_detaimsg_button.setVisibility(View.GONE);
			this.getActionBarTextView().setText("救援详细");
		} else {
			this.getActionBarTextView().setText(
					getResources().getString(
							R.string.second_hand_car_booking_button));
		}
		carMessageEntity = getIntent().getParcelableExtra("carmsg");

	}

	/**
	 * 请求我的预约工单
	 */
	public void requestBookingWorkOrder() {
		// Sends a GET without parameters; the reply goes to a BookingServiceCallBack under the
		// booking service tag.
		HttpRequestUtil utils = new HttpRequestUtil();
		ParamsData param = new ParamsData();
		String url = getResources().getString(R.string.booking_service_myorder_url);
		utils.http_request_noParams(HttpRequest.HttpMethod.GET, url, new BookingServiceCallBack(this,
				Contants.HTTPREQUEST_BOOKING_SERVICE_TAG));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity#otherViewClick(android
	 * .view.View)
	 */
	@Override
	public void otherViewClick(View v) {
		// Opens the confirmation screen with request code 1001, which onActivityResult checks
		// before reloading.
		if (v.getId() == R.id.second_hand_car_detaimsg_button) {
			Intent intent = requestIntent(this, BookingConfirmMsg.class);
			item_position = listView.getRefreshableView()
					.getSelectedItemPosition();
			startActivityForResult(intent, 1001);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity#isHasSpecActionbar()
	 */
	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity#setActivityMenu()
	 */
	@Override
	public int setActivityMenu() {
		return R.menu.menu_booking_service;
	}

	@Override
	public void onCall(BaseEvent event) {
		// Codes 0 and 2 carry a page of bookings or rescue records; 1 and 3 show a success toast
		// and reload the matching list from page 1; STOPPULLREFRESH only closes the indicator.
		final Message msg = (Message) event.getSource();
		if (msg.what == 0) {
			ArrayList<MyBookingOrder> items = msg.getData()
					.getParcelableArrayList("4006");
			totalPage = msg.getData().getInt("totalpage");
			// A reply for page 1 sets page to 2, the page the next pull-up asks for.
			page = msg.getData().getInt("page") + 1;
			if (isFresh) {
				orders.clear();
			}
			for (int i = 0; i < items.size(); i++) {
				orders.add(items.get(i));
			}
			adapter.notifyDataSetChanged();
			// The indicator is closed only if a refresh is showing, 200 ms later on the list's
			// thread.
			if (listView.isRefreshing()) {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
			}
		} else if (msg.what == 1) {
			Contants.showToast(BookingServiceActivity.this, "提交成功");
			// Calling onResume directly resets page, totalPage and isFresh and, for type 0,
			// already requests page 1 before the explicit call below.
			this.onResume();
			getMyServiceBookingList(1);
		} else if (msg.what == 2) {
			ArrayList<UserRescueEntity> items = msg.getData()
					.getParcelableArrayList("rescueList");
			totalPage = msg.getData().getInt("totalpage");
			page = msg.getData().getInt("page") + 1;
			if (isFresh) {
				rescuelist.clear();
			}
			for (int i = 0; i < items.size(); i++) {
				rescuelist.add(items.get(i));
			}
			adapter.notifyDataSetChanged();
			if (listView.isRefreshing()) {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
			}
		} else if (msg.what == 3) {
			Contants.showToast(BookingServiceActivity.this, "提交成功");
			this.onResume();
			getMyRescueList(1);
		} else if (msg.what == Contants.STOPPULLREFRESH) {
			if (listView.isRefreshing()) {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
			}
		}
	}

	/***
	 * 获取我的服务预约列表
	 */
	public void getMyServiceBookingList(int page) {
		// Sends a request for page 1, or while the total is unknown (-1) or the page is within it,
		// e.g. page 3 with totalPage 2 sends nothing and just closes any running refresh indicator.
		if (page > 1 && totalPage != -1 && (totalPage == -1 || page > totalPage)) {
			if (listView.isRefreshing()) {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
			}
		} else {
			HttpRequestUtil httpRequestUtil = getHttpRequest();
			ParamsData paramsData = new ParamsData();
			// Parameters come from the application's login and vehicle data; pageNum is the
			// method's argument, which shadows the page field, while the guard above compares it
			// with the totalPage field.
			paramsData
					.add("department", "2")
					.add("uid",
							String.valueOf(getBaseApplication()
									.getPersonMessage().getUserId()))
					.add("secret",
							getBaseApplication().getUser_token())
					.add("carframe",
							getBaseApplication().getCarMessageEntity().getVin())
					.add(PAGENUM, String.valueOf(page))
					.add(PAGESIZE, String.valueOf(pageSize))
					.add("vin",
							getBaseApplication().getVIN());

			// The same ParamsData and URL given to the request are also handed to the
			// BookingCallBack.
			httpRequestUtil.http_request(HttpRequest.HttpMethod.POST,
					getResources().getString(R.string.get_booking_list),
					paramsData, new BookingCallBack(this,
							4,
							paramsData, getResources().getString(
									R.string.get_booking_list)));
		}
	}

	public void iniPullToRefreshList() {
		// BOTH enables pull-down, which reloads, and pull-up, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		if (type == 0) {
			adapter = new BookingAdapter(this,
					R.layout.second_hand_car_booking_item, orders,
					listView.getRefreshableView());
		} else if (type == 1) {
			adapter = new UserRescueAdapter(this,
					R.layout.user_rescue_list_layout, rescuelist,
					listView.getRefreshableView());
		}
		listView.setAdapter(adapter);
		// 下拉刷新
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Shows the current date and time, abbreviated, as the last-updated label.
				String refreshLabel = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						refreshLabel);
				refreshView.getLoadingLayoutProxy().setPullLabel("加载中");
				refreshView.getLoadingLayoutProxy().setRefreshingLabel("更新中...");
				page = 1;
				isFresh = true;
				if (type == 0) {
					getMyServiceBookingList(page);
				} else if (type == 1) {
					getMyRescueList(page);
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Keeps page as the last reply set it, so pull-up requests the page after the last
				// one loaded, and onCall appends it because isFresh is false.
				isFresh = false;
				if (type == 0) {
					getMyServiceBookingList(page);
				} else if (type == 1) {
					getMyRescueList(page);
				}
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting totalPage to -1 makes the list method send the page 1 request whatever count
		// was stored; this runs each time the activity returns to the foreground, including right
		// after onCreate.
		totalPage = -1;
		page = 1;
		isFresh = true;
		if (type == 0)
			getMyServiceBookingList(page);
		else if (type == 1) {
			getMyRescueList(page);
		}
	}

	public void setPosition(int position) {
		this.item_position = position;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request 1001 reloads from page 1.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1001) {
				totalPage = -1;
				page = 1;
				isFresh = true;
				if (type == 0)
					getMyServiceBookingList(page);
				else if (type == 1)
					getMyRescueList(page);
			}
		}

	}

	public void getMyRescueList(int page) {

		// Same guard as the booking list: page 2 with totalPage -1 sends a request, page 2 with
		// totalPage 1 only closes the indicator.
		if (page > 1 && totalPage != -1 && (totalPage == -1 || page > totalPage)) {
			if (listView.isRefreshing()) {
				listView.postDelayed(new Runnable() {
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				}, 200);
			}
		} else {
			HttpRequestUtil httpRequestUtil = getHttpRequest();
			ParamsData paramsData = new ParamsData();
			// Unlike the booking request, no vehicle parameters are sent.
			paramsData
					.add("department", "2")
					.add("uid",
							String.valueOf(getBaseApplication()
									.getPersonMessage().getUserId()))
					.add("secret",
							getBaseApplication().getUser_token())
					.add(PAGENUM, String.valueOf(page))
					.add(PAGESIZE, String.valueOf(pageSize));
			String url = getResources().getString(R.string.user_rescue_list);
			httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, paramsData,
					new UserRescueCallBack(this, 1,
							paramsData, url));
		}
	}
}
