/*
 * Runs the two-tab booking form: the first tab is for maintenance and the second for parts, each a
 * BookingMaintainFragment with its own region, outlet, date and remarks kept in paired fields
 * ending in 1 and 2. Startup is a chain: onCreate starts location, locationIsReady continues to
 * the region setup, AreaAndCarListComplete fills both regions and requests the first tab's default
 * outlet list, and shopInit then requests the second. User picks go out to other activities and
 * come back through onActivityResult, which stores them and mirrors them into the fragments.
 * Saving posts one tab's data, and replies reach onCall through the handler.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.fragment.BookingMaintainFragment;
import com.weldaria.jac.apps.lighttruck.http.BookingCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.inf.IAreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.ui.Loading;
import com.weldaria.jac.apps.lighttruck.utils.AreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopListUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BookingServiceStepOne extends FragmentActivityWithTab implements BaseListener, ILocationInterface, IAreaAndCarInfo {

	/**
	 * Matched as a substring of the caller's activity name in isFromSpecActivity to set
	 * isFromSpecAct.
	 */
	private final static String BOOKINGSERVICEACT = "BookingServiceActivity";
	/**
	 * Request codes for startActivityForResult; each pair splits one kind of pick into the first
	 * tab (ONE) and the second (TWO), and onActivityResult dispatches on them.
	 */
	private final static int REQUESTPLACEONE = 0x006f;
	private final static int REQUESTPLACETWO = 0x00de;
	private final static int REQUESTDATEONE = 0x014d;
	private final static int REQUESTDATETWO = 0x01bc;
	private final static int REQUESTCOMONE = 0x022b;
	private final static int REQUESTCOMTWO = 0x029a;
	private static final String dateFormat = " 00:00:00";
	/**
	 * Request code for the spare-parts list, whose result feeds the second tab's need text.
	 */
	private final static int REQUESTCODE = 0x03e9;
	@ViewInject(R.id.booking_stepone_tab1)
	private TextView booking_stepone_tab1;
	@ViewInject(R.id.booking_stepone_tab2)
	private TextView booking_stepone_tab2;
	private ViewPager viewPager;
	private PersonMessage personMessage;
	private ArrayList<BookingMaintainFragment> fragments;
	private LocationUtil locationUtil;
	/**
	 * Pager index saved in onStop and restored in onResume; -1 means nothing has been saved yet.
	 */
	private int current_page = -1;
	private boolean isFromSpecAct;
	private AreaAndCarInfo areaAndCarInfo;
	private Loading loading;
	/**
	 * Formatted date for the first tab; while it stays empty no date was chosen, and saving that
	 * tab is refused.
	 */
	private String date1 = "";
	private String date2 = "";

	/**
	 * Epoch milliseconds parsed from date1 and posted as the booking date; 0 until a parse
	 * succeeds.
	 */
	private long dateInMill1;

	private long dateInMill2;

	private String destination_one;

	private String destination_two;

	/**
	 * Region ids and names per tab, first set from the located region in setArea and replaced by a
	 * region pick; the ids drive outlet searches and the names are posted on save.
	 */
	private int city1;

	private int province1;

	private String cityName1;

	private String proName1;

	private int city2;

	private int province2;

	private String cityName2;

	private String proName2;

	/**
	 * Selected outlet ids per tab, posted as outletId; -1 after an empty outlet list for that tab
	 * or a result without the id extra.
	 */
	private int outletid2;

	private int outletid1;

	private int praycolor;

	private int redcolor;

	/**
	 * Tells shopInit which tab an outlet list belongs to. -2 means no region has been picked yet,
	 * so the result is the first tab's default list, and the second tab's is asked for next.
	 */
	private int curRequestCode = -2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_service_step_one);
		// Makes this activity the handler's listener, so handler messages, including the
		// spare-names message sent from onActivityResult, reach onCall.
		getHandler().setListener(this);
		this.personMessage = getPersonMessage();
		isFromSpecAct = isFromSpecActivity(getActivityName());
		this.getActionBarTextView().setText(
				getResources().getString(R.string.second_hand_car_booking_button));
		// 初始化所需的两个BookingMaintainFragment对象
		addFragment(new BookingMaintainFragment()).addFragment(
				new BookingMaintainFragment()).addTab(booking_stepone_tab1).addTab(booking_stepone_tab2);
		// 初始化定位类
		locationUtil = new LocationUtil(this, this);
		// 初始化车辆类型以及地区信息初始化工具类
		areaAndCarInfo = new AreaAndCarInfo(this, this, 0, this);
		// The loading indicator stays up until locationIsReady hides it, and that is where the
		// startup chain continues.
		loading = new Loading(this);
		loading.show();

	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public int setActivityMenu() {
		return 0;
	}

	@Override
	public Bundle getBundle(int position) {
		// Every fragment gets isSpec and its position; position 0 gets one type string and any
		// other position gets the parts string.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isSpec", isFromSpecAct);
		if (position == 0) {
			bundle.putString("type", getResources().getString(R.string.custom_service_third_three));
			bundle.putInt("position", position);
		} else {
			bundle.putString("type", getResources().getString(R.string.parts));
			bundle.putInt("position", position);
		}
		return bundle;
	}

	@Override
	public void ontherClickEvent(View view) {

		// Each view's tag holds its tab position, 0 for the first tab and anything else for the
		// second, so one handler serves the views of both fragments.
		switch (view.getId()) {

			case R.id.booking_stepone_company:
				Intent it = new Intent(this, ShopConditionSelectActivity.class);
				it.putExtra("shop_condition_list_type", "shop_outlet_list");

				// The outlet list opens filtered by the tab's current region ids and a list type
				// of 1 or 2.
				if ((Integer) view.getTag() == 0) {//维保服务
					it.putExtra("shop_province_id", province1);
					it.putExtra("shop_city_id", city1);
					it.putExtra("shop_search_list_type", 1);
					startActivityForResult(it, REQUESTCOMONE);
				} else {//备件采购
					it.putExtra("shop_province_id", province2);
					it.putExtra("shop_city_id", city2);
					it.putExtra("shop_search_list_type", 2);
					startActivityForResult(it, REQUESTCOMTWO);
				}


				break;

			case R.id.booking_stepone_selected_parts:
				Intent spareIt = new Intent(this, SpareListActivity.class);
				startActivityForResult(spareIt, REQUESTCODE);
				break;
			case R.id.booking_stepone_time:
				Intent intent = new Intent(this, DatePickerActivity.class);
				if ((Integer) view.getTag() == 0) {
					this.startActivityForResult(intent, REQUESTDATEONE);
				} else {
					this.startActivityForResult(intent, REQUESTDATETWO);
				}
				break;
			case R.id.booking_stepone_place:

				// Both tabs open the same area list; only the request code tells their results
				// apart.
				if ((Integer) view.getTag() == 0) {
					Intent intent2 = new Intent(this, ShopConditionSelectActivity.class);
					intent2.putExtra("shop_condition_list_type", "shop_condition_area_list");
					startActivityForResult(intent2, REQUESTPLACEONE);

				} else {
					Intent intent3 = new Intent(this, ShopConditionSelectActivity.class);
					intent3.putExtra("shop_condition_list_type", "shop_condition_area_list");
					startActivityForResult(intent3, REQUESTPLACETWO);
				}
				break;

			case R.id.booking_stepone_save:

				ParamsData paramsData = new ParamsData();
				// Uses the real name when it is non-empty, otherwise the login name.
				String name = "";
				if (personMessage.getRealName().length() > 0) {
					name = personMessage.getRealName();
				} else {
					name = personMessage.getLoginName();
				}

				paramsData
						.add("uid", String.valueOf(personMessage.getUserId()))
						.add("username", name)
						.add("sex", String.valueOf(personMessage.getSex()))
						.add("address", personMessage.getAddress())
						.add("mobile", String.valueOf(personMessage.getTelephone()))
						.add("email", personMessage.getEmail())
						.add("secret", getBaseApplication().getUser_token())
				;
				Log.i("plus", "a" + String.valueOf(personMessage.getUserId()) + "b" + name + "c" + String.valueOf(personMessage.getSex()) + "d" + personMessage.getAddress()
						+ "e" + personMessage.getTelephone() + "f" + personMessage.getEmail());

				// The local type (1 or 2) goes to BookingCallBack, while the posted type field is
				// 0 or 1.
				int type;
				if ((Integer) view.getTag() == 0) {

					// A missing date stops the save with a toast before any request is made; the
					// other fields are not checked here.
					if (date1.equals("")) {
						Contants.showToast(this, getString(R.string.COMPLETE_NULLWRONG));
						return;
					}
					type = 1;
					//获取用户信息
					getBaseApplication().getPersonMessage();

					paramsData
							.add("outletId", String.valueOf(outletid1))
							.add("date", String.valueOf(this.dateInMill1))
							.add("type", "0")
							.add("remark", getMaintainFra().getRemark())
							.add("vin", getMaintainFra().getVin())
							.add("carnum", getMaintainFra().getCarNum())
							.add("userProvince", proName1)
							.add("userCity", cityName1);
				} else {

					if (date2.equals("")) {
						Contants.showToast(this, getString(R.string.COMPLETE_NULLWRONG));
						return;
					}
					type = 2;
					// The second tab posts its fragment's remark text as parts and sends an empty
					// remark.
					paramsData.add("outletId", String.valueOf(outletid2))
							.add("date", this.dateInMill2 + "")
							.add("type", "1")
							.add("remark", "")
							.add("parts", getComponentFra().getRemark())
							.add("vin", getComponentFra().getVin())
							.add("carnum", getComponentFra().getCarNum())
							.add("userProvince", proName2)
							.add("userCity", cityName2);
				}
				// The same URL is also handed to the callback together with the params.
				HttpRequestUtil requestUtil = getHttpRequest();
				requestUtil.http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.commit_booking_msg_url),
						paramsData, new BookingCallBack(this, type, paramsData, getResources().getString(R.string.commit_booking_msg_url)));
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks change nothing, so the earlier values stay.
		if (resultCode == RESULT_OK) {

			if (requestCode == REQUESTPLACEONE) {

				String destinlation = data.getStringExtra("shop_city_and_province");

				city1 = data.getIntExtra("shop_city_id", -1);
				province1 = data.getIntExtra("shop_province_id", -1);

				cityName1 = data.getStringExtra("shop_city");
				proName1 = data.getStringExtra("shop_province");
				destination_one = destinlation;
				getMaintainFra().setDestinlation(destinlation);

				// Set before setOutlet so the outlet list that arrives later in shopInit is
				// applied to this tab.
				curRequestCode = REQUESTPLACEONE;
				setOutlet(province1, city1, 1);

			} else if (requestCode == REQUESTPLACETWO) {
				String destinlation = data.getStringExtra("shop_city_and_province");
				city2 = data.getIntExtra("shop_city_id", -1);
				province2 = data.getIntExtra("shop_province_id", -1);


				cityName2 = data.getStringExtra("shop_city");
				proName2 = data.getStringExtra("shop_province");
				destination_two = destinlation;
				getComponentFra().setDestinlation(destinlation);

				curRequestCode = REQUESTPLACETWO;
				setOutlet(province2, city2, 2);

			} else if (requestCode == REQUESTDATEONE) {

				int year = data.getIntExtra("year", -1);
				int month = data.getIntExtra("month", -1);
				int day = data.getIntExtra("day", -1);
				int hour = data.getIntExtra("hour", -1);
				int minute = data.getIntExtra("minute", -1);

				// Only the minute is zero-padded: minute 7 becomes 07 and 30 stays 30; month, day
				// and hour are not, which the parse accepts because every field is separated by a
				// delimiter.
				String min = "";
				if (minute < 10) {
					min = "0" + minute;
				} else {
					min = minute + "";
				}
				date1 = year + "-" + month + "-" + day + " " + hour + ":" + min + ":00";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// If parsing fails the stack trace is printed and dateInMill1 keeps its
					// previous value, while date1 is still stored and shown.
					dateInMill1 = sdf.parse(date1).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				getMaintainFra().setDate(date1);


			} else if (requestCode == REQUESTDATETWO) {

				// Same steps as the first tab, but they fill date2 and dateInMill2 for the second
				// tab.
				int year = data.getIntExtra("year", -1);
				int month = data.getIntExtra("month", -1);
				int day = data.getIntExtra("day", -1);
				int hour = data.getIntExtra("hour", -1);
				int minute = data.getIntExtra("minute", -1);

				String min = "";
				if (minute < 10) {
					min = "0" + minute;
				} else {
					min = minute + "";
				}
				date2 = year + "-" + month + "-" + day + " " + hour + ":" + min + ":00";
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					dateInMill2 = sdf.parse(date2).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				getComponentFra().setDate(date2);

			} else if (requestCode == REQUESTCODE) {

				String needs = data.getStringExtra("spare_names");
				// Sent through the handler as message 22 rather than applied here; onCall appends
				// it to the second tab's need text.
				Message m = new Message();
				m.what = 22;
				m.obj = needs;
				getHandler().sendMessage(m);

			} else if (requestCode == REQUESTCOMONE) {

				String company = data.getStringExtra("shop_outlet_name");
				getMaintainFra().setOutlet(company);
				// -1 if the result carries no outlet id.
				outletid1 = data.getIntExtra("shop_outlet_id", -1);

				Log.i("plus", company + " " + outletid1);

			} else if (requestCode == REQUESTCOMTWO) {

				String company = data.getStringExtra("shop_outlet_name");
				getComponentFra().setOutlet(company);
				outletid2 = data.getIntExtra("shop_outlet_id", -1);

			}
		}
	}

	public BookingMaintainFragment getMaintainFra() {
		// Index order follows the addFragment calls in onCreate, so index 0 is the first tab and
		// index 1 the second.
		return (BookingMaintainFragment) getBaseFragments().get(0);
	}

	public BookingMaintainFragment getComponentFra() {
		return (BookingMaintainFragment) getBaseFragments().get(1);
	}

	public boolean isFromSpecActivity(String lastActivityName) {

		// True only when the name is non-null and contains BOOKINGSERVICEACT.
		return lastActivityName != null && lastActivityName.indexOf(BOOKINGSERVICEACT) != -1;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Remembers the visible page so onResume can restore it.
		current_page = getmViewPager().getCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (current_page != -1)
			getmViewPager().setCurrentItem(current_page);
	}

	public PersonMessage getPersonMessage() {
		return getIntent().getParcelableExtra("personMessage");
	}

	/**
	 * Null becomes an empty string, so the split returns a single empty element.
	 */
	public String[] spiltCityAndProvince(String s) {
		if (s == null)
			s = "";
		return s.split(" ");
	}

	public String getCity(String s) {
		// Expects province then city separated by a space, giving province at index 0 and city at
		// index 1; with fewer than two parts index 1 is out of range.
		return s == null ? null : spiltCityAndProvince(s)[1];
	}

	public String getProvince(String s) {
		return s == null ? null : spiltCityAndProvince(s)[0];
	}

	@Override
	public void onCall(BaseEvent t) {
		Message msg = (Message) t.getSource();

		// Messages 3 and 4 both end the activity with RESULT_OK and the intent it was started
		// with.
		if (msg.what == 3 || msg.what == 4) {
			Contants.showToast(this, "提交成功");
			setResult(RESULT_OK, getIntent());
			finish();
		} else if (msg.what == 22) {

			BookingMaintainFragment fragment = (BookingMaintainFragment) getBaseFragments().get(1);
			String content = fragment.getNeedText();

			// Names are joined by one space: existing text A plus new B gives A B, while empty
			// text gives just B.
			if (!content.equals("")) {
				content = content + " ";
			}
			fragment.setNeedText(content + msg.obj);
		}
	}

	@Override
	public void locationIsReady() {
		// Location arriving ends the loading state before the region setup starts.
		loading.hide();
		//若省市县列表未获取则获取后执行AreaAndCarListComplete()方法
		if (JacApplication.provinceList != null)
			AreaAndCarListComplete();
		else {
			areaAndCarInfo.getAreaList(1);
		}
	}

	@Override
	public void shopInit(ArrayList<ShopConditionData> groupList,
						 ArrayList<List<ShopConditionData>> itemList) {

	}

	@Override
	public void shopInit(ArrayList<ShopSearchData> groupList) {


		if (groupList.size() > 0) {

			// Only the first outlet in the list is used as the default.
			int outletId = groupList.get(0).getId();
			String outletName = groupList.get(0).getCompanyName();

			// After a region pick only that tab changes. While the code is still -2, the list is
			// the first tab's.
			if (curRequestCode == REQUESTPLACEONE) {

				outletid1 = outletId;
				getMaintainFra().setOutlet(outletName);

			} else if (curRequestCode == REQUESTPLACETWO) {

				outletid2 = outletId;
				getComponentFra().setOutlet(outletName);

			} else if (curRequestCode == -2) {
				outletid1 = outletId;
				getMaintainFra().setOutlet(outletName);
			}


		} else {

			// An empty list clears only the tab whose region was just picked. In the initial -2
			// state the first tab keeps its value.
			if (curRequestCode == REQUESTPLACEONE) {

				getMaintainFra().setOutlet(null);
				outletid1 = -1;
			}

			if (curRequestCode == REQUESTPLACETWO) {

				getComponentFra().setOutlet(null);
				outletid2 = -1;
			}
		}
		// The second tab's default list is asked for only now, so the two lists can't be mixed up.
		if (curRequestCode == -2) {
			curRequestCode = REQUESTPLACETWO;
			setOutlet(province2, city2, 2);
		}

	}

	@Override
	public void dataUpdated(boolean isUpdated) {

	}

	@Override
	public void AreaAndCarListComplete() {
		// Both tabs are set to the located region first, then the first tab requests its default
		// outlet list; shopInit asks for the second tab's when that list arrives.
		setArea();
		setOutlet(province1, city1, 1);
	}

	private void setArea() {
		//设置省市县列表页以及省市县初始化数据
		areaAndCarInfo.checkArea(locationUtil.getCurrentProvince(), locationUtil.getCurrentCity());
		// checkArea runs first, and both tabs then take the same province and city ids and names
		// from the application.
		province1 = province2 = getBaseApplication().provinceId;
		city1 = city2 = getBaseApplication().getCityId();
		proName1 = proName2 = getBaseApplication().getProvince();
		cityName1 = cityName2 = getBaseApplication().getCity();
		getMaintainFra().setDestinlation(proName1 + " " + cityName1);
		getComponentFra().setDestinlation(proName2 + " " + cityName2);
	}

	private void setOutlet(int provinceId, int cityId, int listType) {

		// A new ShopListUtil is built for every request with this activity passed in; listType 1
		// or 2 matches the tab.
		ShopListUtil shopListUtil = new ShopListUtil(this, this, "", "", provinceId, cityId, listType);
		shopListUtil.getSearchList();
	}
}
