/*
 * Lets the user pick one item from a two-level expandable list and returns the choice to the
 * caller as extras on the launching intent. The intent's "shop_condition_list_type" decides the
 * list: areas, cars, service outlets, or a fixed string array. Cached area and car lists on
 * JacApplication are shown at once. Otherwise AreaAndCarInfo or ShopListUtil load the data, and
 * the results arrive through one of the two shopInit callbacks, which both end in listInit.
 * Single-level lists are wrapped in one group with an empty name. onChildClick writes the extras
 * for the selection, sets RESULT_OK and finishes.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.ShopConditionListAdapter;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.utils.AreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.utils.DensityUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopListUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopConditionSelectActivity extends NativeBaseActivity implements
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupClickListener,ILocationInterface {
	
	private ExpandableListView conditionList;
	private ArrayList<ShopConditionData> groupList = new ArrayList<ShopConditionData>();
	private ArrayList<List<ShopConditionData>> itemList = new ArrayList<List<ShopConditionData>>();
	private ShopConditionListAdapter conditionAdapter;
	/**
	 * Chooses the data source in getConditionListData and the extras written in onChildClick. A
	 * switch on a null String throws NullPointerException, so the launching intent must supply
	 * this value.
	 */
	private String conditionType;
	private Intent preIntent;
	/**
	 * Province and city ids are used for the outlet search. They are also written back unchanged
	 * when a car is picked from the map entry.
	 */
	private int provinceId;
	private int cityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_condition_select);
		preIntent = getIntent();
		conditionType = preIntent.getStringExtra("shop_condition_list_type");
		provinceId = preIntent.getIntExtra("shop_province_id",443);
		cityId = preIntent.getIntExtra("shop_city_id",451);
		topbarInit();
		getConditionListData();
	}

	/**
	 * Callback that replaces both lists and rebuilds the view. The single-level paths also call it
	 * after appending their one group.
	 */
	@Override
	public void shopInit(ArrayList<ShopConditionData> groupList,
			ArrayList<List<ShopConditionData>> itemList) {
		this.itemList = itemList;
		this.groupList = groupList;
		listInit();
	}
	
	private void listInit(){
		conditionAdapter = new ShopConditionListAdapter(this, itemList, groupList);
		conditionList = (ExpandableListView) findViewById(R.id.shop_condition_expand_list);
		
		//nul the GroupIndicator
		conditionList.setGroupIndicator(null);
		conditionList.setAdapter(conditionAdapter);
		
		conditionList.setOnGroupExpandListener(this);
		conditionList.setOnGroupClickListener(this);
		conditionList.setOnChildClickListener(this);
		// With a single group, that group is expanded straight away. The list is then moved up by
		// a negative top margin of 55dp converted to pixels. That single group is the case where
		// the group name is empty.
		if(groupList.size() == 1){
			conditionList.expandGroup(0);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	                RelativeLayout.LayoutParams.MATCH_PARENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT);
			int nagaTop = -(new DensityUtil(this).dip2px(55));
			params.setMargins(0, nagaTop, 0, 0);
			conditionList.setLayoutParams(params);
		}
	}
	
	private void getConditionListData(){
		AreaAndCarInfo areaAndCarInfo = new AreaAndCarInfo(this,this,0x01);
		switch (conditionType) {
		case "shop_condition_area_list":
			topbarTitle(R.string.area_list_title);
			//无动态维护数据
			if(JacApplication.provinceList == null || JacApplication.cityList == null){
				areaAndCarInfo.getAreaList(0);
			// 带动态维护数据
			}else{
				groupList = JacApplication.provinceList;
				itemList = JacApplication.cityList;
				listInit();
			}
			break;
		case "shop_condition_car_list":
			
			topbarTitle(R.string.car_list_title);
			//无动态维护数据
			if(JacApplication.brandList == null || JacApplication.carList == null){
				areaAndCarInfo.getCarInfoList(0);
			// 带动态维护数据
			}else{
				itemList = JacApplication.carList;
				groupList = JacApplication.brandList;
				listInit();
			}
			break;
		case "shop_outlet_list":
			topbarTitle(R.string.service_outlet_list_title);
			String selectedCarTypeCode = preIntent.getStringExtra("shop_car_type_code");
			String selectedCarBrandCode = preIntent.getStringExtra("shop_car_brand_code");
			int listType = preIntent.getIntExtra("shop_search_list_type", 0);
			// The search runs with the province and city ids from the intent, or the defaults read
			// in onCreate. Results come back through shopInit(ArrayList<ShopSearchData>).
			ShopListUtil shopListUtil = new ShopListUtil(this,this,selectedCarBrandCode,
					selectedCarTypeCode,provinceId,cityId,listType);
			shopListUtil.getSearchList();
			
			break;
		case "shop_condition_service_type_list":
			topbarTitle(R.string.service_type_list_title);
			singleListHandler();
			break;
		case "yes_or_no_list":
			topbarTitle(R.string.yes_no_list_title);
			singleListHandler();
			break;
		case "sex_selection_list":
			topbarTitle(R.string.sex_list_title);
			singleListHandler();
			break;
		}

	}
	
	@Override
	public void otherViewClick(View view) {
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
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		System.out.println("ChildClickGroupPositionId::" + groupPosition);
		System.out.println("ChildClickChildPositionId::" + childPosition);
		// Every field is read from the tapped row, whatever the list type. Each case below then
		// picks the ones it needs. The group name is held in provinceName even for the car list,
		// where it is the brand.
		String provinceName = groupList.get(groupPosition).getItemName();
		String cityName = itemList.get(groupPosition).get(
				childPosition).getItemName();
		String carTypeName = itemList.get(groupPosition).get(
				childPosition).getItemName();
		String provinceCode = groupList.get(groupPosition).getCode();
		String cityCode = itemList.get(groupPosition).get(childPosition)
				.getCode();
		String brandCode = groupList.get(groupPosition).getSeriesDescription();
		String typeCode = itemList.get(groupPosition).get(childPosition).getLmsCode();
		String outletCode = itemList.get(groupPosition).get(childPosition).getDealerCode();
		int provinceId = groupList.get(groupPosition).getId();
		int cityId = itemList.get(groupPosition).get(childPosition).getId();
		
		switch (conditionType) {
		case "shop_condition_area_list":
			preIntent.putExtra("shop_province", provinceName);
			preIntent.putExtra("shop_city", cityName);
			// A province and city with the same name are shown once. For example, "A" and "A" give
			// "A", while "A" and "B" give "A B".
			if(!provinceName.equals(cityName)){
				provinceName = provinceName + " " + cityName;
			}
			preIntent.putExtra("shop_city_and_province", provinceName);
			preIntent.putExtra("shop_province_id", provinceId);
			preIntent.putExtra("shop_city_id", cityId);
			preIntent.putExtra("shop_province_code", provinceCode);
			preIntent.putExtra("shop_city_code", cityCode);
			carInfoBundle();
			break;
		case "shop_condition_car_list":
			preIntent.putExtra("shop_car_brand", provinceName);
			preIntent.putExtra("shop_car_type", carTypeName);
			// The brand and type codes are taken from getCode on the group and on the child.
			if("2".equals("2")){
				preIntent.putExtra("shop_car_brand_code", provinceCode);
				preIntent.putExtra("shop_car_type_code", cityCode);	
			}else if("2".equals("3")){
				preIntent.putExtra("shop_car_brand_code", brandCode);
				preIntent.putExtra("shop_car_type_code", typeCode);
			}
			//如果是从地图入口进入，那么Bundle中的省 市id和 城市id是空的
			String locationMode = preIntent.getStringExtra("shop_map_location_mode");
			// Only when the caller set the map location mode are the province and city ids it
			// received echoed back, along with its list type, which defaults to 1.
			if(locationMode != null && locationMode.equals("shop_map_location_mode")){
				preIntent.putExtra("shop_province_id", this.provinceId);
				preIntent.putExtra("shop_city_id", this.cityId);
				preIntent.putExtra("shop_search_list_type", preIntent.getIntExtra("shop_search_list_type",1));
			}
			break;
		case "shop_condition_service_type_list":
			// For fixed string lists, the child id is the item's index in the string array, set in
			// singleListDataHandler.
			int typeCode1 = itemList.get(groupPosition).get(childPosition).getId();
			preIntent.putExtra("shop_search_list_type", typeCode1);
			carInfoBundle();
			break;
		case "sex_selection_list":
			preIntent.putExtra("sex_selection_list", carTypeName);
			carInfoBundle();
			break;
		case "yes_or_no_list":
			// The yes/no answer is returned under the same "sex_selection_list" key as the sex
			// choice.
			preIntent.putExtra("sex_selection_list", carTypeName);
			carInfoBundle();
			break;
		case "shop_outlet_list":
			preIntent.putExtra("shop_outlet_name", carTypeName);
			preIntent.putExtra("shop_outlet_id", cityId);
			if("2".equals("2")){
				preIntent.putExtra("shop_outlet_qka5_code", itemList.get(groupPosition).get(childPosition).getQka5Code());
			}else if("2".equals("3")){
				preIntent.putExtra("shop_outlet_qka5_code", outletCode);
			}
			carInfoBundle();
			break;		
		}
		// The launching intent is the result, so any extra the caller passed in comes back
		// alongside the new ones.
		setResult(Activity.RESULT_OK, preIntent);
		finish();
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		System.out.println("groupPositionId::" + groupPosition);

		return false;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapses every group except the one just opened, so that only one group is expanded at
		// a time.
		int len = conditionAdapter.getGroupCount();
		for (int i = 0; i < len; i++) {
			if (groupPosition != i) {
				conditionList.collapseGroup(i);
			}
		}
	}

	private void topbarInit(){
		getIconButton().setVisibility(View.GONE);
	}
	
	private void topbarTitle(int title){
		getActionBarTextView().setText(getString(title));
	}

	@Override
	public void locationIsReady() {
		
	}

	@Override
	public void shopInit(ArrayList<ShopSearchData> groupList) {
		switch (conditionType) {
		case "shop_outlet_list":
			ShopConditionData item = new ShopConditionData();
			List<ShopConditionData> tempList = new ArrayList<ShopConditionData>();
			item.setItemName("");
			int listLen = groupList.size();
			for(int i = 0; i < listLen; i ++){
				ShopConditionData subItem = new ShopConditionData();
				ShopSearchData searchItem = groupList.get(i);
				subItem.setItemName(searchItem.getCompanyName());
				subItem.setId(searchItem.getId());
				subItem.setQka5Code(searchItem.getQka5Code());
				subItem.setDealerCode(searchItem.getDealerCode());
				tempList.add(subItem);
			}
			this.itemList.add(tempList);
			this.groupList.add(item);
			shopInit(this.groupList,this.itemList);
			break;
		}
		
	}

	private void carInfoBundle(){
		// Each car extra is put back with the value it already holds. A key that was absent is
		// added with a null value.
		preIntent.putExtra("shop_car_brand", 
				preIntent.getStringExtra("shop_car_brand"));
		preIntent.putExtra("shop_car_type", 
				preIntent.getStringExtra("shop_car_type"));
		preIntent.putExtra("shop_car_brand_code", 
				preIntent.getStringExtra("shop_car_brand_code"));
		preIntent.putExtra("shop_car_type_code", 
				preIntent.getStringExtra("shop_car_type_code"));
	}
	@Override
	public void dataUpdated(boolean isNeedUpdate) {
		
	}
	//单行列表数据加载
	private void singleListHandler(){
		// The array id stays 0 only for list types not handled here. getConditionListData never
		// calls this method with such a type.
		int arrayId = 0;
		switch (conditionType) {
		case "sex_selection_list":
			boolean isSuper = checkPreIntent();
			// The full sex_selection array is used when the previous activity's name contains
			// "BookCarOnlineMsg". Otherwise the sex_special_selection array is used.
			if(isSuper){
				arrayId = R.array.sex_selection;
			}else{
				arrayId = R.array.sex_special_selection;
			}
			break;
		case "yes_or_no_list":
			arrayId = R.array.yes_or_no;
			break;
		case "shop_condition_service_type_list":
			arrayId = R.array.shop_service_type;
			break;
		}
		
		String[] dataList = getResources().getStringArray(arrayId);
		singleListDataHandler(dataList);
	}
	/**
	 * Turns an array of strings into a single group with an empty name. Each child has the string
	 * as its name and its index as its id. For example, {"X", "Y"} gives children X with id 0 and
	 * Y with id 1.
	 */
	private void singleListDataHandler(String[] dataList){
		ShopConditionData item = new ShopConditionData();
		List<ShopConditionData> tempList = new ArrayList<ShopConditionData>();
		item.setItemName("");
		int listLen = dataList.length;
		for(int i = 0; i < listLen; i ++){
			ShopConditionData subItem = new ShopConditionData();
			subItem.setItemName(dataList[i]);
			subItem.setId(i);
			tempList.add(subItem);
		}
		this.itemList.add(tempList);
		this.groupList.add(item);
		shopInit(this.groupList,this.itemList);
	}
	private boolean checkPreIntent(){
	    // A null activity name counts as not being the BookCarOnlineMsg caller.
	    return getActivityName() != null ?getActivityName().contains("BookCarOnlineMsg"):false;
	}
}
