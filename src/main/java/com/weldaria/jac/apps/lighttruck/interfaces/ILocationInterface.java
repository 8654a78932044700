/*
 * Callback for location and outlet search. It reports that the location is ready, delivers the
 * filter groups or the outlet list, and reports whether a request succeeded.
 */
package com.weldaria.jac.apps.lighttruck.interfaces;

import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位完成、网点/条件列表到达以及请求结果的回调
 */
public interface ILocationInterface {

	public void locationIsReady();

	/**
	 * This overload delivers filter conditions as groups, with itemList.get(i) holding the items
	 * of group i.
	 */
	public void shopInit(ArrayList<ShopConditionData> groupList,
			ArrayList<List<ShopConditionData>> itemList);

	public void shopInit(ArrayList<ShopSearchData> shopList);

	/**
	 * The flag reports whether the latest data request succeeded.
	 */
	public void dataUpdated(boolean isSucessed);
}
