/*
 * Shows a list of service outlets, either found by a user-chosen area, car and outlet type or
 * found near the device's current position. onCreate reads the window mode, list type and car
 * extras and shows a loading indicator. It then builds LocationUtil with the activity passed in
 * both roles. When locationIsReady fires, the position and address are stored and AreaAndCarInfo
 * is started. Its AreaAndCarListComplete callback copies area and car data from the base
 * application and requests either the normal or the nearby list, and shopInit binds the returned
 * rows and re-enables the buttons. Condition buttons open ShopConditionSelectActivity for a
 * result, and the area, car, code and listType fields form the shared state that every request,
 * label and outgoing Intent reads.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.ShopSearchListAdapter;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.inf.IAreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.ui.Loading;
import com.weldaria.jac.apps.lighttruck.utils.AreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopCallUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopListUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopNearlyUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the list's group-expand listener plus the location and area/car callback interfaces,
 * so the location helper, the info helper and the list can all report back to this activity.
 */
public class ShopSearchActivity extends NativeBaseActivity implements ExpandableListView.OnGroupExpandListener,ILocationInterface,IAreaAndCarInfo
{

	private LocationUtil locationUtil;
	/**
	 * Set only in locationIsReady, so getNearlyListData and setShopDistanceHandler depend on the
	 * location callback having run first.
	 */
	private LatLng localLatlng;

	@ViewInject(R.id.shop_search_call_frame)
	private RelativeLayout callDemandFrame;         //拨打电话选择弹框

	@ViewInject(R.id.shop_search_listview)
	private ExpandableListView searchListview;   //列表控件
	private ShopSearchListAdapter  searchListAdapter;  //列表的Adapter
	@ViewInject(R.id.shop_search_frame)
	private LinearLayout searchConditionFrame;    //显示查找条件的布局
	@ViewInject(R.id.shop_nearly_shop_btn)
	private LinearLayout nearlyShopBtn;    //查看附近网点按钮

    /**
     * Compared against "shop_window_nearly_mode", "shop_window_service_mode" and
     * "shop_window_normal_mode"; it is null when the extra is absent, and topbarInit and
     * checkWindowModeHandler test for null before comparing.
     */
    private String windowMode; //打开的窗口的模式   :   1,正常模式,用户自己搜索网点 , 2,查询附近的网点或者维修服务网点(有系统自动定位)

	@ViewInject(R.id.shop_search_condition_display0)
	private TextView    displayCondition0;  //显示搜索条件的文本控件
    @ViewInject(R.id.shop_search_condition_display1)
    private TextView    displayCondition1;  //显示搜索条件的文本控件
    @ViewInject(R.id.shop_search_condition_display2)
    private TextView    displayCondition2;  //显示搜索条件的文本控件
    @ViewInject(R.id.shop_search_condition_display3)
    private TextView    displayCondition3;  //显示搜索条件的文本控件

    @ViewInject(R.id.shop_search_condition_btn0)
    private TextView    searchConditionBtn0;
    @ViewInject(R.id.shop_search_condition_btn1)
    private TextView    searchConditionBtn1;
    @ViewInject(R.id.shop_search_condition_btn2)
    private TextView    searchConditionBtn2;
    @ViewInject(R.id.shop_search_btn)
    private TextView    searchConditionBtn;      //搜索按钮

    private AnimationSet  searchConditionHideFrameAnimate;   //隐藏搜索条件布局的动画
    private AnimationSet  searchConditionShowFrameAnimate;   //显示搜索条件布局的动画

	/**
	 * Replaced as a whole by shopInit; the map button hands it on, and infoBundle reads rows from
	 * it by adapter index.
	 */
	private List<ShopSearchData> groupList = new ArrayList<>();  //请求下来的列表
	private Intent  preIntent ;
    /**
     * Defaults to -1 when the extra is missing; shopType uses it as a position in the
     * shop_service_type string array, so it must match an entry there.
     */
    private int listType = -1;

