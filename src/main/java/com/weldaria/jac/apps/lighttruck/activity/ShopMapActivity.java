/*
 * Shows nearby service outlets as markers on a Baidu map and lets the user call an outlet,
 * navigate to it, book with it or request help from it. onCreate reads the car, service type and
 * window mode from the launch intent, then sets up the map and a LocationUtil that reports back
 * through locationIsReady. That callback centres the map, shows the current address and places one
 * marker per entry of the shared LocationUtil.arNearlyOutlet list. A marker tap builds an info
 * window for that outlet and stores it in currentOutletData, which the window's buttons then read.
 * A new filter from the condition screen clears the map and refetches outlets, and shopInit swaps
 * in the new list and a fresh LocationUtil.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopCallUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopGpsUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopHelpUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopNearlyUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own marker-click, map-touch and location/shop-data listener, so the map and the
 * helper utilities call straight back into this activity.
 */
public class ShopMapActivity extends NativeBaseActivity implements BaiduMap.OnMarkerClickListener,BaiduMap.OnMapTouchListener,ILocationInterface{
	
	private MapView mapView;
	private BaiduMap bdMap;
	private LocationUtil locationUtil;
	private InfoWindow infoWindow;
	
	@ViewInject(R.id.shop_map_brand_car_btn) private TextView brandBtn;
	@ViewInject(R.id.shop_map_type_btn) private TextView typeBtn;
	@ViewInject(R.id.shop_map_current_address_txt) private TextView currentAddressTxt;
	
