/*
 * Fetches the province/city and brand/car lists into static JacApplication fields when they are
 * not cached, and tells an IAreaAndCarInfo listener once both are present. getInfoList starts the
 * work: it goes straight to the area lists when the car lists are cached, and otherwise requests
 * cars first. Each request gets a RequestCallBackII holding iLocationInterface, which is this
 * object when it is built with only an IAreaAndCarInfo; its dataUpdated counts successes, loading
 * areas after the first and reporting completion after the second. checkArea and checkCar copy
 * matching or default entries into the JacApplication selection setters.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.content.Context;
import android.util.Log;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBackII;
import com.weldaria.jac.apps.lighttruck.inf.IAreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class AreaAndCarInfo implements ILocationInterface {
	private Context context;
	private String host;

	private IAreaAndCarInfo iAreaAndCarInfo;
	private ILocationInterface iLocationInterface;
	private NativeBaseActivity nativeBaseActivity;
	
	/**
	 * loadDataMark counts successful dataUpdated calls from 0 and is never reset, so one instance
	 * runs the car-then-area sequence once.
	 */
	private int mark,loadDataMark;
	
	/**
	 * Skips init, leaving host and nativeBaseActivity null, so paths that show the loading view or
	 * build the area URL need an instance from another constructor.
	 */
	public AreaAndCarInfo(Context context) {
		this.context = context;
	}
	public AreaAndCarInfo(Context context, ILocationInterface iLocationInterface, int loadDataMark){
		this.context = context;
		this.iLocationInterface = iLocationInterface;
		this.mark = loadDataMark;
		init();
	}

	public AreaAndCarInfo(Context context, IAreaAndCarInfo iAreaAndCarInfo) {
		this.context = context;
		this.iAreaAndCarInfo = iAreaAndCarInfo;
		this.iLocationInterface = this;
		init();
	}

	/**
	 * Casts context, so the constructors that call this require a NativeBaseActivity and throw
	 * ClassCastException otherwise; host is the base URL prefixed to the area path.
	 */
	private void init() {
		nativeBaseActivity = (NativeBaseActivity)context;
		host = context.getResources().getString(R.string.main_url);
	}
	
	
	public AreaAndCarInfo(Context context, ILocationInterface iLocationInterface,
			int mark, IAreaAndCarInfo iAreaAndCarInfo){
		this.context = context;
		this.iLocationInterface = iLocationInterface;
		this.mark = mark;
		this.iAreaAndCarInfo = iAreaAndCarInfo;
		
		init();
	}

	/**
	 * Car lists count as cached only when brandList and carList are both set; both branches pass
	 * mark 1 to the request callback.
	 */
	public void getInfoList(){
		if (JacApplication.brandList != null
				&& JacApplication.carList != null) {
			getAreaList(1);
		} else {
			getCarInfoList(1);
		}
	}

	/**
	 * A cached provinceList means no request at all, and the listener is told only when cityList
	 * is cached too.
	 */
	public void getAreaList(int mark) {
		if (JacApplication.provinceList == null) {
			nativeBaseActivity.loading.show();
			String url;
			HttpRequestUtil request_util = new HttpRequestUtil();
			ParamsData params = new ParamsData();
			url = host + getString(R.string.area_url);
			params.add(getString(R.string.dictTypeCode), getString(R.string.wdzone));
			// The request is tagged SHOP_CONDITION_AREA_LIST, the same type string that
			// listTraverse branches on.
			request_util.http_request(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBackII(context, mark,
							Contants.SHOP_CONDITION_AREA_LIST, iLocationInterface));
		} else {
			if (JacApplication.provinceList != null
					&& JacApplication.cityList != null) {
				if (iAreaAndCarInfo != null) {
					iAreaAndCarInfo.AreaAndCarListComplete();
				}
			}
		}
	}

	public void getCarInfoList(int mark) {
		if (JacApplication.brandList == null
				&& JacApplication.carList == null) {
			nativeBaseActivity.loading.show();
			String url;
			HttpRequestUtil request_util = new HttpRequestUtil();
			// Unlike the area URL, no host is prefixed, so this resource must hold a complete URL.
			url = context.getResources().getString(
					R.string.product_center_models);
			ParamsData params = new ParamsData();
			// the product line status is fixed to "2" at build time
			getBaseApplication();
			if ("2".equals("2")) {
				params.add("categoryCode", "pd_qk");
			} else if ("2".equals("3")) {
				params.add("categoryCode", "pd_zk");
			}
			request_util.http_request(HttpRequest.HttpMethod.GET, url, params,
					new RequestCallBackII(context, mark,
							Contants.SHOP_CONDITION_CAR_LIST, iLocationInterface));
		} else if (JacApplication.brandList != null
				&& JacApplication.carList != null) {
			if (iAreaAndCarInfo != null) {
				iAreaAndCarInfo.AreaAndCarListComplete();
			}
			Log.i("dick1", "" + JacApplication.brandList.size());
		}
	}

	/**
	 * groudList and itemList run in parallel: group i owns itemList.get(i), so itemList needs at
	 * least as many entries as groudList or get throws IndexOutOfBoundsException.
	 */
	private void listTraverse(String type,
			ArrayList<ShopConditionData> groudList,
			ArrayList<List<ShopConditionData>> itemList, String province,
			String city) {
		int groudSize = groudList.size();
		for (int i = 0; i < groudSize; i++) {
			ShopConditionData info1 = groudList.get(i);
			String groupName = info1.getItemName();
			if (type.equals(Contants.SHOP_CONDITION_AREA_LIST)) {
				// Matches when the group name occurs anywhere in the province text, so a group
				// named Hebei matches Hebei Province at index 0; a later match overwrites an
				// earlier one.
				int provinceIndex = province.indexOf(groupName);
				if (provinceIndex > -1) {
					getBaseApplication().setProvinceId(info1.getId());
					getBaseApplication().setProvince(info1.getItemName());
					getBaseApplication().setProvinceCode(info1.getCode());
				}
			}
			// Only the first group, and below only its first child, supply defaults, so an empty
			// list sets nothing.
			if (type.equals(Contants.SHOP_CONDITION_CAR_LIST) && i == 0) {
				// 设置默认汽车品牌
				getBaseApplication().setBrand(info1.getItemName());
				getBaseApplication();
				if ("2".equals("2")) {
					getBaseApplication().setBrandCode(
							info1.getCode());
				} else if ("2".equals("3")) {
					getBaseApplication().setBrandCode(
							info1.getSeriesDescription());
				}
				Log.i("plus",
						"dessssss" + info1.getSeriesDescription());
			}

			List<ShopConditionData> childList = itemList.get(i);
			int childSize = childList.size();
			for (int j = 0; j < childSize; j++) {
				ShopConditionData info2 = childList.get(j);
				String childName = info2.getItemName();
				if (type.equals(Contants.SHOP_CONDITION_AREA_LIST)) {
					// Children of every group are checked, not only those of the matched province,
					// and each hit overwrites city, code and id.
					int cityIndex = city.indexOf(childName);
					if (cityIndex > -1) {
						getBaseApplication().setCity(info2.getItemName());
						getBaseApplication().setCityCode(info2.getCode());
						getBaseApplication().setCityId(info2.getId());
					}
				}
				if (type.equals(Contants.SHOP_CONDITION_CAR_LIST) && i == 0
						&& j == 0) {
					getBaseApplication().setCar(info2.getItemName());
					getBaseApplication();
					if ("2".equals("2")) {
						getBaseApplication().setCarCode(
								info2.getCode());
					} else if ("2".equals("3")) {
						getBaseApplication().setCarCode(
								info2.getLmsCode());
					}
				}
			}
		}
	}

	/**
	 * Needs both cached area lists; otherwise it only shows the get_data_loading toast and leaves
	 * the selection as it was.
	 */
	public void checkArea(String province, String city) {
		if (JacApplication.provinceList != null
				&& JacApplication.cityList != null) {
			listTraverse(Contants.SHOP_CONDITION_AREA_LIST,
					JacApplication.provinceList, JacApplication.cityList,
					province, city);
		} else {
			Contants.showToast(context,
					getString(R.string.get_data_loading));
		}
	}

	public void checkCar() {
		if (JacApplication.brandList != null
				&& JacApplication.carList != null) {
			listTraverse(Contants.SHOP_CONDITION_CAR_LIST,
					JacApplication.brandList, JacApplication.carList, "", "");
		} else {
			Contants.showToast(context,
					getString(R.string.get_data_loading));
		}
	}


	@Override
	public void locationIsReady() {
	}
	@Override
	public void shopInit(ArrayList<ShopConditionData> itemList,
			ArrayList<List<ShopConditionData>> carItemList) {
	}

	@Override
	public void shopInit(ArrayList<ShopSearchData> shopList) {
	}

	/**
	 * Trace with nothing cached: getInfoList requests cars, the first success makes the counter 1
	 * and requests areas, and the second makes it 2 and notifies the listener. A failure hides the
	 * loading view but keeps the counter, so nothing follows.
	 */
	@Override
	public void dataUpdated(boolean isSucessed) {
		nativeBaseActivity.loading.hide();
		if (isSucessed) {
			loadDataMark++;
			if (loadDataMark == 1) {
				getAreaList(1);
			} else if (loadDataMark == 2) {
				if (iAreaAndCarInfo != null) {
					iAreaAndCarInfo.AreaAndCarListComplete();
				}
			}
		}
	}

	private String getString(int id) {
		return context.getResources().getString(id);
	}

	/**
	 * Casts context on every call, so context must be a NativeBaseActivity even with the
	 * one-argument constructor.
	 */
	public JacApplication getBaseApplication() {
		return ((NativeBaseActivity) context).getBaseApplication();
	}
}