    /**
     * Holds "province city" joined by one space, built in checkConditionHandler or returned by the
     * condition screen; infoBundle splits it on that space.
     */
    private String area;
    private String province;
    private String city;
    /**
     * The numeric province and city ids feed ShopListUtil, while the string codes are only
     * forwarded to other screens.
     */
    private int provinceId;
    private String provinceCode;    //这里的省份Id,是用来发送请求请求的id
    private String cityCode;
    private int cityId;        //这里的城市Id,是用来发送请求的城市的id,不是地图定位的城市id

    private String brand;
    private String car;
    private String brandCode;
    private String carCode;

    private Loading loading;

    @ViewInject(R.id.shop_service_current_address_txt)
    TextView  curAddress;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_search);
		// The extras are read before topbarInit and checkWindowModeHandler because both branch on
		// windowMode.
		preIntent = getIntent();
		listType = preIntent.getIntExtra("shop_search_list_type",-1);
		windowMode = preIntent.getStringExtra("shop_window_mode");
        brand = preIntent.getStringExtra("shop_car_brand");
        car = preIntent.getStringExtra("shop_car_type");
        brandCode = preIntent.getStringExtra("shop_car_brand_code");
        carCode = preIntent.getStringExtra("shop_car_type_code");

        // The loading indicator stays visible until shopInit hides it, once the first list has
        // arrived.
        loading = new Loading(this);
        loading.show();
        topbarInit();
		shopSearchInit();

		checkWindowModeHandler();

        // Created after all views are set up, because its locationIsReady callback writes
        // curAddress and starts the rest of the loading chain.
        locationUtil = new LocationUtil(ShopSearchActivity.this,this);


	}

	//头部标题初始化
	private void topbarInit()
	{
        // Only the nearby and service modes get the locate icon; it stays unclickable until
        // shopInit has data to show on the map.
        if(windowMode!=null&&(windowMode.equals("shop_window_nearly_mode") || windowMode.equals("shop_window_service_mode")))
		{
			getIconButton().setImageResource(R.mipmap.topbar_locate_btn);
			getIconButton().setTag(specRightIcon);
			getIconButton().setOnClickListener(this);
            getIconButton().setClickable(false);
		}
	}

	private void shopSearchInit()
	{
		LinearLayout   searchConditionHideBtn = (LinearLayout) findViewById(R.id.shop_search_condition_hide_btn);
		TextView   searchConditionActionBtn = (TextView) findViewById(R.id.shop_search_condition_btn3);

		View  searchConditionFrameBlankArea = findViewById(R.id.shop_search_frame_blank_area);

		searchConditionBtn.setOnClickListener(this);
        // Kept unclickable until shopInit runs, so the condition panel can't open before the first
        // list arrives.
        searchConditionBtn.setClickable(false);
		searchConditionHideBtn.setOnClickListener(this);
		nearlyShopBtn.setOnClickListener(this);

        searchConditionBtn0.setOnClickListener(this);
        searchConditionBtn1.setOnClickListener(this);
        searchConditionBtn2.setOnClickListener(this);
		searchConditionActionBtn.setOnClickListener(this);
		searchConditionFrameBlankArea.setOnClickListener(this);

		searchConditionFrameActionInit();   //搜索条件布局的弹出隐藏动画初始化

	}

	@Override
	public void shopInit(ArrayList<ShopSearchData> groupList)
	{
		// The adapter is handed the activity, the list, listType, windowMode and the address text
		// as it stands now, which locationIsReady has already filled.
		this.groupList = groupList;
		searchListAdapter = new ShopSearchListAdapter(ShopSearchActivity.this,this,this.groupList,listType,windowMode,this,(String)curAddress.getText());


		searchListview.setGroupIndicator(null);
		searchListview.setAdapter(searchListAdapter);
		searchListview.setDivider(null);
		searchListview.setChildDivider(null);
		// Lets onGroupExpand keep only one group open at a time.
		searchListview.setOnGroupExpandListener(this);
        getIconButton().setClickable(true);
        searchConditionBtn.setClickable(true);


        loading.hide();
	}

	//定位返回回来的方法
	@Override
	public void locationIsReady()
	{
		// Read through the static getter; the address shown next comes from the same LocationUtil
		// instance.
		localLatlng = LocationUtil.getCurrentLatLng();
        System.out.println("localLatlnglocalLatlnglocalLatlnglocalLatlng:::::"+localLatlng.latitude+","+localLatlng.longitude);
		curAddress.setText(locationUtil.getCurrentAddress());
        // Continues the chain: AreaAndCarInfo is given this activity and later calls back into
        // AreaAndCarListComplete.
        AreaAndCarInfo areaAndCarInfo = new AreaAndCarInfo(ShopSearchActivity.this,this);
        areaAndCarInfo.getInfoList();


	}

    //设置网点距离的方法
    private void setShopDistanceHandler()
    {
        // Builds a new list holding the same row objects, each given a distance string measured
        // from localLatlng to its own coordinates, and then swaps it in as groupList.
        int len = groupList.size();
        ArrayList<ShopSearchData> tempList = new ArrayList<>();
        for(int i=0;i<len;i++)
        {
            ShopSearchData item = groupList.get(i);
            double latitude = item.getLatitude();
            double longitude = item.getLongitude();

            LatLng endLatlng = new LatLng(latitude,longitude);
            String distance = locationUtil.getDistance(localLatlng,endLatlng);
            item.setDistance(distance);
            tempList.add(item);
        }

        groupList = tempList;

    }


	//获取正常搜索列表的数据
	private void  getSearchListData()
	{

		// The normal search sends the brand and car codes plus the numeric province and city ids,
		// along with listType.
		ShopListUtil shopListUtil = new ShopListUtil(ShopSearchActivity.this,this,brandCode,carCode,provinceId,cityId,listType);
		shopListUtil.getSearchList();

	}

    //获取附近网点的列表
	private void getNearlyListData()
	{
		// The nearby search is centred on localLatlng and uses the shared radius constant from
		// Contants.
		ShopNearlyUtil shopNearlyUtil = new ShopNearlyUtil(this,this,listType,localLatlng,Contants.OUTLET_RADIUS,1,15);
		shopNearlyUtil.getNearlyShop();
	}


	//返回网点类型名称的方法,根据网点的类型id,在数组中取得网点的类型名称
	private String shopType()
	{
		String [] ar = getResources().getStringArray(R.array.shop_service_type);
		// For example, listType 2 returns the third string in shop_service_type.
		return ar[listType];
	}



	//根据数据搜索窗口的状态来改变文字和控件的隐藏显示状态
	private void checkWindowModeHandler()
	{

		// Only the nearby mode reads this flag: true plays the show animation for the condition
		// panel, and false runs the hide path.
		boolean needShowList = preIntent.getBooleanExtra("shop_need_expand_list",false);

		if(windowMode != null)
		{
			switch(windowMode)
			{
				// In the nearby mode the area comes from the device location, so the nearby button
				// and the area condition button are hidden.
				case "shop_window_nearly_mode":
					getActionBarTextView().setText(getString(R.string.shop_title_nearly_shop));
					nearlyShopBtn.setVisibility(View.GONE);
					searchConditionBtn0.setVisibility(View.GONE);
					hideTopCondition();
					if(needShowList)
					{
                        showHideSearchConditionFrame("show");
					}else
					{
                        showHideSearchConditionFrame("hide");
					}

					break;
				// Same as the nearby mode, but the outlet-type button is also hidden; INVISIBLE
				// keeps the type label's space in the layout while GONE removes the buttons.
				case "shop_window_service_mode":   //维修服务网点模式,和附近网点模式一样,只是点击附近网点的时候,传入的网点类型是维修服务类型
					getActionBarTextView().setText(getString(R.string.shop_title_nearly_shop));
					nearlyShopBtn.setVisibility(View.GONE);
					searchConditionBtn0.setVisibility(View.GONE);
					searchConditionBtn2.setVisibility(View.GONE);

					displayCondition3.setVisibility(View.INVISIBLE);

					hideTopCondition();
					break;
				// Any other non-null mode, the normal mode included, gets the search title and
				// keeps every control.
				default:
					getActionBarTextView().setText(getString(R.string.shop_title_search_shop));
					break;
			}
		}

	}

	//隐藏顶部查看条件的布局,隐藏之后,搜索条件布局铺满屏幕,需要重新为它布局
	private void hideTopCondition()
	{
		LinearLayout conditionDisplayFrame = (LinearLayout)findViewById(R.id.shop_display_condition_frame);
		// A zero height with weight 0.5 lets the parent LinearLayout size this frame by weight
		// once the area label is gone.
		LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,0,0.5f);//权重占一半
		conditionDisplayFrame.setLayoutParams(lp);
		displayCondition0.setVisibility(View.GONE);

	}

	//判断列表请求需要的条件,是否已经获取,若未获取,需要获取的方法,直接获取好放去baseApplication中
	private void checkConditionHandler()
	{
		AreaAndCarInfo areaAndCarInfo = new AreaAndCarInfo(ShopSearchActivity.this,this);
		// The province and city from the location are checked first, then the car; the values read
		// next from the base application are the ones these checks leave there.
		areaAndCarInfo.checkArea(locationUtil.getCurrentProvince(),locationUtil.getCurrentCity());

		areaAndCarInfo.checkCar();

        province =getBaseApplication().getProvince();
        provinceId = getBaseApplication().getProvinceId();
        provinceCode = getBaseApplication().getProvinceCode();
        cityCode = getBaseApplication().getCityCode();

        city =getBaseApplication().getCity();
        cityId =getBaseApplication().getCityId();
        brand = getBaseApplication().getBrand();
        brandCode = getBaseApplication().getBrandCode();
        car = getBaseApplication().getCar();
        carCode = getBaseApplication().getCarCode();

        // For example, province "P" and city "C" give area "P C", the form infoBundle later
        // splits.
        area = province+" "+city;

	}

	//findviewByid的控件的点击事件
	@Override
	public void otherViewClick(View v)
	{
		int id = v.getId();

		// All three Intents are built on every click, but each case uses at most one of them.
		Intent  shopSearchIntent = new Intent(ShopSearchActivity.this,ShopSearchActivity.class);
		Intent  shopConditionIntent = new Intent(ShopSearchActivity.this,ShopConditionSelectActivity.class);
		Intent  shopMapIntent = new Intent(ShopSearchActivity.this,ShopMapActivity.class);

		switch(id)
		{
			case R.id.helper_icon:

				// The map opens only outside the normal mode and with at least one row; the rows
				// travel through the static LocationUtil.arNearlyOutlet field, not through the
				// bundle.
				if(!windowMode.equals("shop_window_normal_mode")&&groupList.size()!=0)
				{
					Bundle bundle = new Bundle();
                    bundle.putInt("shop_search_list_type",listType);   //必要的参数
					bundle.putString("shop_map_location_mode","shop_map_nearly");
					bundle.putString("shop_window_mode",windowMode);  //必要的参数

                    bundle.putString("shop_car_brand",brand);    //必要的参数
                    bundle.putString("shop_car_type",car);    //必要的参数
                    bundle.putString("shop_car_brand_code",brandCode);
                    bundle.putString("shop_car_type_code",carCode);
                    bundle.putString("shop_province_code",provinceCode);   //必要的参数
                    bundle.putInt("shop_province_id",provinceId);   //必要的参数
                    bundle.putInt("shop_city_id",cityId);

                    bundle.putString("shop_city_code",cityCode);
                    bundle.putString("shop_province",province);
                    bundle.putString("shop_city",city);
                    LocationUtil.arNearlyOutlet = groupList;   //当前设置附近的网点数据,对象和地址数据传递
					shopMapIntent.putExtras(bundle);
					// Request code 0 is shared with the condition screen, so onActivityResult
					// tells the two apart only by resultCode.
					startActivityForResult(shopMapIntent,0);
				}
				break;
			// Tapping the dimmed frame itself or the cancel button closes the call chooser;
			// callHandler registers both listeners.
			case R.id.shop_search_call_frame:
			case R.id.call_cancel_btn:
				callDemandFrame.setVisibility(View.GONE);
				break;
			case R.id.shop_search_btn:
				showHideSearchConditionFrame("show");
				break;
			case R.id.shop_nearly_shop_btn:
				// Opens a fresh instance of this activity in the nearby mode carrying only the
				// mode and listType, so that instance starts with null car extras.
				shopSearchIntent.putExtra("shop_window_mode","shop_window_nearly_mode");
				shopSearchIntent.putExtra("shop_search_list_type",listType); //因为直接是查询附近的网点,这里需要携带网点类型参数
				startActivity(shopSearchIntent);
				break;
            case R.id.shop_search_condition_btn0:
                String conditionType = "shop_condition_area_list";
                goToShopConditionAct(shopConditionIntent, conditionType); //跳转到条件选择框
                break;
            case R.id.shop_search_condition_btn1:
                conditionType = "shop_condition_car_list";
                goToShopConditionAct(shopConditionIntent, conditionType); //跳转到条件选择框
                break;
            case R.id.shop_search_condition_btn2:   //网点类型
                conditionType = "shop_condition_service_type_list";
                goToShopConditionAct(shopConditionIntent, conditionType); //跳转到条件选择框
                break;
			case R.id.shop_search_condition_btn3:
                // Depending on the mode, runs the normal search or the nearby search, and then
                // hides the panel in either case.
                if(area!=null||car!=null||shopType()!=null)
                {
                    if(windowMode.equals("shop_window_normal_mode"))
                    {
                        getSearchListData();
                    }else
                    {
                        getNearlyListData();
                    }
                }

				showHideSearchConditionFrame("hide");
				break;
			case R.id.shop_search_condition_hide_btn:
			case R.id.shop_search_frame_blank_area:
				showHideSearchConditionFrame("hide");
				break;
			case R.id.second_tel_num:
			case R.id.this_tel_num:
			case R.id.call_btn:
				// Each phone view's tag holds the number to dial, set in callHandler.
				ShopCallUtil.call(this,(String)v.getTag());
				break;
			default:break;
		}

	}

	//显示或隐藏搜索条件布局的动画方法
	private void showHideSearchConditionFrame(String action)
	{

		// Any value other than "show" takes the hide path.
		if(action.equals("show"))
		{
			searchConditionFrame.startAnimation(searchConditionShowFrameAnimate);
			searchListview.setClickable(false);
            getIconButton().setClickable(false);    //旁边的定位按钮不能点击

			searchConditionFrame.setVisibility(View.VISIBLE);

		}else
		{
			searchConditionFrame.startAnimation(searchConditionHideFrameAnimate);
            searchListview.setClickable(true);
            getIconButton().setClickable(true);

			searchConditionFrame.setVisibility(View.GONE);
            // Hiding also rewrites the condition button labels from the current fields, which
            // drops labels that no longer match them.
            searchDisplayCondition(false);  //恢复首次进入AC的条件

		}
	}

	//显示拨打电话选择的弹出框,及其初始化方法
	public void callHandler(String num)
	{

		callDemandFrame.setVisibility(View.VISIBLE);

		TextView  callBtn = (TextView)findViewById(R.id.call_btn);
		TextView  cancelBtn = (TextView)findViewById(R.id.call_cancel_btn);
		TextView  teltxt = (TextView)findViewById(R.id.this_tel_num);
		TextView  secTelTxt = (TextView)findViewById(R.id.second_tel_num);

		TextView callTitle = (TextView)findViewById(R.id.call_title);

		View  spaceView = findViewById(R.id.call_frame_space);


		// Splits on single spaces: "111 222" gives two tappable rows, with "222" on top and "111"
		// below, each tagged with its own number, and the separate call button is hidden; "111"
		// gives one number, a prompt and the call button.
		String [] arPhone = num.split(" ");

		if(arPhone.length > 1)  //最少分离2次就可以出现两个电话号码了,否则是一个
		{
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
			secTelTxt.setText(getString(R.string.shop_call_ask));   //固定的提示字格式
			teltxt.setClickable(false);
			secTelTxt.setClickable(false);
			teltxt.setBackgroundResource(0);
			secTelTxt.setBackgroundResource(0);
			spaceView.setVisibility(View.VISIBLE);
			callBtn.setVisibility(View.VISIBLE);
			callTitle.setVisibility(View.GONE);
		}
		// Set in both branches; the call button is only visible in the single-number case, where
		// the tag is the whole string.
		callBtn.setTag(num);
		callBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		callDemandFrame.setOnClickListener(this);

	}

    //点击条件按钮,跳转到选择条件窗口的方法
    private void goToShopConditionAct(Intent  shopConditionIntent,String conditionType)
    {
        // Carries the current conditions so the selection screen starts from them; the expand flag
        // is always true here.
        Bundle  paramsBag = new Bundle();
        paramsBag.putString("shop_condition_list_type", conditionType);
        paramsBag.putBoolean("shop_need_expand_list", true);
        paramsBag.putString("shop_city_and_province",area );   //当前的查询条件

        paramsBag.putString("shop_car_brand",brand);    //必要的参数
        paramsBag.putString("shop_car_type",car);    //必要的参数
        paramsBag.putString("shop_car_brand_code",brandCode);
        paramsBag.putString("shop_car_type_code",carCode);

        paramsBag.putInt("shop_search_list_type",listType);
        paramsBag.putInt("shop_province_id",provinceId);   //必要的参数
        paramsBag.putInt("shop_city_id",cityId);
        paramsBag.putString("shop_province_code",provinceCode);
        paramsBag.putString("shop_city_code",cityCode);
        shopConditionIntent.putExtras(paramsBag);

        startActivityForResult(shopConditionIntent,0);
    }




    /**
     * 别的Activity返回过来时,根据返回码读取返回的搜索条件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Bundle bundle;
		// Switches on resultCode, because every launch uses request code 0; RESULT_OK is -1, and
		// code 1 is a separate app-specific reply.
		switch (resultCode)
		{
			case 1:         //附近网点结果显示列表点击返回过来的数据
				// Code 1 updates only the car and the list type, keeps the area and region ids,
				// and immediately asks for the nearby list again.
				bundle = data.getExtras();
                brand = bundle.getString("shop_car_brand");    //必要的参数
                car = bundle.getString("shop_car_type");    //必要的参数
                brandCode = bundle.getString("shop_car_brand_code");
                carCode = bundle.getString("shop_car_type_code");
                listType = bundle.getInt("shop_search_list_type");
                displayConditionHandler();
                searchDisplayCondition(false); //恢复首次进入AC的条件
				getNearlyListData();              //获取附近的网点请求,参数从网点数据中取到
				break;
            case Activity.RESULT_OK:
                // RESULT_OK updates the area, car, type and region fields but sends no request, so
                // the list keeps its old rows until the next search.
                bundle = data.getExtras();
                area =  bundle.getString("shop_city_and_province");
                brand = bundle.getString("shop_car_brand");    //必要的参数
                car = bundle.getString("shop_car_type");    //必要的参数
                brandCode = bundle.getString("shop_car_brand_code");
                carCode = bundle.getString("shop_car_type_code");
                listType = bundle.getInt("shop_search_list_type");   //必要的参数
                provinceId = bundle.getInt("shop_province_id");
                cityId = bundle.getInt("shop_city_id");
                provinceCode = bundle.getString("shop_province_code");
                cityCode = bundle.getString("shop_city_code");

                Log.i("dev brandCode r", "" + brandCode);
                Log.i("dev carCode r", "" + carCode);
                Log.i("dev provinceId r", "" + provinceId);
                Log.i("dev cityId r", "" + cityId);
                Log.i("dev listType r", "" + listType);
                Log.i("dev provinceCode r", "" + provinceCode);
                Log.i("dev cityCode r", "" + cityCode);
                displayConditionHandler();  //设置搜索栏上显示的搜索条件
                searchDisplayCondition(false); //恢复首次进入AC的条件
                break;
			default:break;
		}
	}


    //显示搜索条件的搜索栏时,点击按钮返回的结果,显示附近的列表显示当前选中的搜索条件,城市是定位到的城市
    private void displayConditionHandler()
    {
        // The area label is only written when area is set, and the brand and model labels only
        // when both values are set; the type label is always rewritten.
        if(area!=null) //这个在定位成功和确认按钮后会有值
        {
            displayCondition0.setText(getString(R.string.shop_search_province_city_s_txt) + area);
        }

        if(brand!=null&&car!=null) //这两个值在第一次初始化判断时,和确认取得后才有值
        {
            displayCondition1.setText(getString(R.string.shop_search_brand_s_txt) + brand);
            displayCondition2.setText(getString(R.string.shop_search_car_style_s_txt) + car);
        }

        displayCondition3.setText(getString(R.string.shop_search_car_type_s_txt) + shopType());  //这个是列表界面可以改变类型Id得到的,用户第一次进来时,也可以查看不同类型的数据
    }

	//搜索显示条件,需要有这是为按钮的默认显示,和重置显示的按钮和列表上方的条件栏文字  这两个地方的文字,不需要有前面字母的那些空格,因为没有带中文前缀
    private void searchDisplayCondition(boolean isReset)
    {
        // Every call in this class passes false, so the labels follow the current fields rather
        // than the placeholder strings.
        if(isReset)
		{
			searchConditionBtn0.setText(getString(R.string.shop_search_province_city_txt));
			searchConditionBtn1.setText(getString(R.string.shop_search_brand_and_type_txt));
			searchConditionBtn2.setText(getString(R.string.shop_search_car_type_txt));
		}else
		{
			if(area!=null) //这个在定位成功后有值
			{
				// The two leading spaces pad the label text, because these labels carry no prefix
				// text.
				searchConditionBtn0.setText("  "+area);

			}

			if(brand!=null&&car!=null )
			{
		     	// For example, brand "X" and car "Y" produce "  X Y".
		     	searchConditionBtn1.setText("  " + brand+" "+car);
			}

			searchConditionBtn2.setText("  "+shopType()); //这个,可以查看是因为,用户点击了列表的类型有改变时,需要变换搜索条件的网点类型
		}
    }

	//搜索条件框隐藏和显示的动画实例化方法
	private void searchConditionFrameActionInit()
	{
		// Both the show and hide animations last 300 ms.
		int searchConditionBtnDuration = 300;

		//弹出搜索条件的动画
		searchConditionShowFrameAnimate = new AnimationSet(true);
		// The show animation starts 20% of the panel's own height above its place and slides down
		// while fading in; the hide set runs the reverse.
		TranslateAnimation translateShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,-0.2f,Animation.RELATIVE_TO_SELF,0);
		AlphaAnimation alphaShowAnimation = new AlphaAnimation(0.0f,1.0f);
		translateShowAnimation.setDuration(searchConditionBtnDuration);
		alphaShowAnimation.setDuration(searchConditionBtnDuration);
		searchConditionShowFrameAnimate.addAnimation(translateShowAnimation);
		searchConditionShowFrameAnimate.addAnimation(alphaShowAnimation);

		//收起搜索条件的动画
		searchConditionHideFrameAnimate = new AnimationSet(true);
		TranslateAnimation  translateHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.2f);
		AlphaAnimation alphaHideAnimation = new AlphaAnimation(1.0f,0.0f);
		translateHideAnimation.setDuration(searchConditionBtnDuration);
		alphaHideAnimation.setDuration(searchConditionBtnDuration);
		searchConditionHideFrameAnimate.addAnimation(translateHideAnimation);
		searchConditionHideFrameAnimate.addAnimation(alphaHideAnimation);

	}


	//是否使用特殊的actionbar
	@Override
	public boolean isHasSpecActionbar()
	{
		return false;
	}

	//设置Activity的菜单
	@Override
	public int setActivityMenu()
	{
		return R.menu.menu_shop_search;
	}


	//列表的组 被展开事件
	@Override
	public void onGroupExpand(int groupPosition)
	{
		// Works as an accordion: for example, expanding group 2 of 4 collapses groups 0, 1 and 3.
		int len = searchListAdapter.getGroupCount();

		for(int i=0;i<len;i++)
		{
			if(groupPosition!=i)//把其他已打开的组关闭
			{
				searchListview.collapseGroup(i);
			}
		}
	}

	/**
	 * Left empty; this screen takes no action on this callback.
	 */
	@Override
	public void shopInit(ArrayList<ShopConditionData> groupList, ArrayList<List<ShopConditionData>> itemList)
	{

	}

	/**
	 * Left empty; this screen ignores data-update notices.
	 */
	@Override
	public void dataUpdated(boolean value)
	{

	}

	@Override
	public void AreaAndCarListComplete() {
		// Must run before the request, because getSearchListData and getNearlyListData read the
		// fields that checkConditionHandler fills.
		checkConditionHandler();   //判断是否获取请求列表需要的车辆型号,还有所在城市  数据,没有就再次请求
        if(windowMode.equals("shop_window_normal_mode"))
        {
            getSearchListData();   //获取普通列表
        }else
        {
            getNearlyListData();  //获取默认半径范围之内的网点列表
        }

        // The labels are refreshed right after the request is sent, without waiting for its
        // result.
        searchDisplayCondition(false); //恢复首次进入AC的条件
        displayConditionHandler();  //设置搜索栏上显示的搜索条件
	}

    public void infoBundle(final int index) {

        Intent contactIntent =  new Intent(ShopSearchActivity.this ,BookCarOnlineMsg.class);

        // area needs at least one space, or arArea[1] is out of bounds; "P C" sends province "P"
        // and city "C".
        String [] arArea = area.split(" ");
        contactIntent.putExtra("shop_province",arArea[0]);   //必要的参数
        contactIntent.putExtra("shop_city",arArea[1]);       //必要的参数
        contactIntent.putExtra("shop_province_code",provinceCode);   //必要的参数
        contactIntent.putExtra("shop_city_code",cityCode);     //必要的参数

        contactIntent.putExtra("shop_car_brand",brand);
        contactIntent.putExtra("shop_car_type",car);
        contactIntent.putExtra("shop_car_brand_code",brandCode);
        contactIntent.putExtra("shop_car_type_code",carCode);
        // index must be a valid position in groupList, because the row is fetched directly by it.
        contactIntent.putExtra("shop_outlet_name", groupList.get(index).getCompanyName());

        // With OUTLETTYPE fixed at "2", the outlet code comes from getQka5Code.
        String OUTLETTYPE = "2";
        if("2".equals(OUTLETTYPE)){
            contactIntent.putExtra("shop_outlet_qka5_code", groupList.get(index).getQka5Code());
        }else if("3".equals(OUTLETTYPE)){
            contactIntent.putExtra("shop_outlet_qka5_code", groupList.get(index).getDealerCode());
        }

        startActivity(contactIntent);
    }


}