	private LinearLayout localFrame;
	private LinearLayout callFrame;
	private String brand;
	private String car;
	private String brandCode;
	private String carCode;
	private int provinceId;
	private int cityId;
	/**
	 * Index into arListType and the filter sent with every search; stays -1 until onCreate
	 * replaces it, with 1 as the default.
	 */
	private int listType = -1;
	private String windowMode;
	private String locationMode;
	/**
	 * Centre used by locationHandler; it is set only in the shop_map_nearly location mode.
	 */
	private LatLng targetLatLng;
	/**
	 * Kept in the same order as LocationUtil.arNearlyOutlet, so a marker's position in this list
	 * is also its outlet's index.
	 */
	private List<Marker> arMarkers;
	private String[] arListType;
	/**
	 * Outlet whose info window was built last; null until the first marker tap, and read by the
	 * call, route, help and SOS buttons.
	 */
	private ShopSearchData currentOutletData;
	
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_map);
        Intent preIntent = getIntent();
        
        // The service-type labels; listType is used directly as the index, so the default of 1
        // shows the second entry.
        arListType = getResources().getStringArray(R.array.shop_service_type);
        
        brand = preIntent.getStringExtra("shop_car_brand");
        car = preIntent.getStringExtra("shop_car_type");
        brandCode = preIntent.getStringExtra("shop_car_brand_code");
        carCode = preIntent.getStringExtra("shop_car_type_code");
        listType = preIntent.getIntExtra("shop_search_list_type", 1);
        // Province and city ids fall back to 443 and 451 when the caller passes none.
        provinceId = preIntent.getIntExtra("shop_province_id", 443);
        cityId = preIntent.getIntExtra("shop_city_id", 451);
        windowMode = preIntent.getStringExtra("shop_window_mode");
        locationMode = "shop_map_nearly";
        brandBtn.setText(brand+"-"+car);
        typeBtn.setText(arListType[listType]);
        
        brand = getIntent().getStringExtra("shop_car_brand");
        car = getIntent().getStringExtra("shop_car_type");
        topbarInit();
        shopMapInit();
    }
    
    
    private void topbarInit() {
        getIconButton().setImageResource(R.mipmap.topbar_shop_list_btn);
        getIconButton().setTag(specRightIcon);
        getIconButton().setOnClickListener(this);
        getActionBarTextView().setText(getResources().getString(R.string.shop_title_nearly_shop));
	}

    
    /**
     * mapInit must run first so bdMap exists before the touch listener is attached and
     * LocationUtil is handed mapView.
     */
    private void shopMapInit(){
    	mapInit();
    	localFrame = (LinearLayout) findViewById(R.id.shop_map_local_frame);
    	localFrame.setVisibility(View.INVISIBLE);
    	
    	callFrame = (LinearLayout) findViewById(R.id.shop_search_call_frame);
    	TextView callBtn = (TextView) findViewById(R.id.call_btn);
    	TextView cancelBtn = (TextView) findViewById(R.id.call_cancel_btn);
    	ImageView locateBtn = (ImageView) findViewById(R.id.locate_btn);
    	
    	callFrame.setOnClickListener(this);
    	callBtn.setOnClickListener(this);
    	cancelBtn.setOnClickListener(this);
    	brandBtn.setOnClickListener(this);
    	typeBtn.setOnClickListener(this);
    	locateBtn.setOnClickListener(this);
    	
		if(bdMap!=null){
			bdMap.setOnMapTouchListener(this);
		}
		
    	// This activity is passed as the location callback, so the first fix leads to
    	// locationIsReady and to the markers.
    	locationUtil = new LocationUtil(this,mapView,this);
    	locationUtil.zoom(12);
    }
    
    private void mapInit() {
    	mapView = (MapView) findViewById(R.id.shopMapView);
    	
    	if(mapView!=null){
    		mapView.showZoomControls(false);
    		bdMap = mapView.getMap();
    		bdMap.setMyLocationEnabled(true);
    	}
    	
	}

    
    
	@Override
	public void locationIsReady() {
		locationHandler();
		
		if(locationUtil!=null){
			currentAddressTxt.setText(locationUtil.getCurrentAddress());
		}
		
		localFrameDisplay();
		initMarkers();
	}


	/**
	 * onCreate fixes locationMode to shop_map_nearly, so the target here is the device's current
	 * position.
	 */
	private void locationHandler() {
		if(locationMode.equals("shop_map_nearly")){
			targetLatLng = LocationUtil.getCurrentLatLng();
		}
		locationUtil.locate(targetLatLng);
	}
	
	/**
	 * The local frame shows only in service window mode with listType 1; for example, listType 0
	 * or 2 keeps it invisible.
	 */
	private void localFrameDisplay() {
		if(windowMode.equals("shop_window_service_mode") && listType==1){
    		localFrame.setVisibility(View.VISIBLE);
    	}else{
    		localFrame.setVisibility(View.INVISIBLE);
    	}
	}

	
	/**
	 * Rebuilds the marker list on each call and passes the loop index to getMarker, keeping
	 * arMarkers aligned with the outlet list.
	 */
	private void initMarkers(){
		arMarkers = new ArrayList<Marker>();
		try{
			int len =0;
			if(LocationUtil.arNearlyOutlet!=null){
				len = LocationUtil.arNearlyOutlet.size();
			}
			for(int i=0;i<len;i++){
				double latitude = LocationUtil.arNearlyOutlet.get(i).getLatitude();
				double longitude = LocationUtil.arNearlyOutlet.get(i).getLongitude();
				Marker marker = locationUtil.getMarker(latitude, longitude, R.mipmap.annations, i);
				arMarkers.add(marker);
			}
		}catch (Exception e) {
		}
		if(bdMap!=null){
			bdMap.setOnMarkerClickListener(this);
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle bundle = data.getExtras();
			// Brand and car are replaced only when both names came back, so a partial result keeps
			// the earlier pair.
			if(bundle.getString("shop_car_brand")!=null && bundle.getString("shop_car_type")!=null){
				brand = bundle.getString("shop_car_brand");
				car = bundle.getString("shop_car_type");
				brandCode = bundle.getString("shop_car_brand_code");
				carCode = bundle.getString("shop_car_type_code");
				brandBtn.setText(brand+"-"+car);
			}
			// Bundle.getInt returns 0 for a missing key, so a result without a list type selects
			// index 0.
			if(bundle.getInt("shop_search_list_type")>-1){
				listType = bundle.getInt("shop_search_list_type");
				typeBtn.setText(arListType[listType]);
			}
			if(bdMap!=null){
				// Removes the old markers and any open info window before the refetch adds the new
				// outlets.
				bdMap.clear();
			}
			
			getSearchListData();
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Province and city come again from the launch intent, while the search centres on the current
	 * position with the chosen listType.
	 */
	private void getSearchListData() {
		provinceId= getIntent().getIntExtra("shop_province_id", 443);
		cityId = getIntent().getIntExtra("shop_city_id", 451);
		Log.i("demo:provinceId", ""+provinceId);
		Log.i("demo:cityId", ""+cityId);
		Log.i("demo:brandCode", ""+brandCode);
		Log.i("demo:carCode", ""+carCode);
		Log.i("demo:listType", ""+listType);
		
		// The request is built from listType, the current position and the radius constant from
		// Contants; the arguments 1 and 15 are passed unchanged.
		ShopNearlyUtil shopNearlyUtil = new ShopNearlyUtil(this, this, listType, LocationUtil.getCurrentLatLng(), Contants.OUTLET_RADIUS, 1, 15);
		shopNearlyUtil.getNearlyShop();
	}

	
	
	@Override
	public void otherViewClick(View view) {
		int id = view.getId();
		switch (id) {
		// Returns the current filters and window mode to the caller with RESULT_FIRST_USER and
		// closes this screen.
		case R.id.helper_icon:
			Intent preIntent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putInt("shop_search_list_type", listType);
			bundle.putString("shop_window_mode", windowMode);
			bundle.putString("shop_car_brand", brand);
			bundle.putString("shop_car_type", car);
			bundle.putString("shop_car_brand_code", brandCode);
			bundle.putString("shop_car_type_code", carCode);
			preIntent.putExtras(bundle);
			setResult(Activity.RESULT_FIRST_USER, preIntent);
			finish();
			break;
		case R.id.send_sos_btn:
			// Opens the call sheet for the outlet and sends a help request; the tag holds the
			// outlet id set in getInfoWindow.
			callHandler(currentOutletData.getTel());
			sendSOSHandler((int) view.getTag());
			break;
		case R.id.call_cancel_btn:
		// Tapping cancel or the frame around the call sheet hides it.
		case R.id.shop_search_call_frame:
			callFrame.setVisibility(View.GONE);
			break;
		// Both filter buttons open the same selector and differ only in the list-type extra; the
		// answer returns in onActivityResult.
		case R.id.shop_map_brand_car_btn:
			Intent intent = new Intent(this,ShopConditionSelectActivity.class);
			intent.putExtra("shop_condition_list_type", "shop_condition_car_list");
			setConditionInfo(intent);
			break;
		case R.id.shop_map_type_btn:
			intent = new Intent(this,ShopConditionSelectActivity.class);
			intent.putExtra("shop_condition_list_type", "shop_condition_service_type_list");
			setConditionInfo(intent);
			break;
		case R.id.locate_btn:
			if(locationUtil!=null){
				locationUtil.locate(LocationUtil.getCurrentLatLng());
			}
			break;
		case R.id.info_window_btn0:
			callHandler(currentOutletData.getTel());
			break;
		case R.id.info_window_btn1:
			double endLatitude = currentOutletData.getLatitude();
			double endLongitude = currentOutletData.getLongitude();
			LatLng endLatLng = new LatLng(endLatitude,endLongitude);
			ShopGpsUtil gpsUtil = new ShopGpsUtil();
			// The tag holds the company name that getInfoWindow set on this button.
			gpsUtil.go(this, LocationUtil.getCurrentLatLng(), endLatLng, (String) view.getTag());
			break;
		case R.id.info_window_btn2:
			// The tag holds the marker index, which infoBundle uses to read the outlet from the
			// shared list.
			int index = (int) view.getTag();
			infoBundle(index);
			break;
		case R.id.info_window_btn3:
			ShopHelpUtil.shopData = currentOutletData;
			ShopHelpUtil.help(this, listType);
			break;
		case R.id.this_tel_num:
		case R.id.second_tel_num:
		// Each of these views carries the number to dial as its tag, set in callHandler.
		case R.id.call_btn:
			ShopCallUtil.call(this, (String) view.getTag());
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Passes the current region and list type to the selector; request code 0 is what
	 * onActivityResult receives.
	 */
	private void setConditionInfo(Intent intent) {
		intent.putExtra("shop_province_id", provinceId);
		intent.putExtra("shop_city_id", cityId);
		intent.putExtra("shop_search_list_type", listType);
		intent.putExtra("shop_map_location_mode", "shop_map_location_mode");
		startActivityForResult(intent, 0);
	}
	
	
	
	
	/**
	 * Fills the call sheet for a number string split on single spaces; for example, "111 222"
	 * shows 222 in the upper field and 111 in the lower, both tappable, and hides the call button.
	 * A single number shows it beside a prompt with an explicit call button. Parts after the
	 * second are not shown, and the call button's tag is always the whole string.
	 */
	public void callHandler(String num) {
		callFrame.setVisibility(View.VISIBLE);
    	TextView callBtn = (TextView) findViewById(R.id.call_btn);
    	TextView cancelBtn = (TextView) findViewById(R.id.call_cancel_btn);
    	TextView teltxt = (TextView) findViewById(R.id.this_tel_num);
    	TextView secTelTxt = (TextView) findViewById(R.id.second_tel_num);
    	TextView callTitle =(TextView) findViewById(R.id.call_title);
    	View spaceView = findViewById(R.id.call_frame_space);
		
		String[] arPhone = num.split(" ");
		if(arPhone.length>1){
			teltxt.setText(arPhone[1]);
			secTelTxt.setText(arPhone[0]);
			
			teltxt.setTag(arPhone[1]);
			secTelTxt.setTag(arPhone[0]);
			
			teltxt.setBackgroundResource(R.drawable.normal_btn_highlight);
			secTelTxt.setBackgroundResource(R.drawable.normal_btn_highlight);
			
			teltxt.setOnClickListener(this);
			secTelTxt.setOnClickListener(this);
			
			spaceView.setVisibility(View.GONE);
			callBtn.setVisibility(View.GONE);
			callTitle.setVisibility(View.VISIBLE);
		}else{
			teltxt.setText(num);
			secTelTxt.setText(getString(R.string.shop_call_ask));
			
			// Stops the two number fields from dialling in the single-number layout, where only
			// the call button dials.
			teltxt.setClickable(false);
			secTelTxt.setClickable(false);
			
			teltxt.setBackgroundResource(0);
			secTelTxt.setBackgroundResource(0);
			
			spaceView.setVisibility(View.VISIBLE);
			callBtn.setVisibility(View.VISIBLE);
			callTitle.setVisibility(View.GONE);
		}
		
		callBtn.setTag(num);
		callBtn.setOnClickListener(this);
    	cancelBtn.setOnClickListener(this);
    	callFrame.setOnClickListener(this);
	}
	
	
	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	
	@Override
	public int setActivityMenu() { 
		return 0;
	}
	
	
	
	/**
	 * Inflates the popup for one outlet and also records that outlet in currentOutletData as a
	 * side effect. The button row follows the same rule as the local frame. Buttons
	 * info_window_btn0 to info_window_btn3 are found by resource name, so the layout must define
	 * all four ids.
	 */
	private View getInfoWindow(Marker marker,ShopSearchData data,int index){
		View window = LayoutInflater.from(this).inflate(R.layout.map_location_msg, null);
		LinearLayout firstBtns = (LinearLayout) window.findViewById(R.id.shop_list_first_btns);
		LinearLayout secBtns = (LinearLayout) window.findViewById(R.id.shop_list_second_btns);
		TextView company = (TextView) window.findViewById(R.id.info_window_company_name);
		TextView address = (TextView) window.findViewById(R.id.info_window_address);
		if(windowMode.equals("shop_window_service_mode") && listType==1){
			firstBtns.setVisibility(View.GONE);
			secBtns.setVisibility(View.VISIBLE);
		}else{
			firstBtns.setVisibility(View.VISIBLE);
			secBtns.setVisibility(View.GONE);
		}
		
		TextView sendSOSBtn = (TextView) secBtns.findViewById(R.id.send_sos_btn);
		sendSOSBtn.setTag(data.getId());
		sendSOSBtn.setOnClickListener(this);
		
		System.out.println("from shopMapACT::getCompanyName()::" + data.getCompanyName());
		System.out.println("from shopMapACT::companycompanycompany::" + company);
		
		company.setText(data.getCompanyName());
		address.setText(data.getAddress());
		for (int i = 0; i < 4; i++) {
			TextView btn = (TextView) window.findViewById(getResources().getIdentifier("info_window_btn"+i, "id", getPackageName()));
			btn.setOnClickListener(this);
			// Button 1 carries the company name and button 2 the marker index for the click
			// handler.
			if(i==1){
				btn.setTag(company.getText());
			}
			if(i==2){
				btn.setTag(index);
			}
			View space1 = window.findViewById(R.id.info_window_space1);
			View space2 = window.findViewById(R.id.info_window_space2);
			View space = window.findViewById(R.id.info_window_space);
			LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
			// listType 0 hides button 3 and widens the spacer to weight 0.5; 1 hides button 2; 2
			// hides buttons 2 and 3; any other value shows all four.
			switch (listType) {
			case 0:
				spaceLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f);
				if(i==3){
					space2.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
				}
				break;
			case 1:
				if(i==2){
					space1.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(i==2 || i==3){
					space1.setVisibility(View.GONE);
					space2.setVisibility(View.GONE);
					btn.setVisibility(View.GONE);
				}
				break;
			}
			space.setLayoutParams(spaceLp);
		}
		currentOutletData = data;
		return window;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		
		int len = arMarkers.size();
		for (int i = 0; i < len; i++) {
			Marker targetMarker = arMarkers.get(i);
			if(marker==targetMarker){
				LatLng markerPosition = marker.getPosition();
				System.out.println("from shopMapACT::index::" + i);
				System.out.println("from shopMapACT::markerPosition::" + markerPosition.latitude + "," + markerPosition.longitude);
				
				if(LocationUtil.arNearlyOutlet!=null){
					// The popup sits at the marker's position with a fixed vertical offset; the
					// outlet is looked up by the same index as the marker.
					infoWindow = new InfoWindow(getInfoWindow(marker,LocationUtil.arNearlyOutlet.get(i), i), markerPosition, -100-7);
				}
				
				if(bdMap != null){
					bdMap.showInfoWindow(infoWindow);
				}
				
				locationUtil.locate(markerPosition);
			}
		}
		
		return false;
	}


	private void sendSOSHandler(int outletId) {
		// Sends the address currently shown on screen along with the id of the chosen outlet.
		ShopHelpUtil.sendHelp(this, this, (String) currentAddressTxt.getText(), outletId);
	}
	
	/**
	 * Forwards the region extras from the launch intent, the chosen car and the outlet's name and
	 * code to the booking screen.
	 */
	private void infoBundle(int index) {
		Intent intent = new Intent(this, BookCarOnlineMsg.class);
		String province = getIntent().getStringExtra("shop_province");
		String city = getIntent().getStringExtra("shop_city");
		String provinceCode = getIntent().getStringExtra("shop_province_code");
		String cityCode = getIntent().getStringExtra("shop_city_code");
		intent.putExtra("shop_province", province);
		intent.putExtra("shop_city", city);
		intent.putExtra("shop_province_code", provinceCode);
		intent.putExtra("shop_city_code", cityCode);
		intent.putExtra("shop_car_brand", brand);
		intent.putExtra("shop_car_type", car);
		intent.putExtra("shop_car_brand_code", brandCode);
		intent.putExtra("shop_car_type_code", carCode);
		intent.putExtra("shop_outlet_name", LocationUtil.arNearlyOutlet.get(index).getCompanyName());
		if("2".equals("2")){
			intent.putExtra("shop_outlet_qka5_code", LocationUtil.arNearlyOutlet.get(index).getQka5Code());
		}
		if("2".equals("3")){
			intent.putExtra("shop_outlet_qka5_code", LocationUtil.arNearlyOutlet.get(index).getDealerCode());
		}
		
		Log.i("demo3:provinceCode", ""+provinceCode);
		Log.i("demo3:cityCode", ""+cityCode);
		Log.i("demo3:brandCode", ""+brandCode);
		Log.i("demo3:carCode", ""+carCode);
		Log.i("demo3:brand", ""+brand);
		Log.i("demo3:car", ""+car);
		Log.i("demo3:province", ""+province);
		Log.i("demo3:city", ""+city);
		startActivity(intent);
	}

	
	
	@Override
	public void shopInit(ArrayList<ShopConditionData> groupList,ArrayList<List<ShopConditionData>> itemList) {
		
	}


	@Override
	public void shopInit(ArrayList<ShopSearchData> groupList) {
		LocationUtil.arNearlyOutlet = groupList;
		if(locationUtil!=null){
			locationUtil.stopLocationClient();
		}
		locationUtil = new LocationUtil(this,mapView,this);
	}


	@Override
	public void dataUpdated(boolean value) {
		
	}


	@Override
	public void onTouch(MotionEvent motionEvent) {
		if(bdMap!=null){
			bdMap.hideInfoWindow();
		}
	}
	
	
	@Override
	public void destroy() {
		super.destroy();
		
		locationUtil.stopLocationClient();
    	locationUtil = null;
		
		bdMap.setMyLocationEnabled(false);
		bdMap = null;
		
		mapView.onDestroy();
		mapView = null;
		
		infoWindow = null;
	}
	
}
