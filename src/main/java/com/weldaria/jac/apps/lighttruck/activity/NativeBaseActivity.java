/*
 * Abstract base Activity that sets up each screen and routes its input. onCreate locks portrait,
 * hides the soft keyboard, registers with EventBus, builds the shared action bar, registers the
 * push terminal on first run and makes statistics send at app start; onStart then builds the
 * helper popup. setContentView makes this activity the click listener, and the focus listener for
 * EditText, on every leaf view with an id. Touches, clicks, focus changes and key presses first
 * dismiss that popup when it is showing, and only otherwise do their normal work. Subclasses
 * supply isHasSpecActionbar, otherViewClick and setActivityMenu, while network helpers share one
 * lazily created HttpRequestUtil.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.weldaria.aos.platform.activity.BaseActivity;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.aos.platform.ui.GIWebView;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.IndexHelperAdapter;
import com.weldaria.jac.apps.lighttruck.core.BaseHandler;
import com.weldaria.jac.apps.lighttruck.core.JacApplication;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.CarMessageCallBack;
import com.weldaria.jac.apps.lighttruck.http.TerminalCallBack;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.inf.MenuInf;
import com.weldaria.jac.apps.lighttruck.ui.Loading;
import com.weldaria.jac.apps.lighttruck.ui.PopWindowUtils;
import com.weldaria.jac.apps.lighttruck.utils.Client;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.socialize.controller.UMSocialService;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public abstract class NativeBaseActivity extends BaseActivity implements
        View.OnTouchListener, View.OnClickListener, MenuInf ,View.OnFocusChangeListener{

	/**
	 * Tag values for the action-bar back icon; onClick treats the icon as a back press only when
	 * its tag equals BACKNORMALTAG (2), which iniActionbar sets.
	 */
	public static final int BACKNORMALTAG = 2;
	public static final int BACKSPECTAG = 3;
	
	public static final String EXTRA_NAME = "PUT_EXTRA";
	
	public ActionBar actionBar;
	public boolean isRun = true;
	public boolean isStop = false;
	/**
	 * Copied from isHasSpecActionbar() in onCreate before iniActionbar reads it; when true, the
	 * common custom view and its listeners are not installed.
	 */
	public boolean hasSpecActionbar = false;

	public IndexHelperAdapter baseNativeAdapter;
	public PopupWindow popupWindow;
	public ListView popListView;
	/**
	 * Leaf view ids gathered by getAllChildId; nothing in this class clears it, so each
	 * setContentView call appends to the ids already held.
	 */
	private ArrayList<Integer> childList = new ArrayList<Integer>();
	/**
	 * Tag put on the helper icon; onClick opens the popup only when the icon's tag equals this
	 * value (0).
	 */
	public int normalleftIcon = 0;
	public int specRightIcon = 1;
	/**
	 * One third of the display height, set in onCreate; a 1920-pixel-high display gives 640.
	 */
	private int keyHeight;
	/**
	 * Item labels for the popup list, chosen in iniPopupWindow from one of three string arrays.
	 */
	public String[] mHelper_item_text;
	public BaseHandler baseHandler;
	private PopWindowUtils pop;
	/**
	 * When true, onStart skips iniPopupWindow, and iniPopupWindow uses the extra helper array if
	 * it is called.
	 */
	public boolean hasExtraHelpItem  = false;
	
	/**
	 * Ids read by the lazy getters getLocalListView and getmViewPager.
	 */
	private static final int LOCAL_LISTVIEW = R.id.local_listview;
	private static final int LOCAL_VIEWPAGER = R.id.local_viewpager;
	
	private ViewPager mViewPager;
	private FragmentManager fragmentManager;
	private ListView mListView;
	
	/**
	 * 友盟分享
	 */
	public com.umeng.socialize.controller.UMSocialService mController;
	
	/**
	 * Receives touches on ImageViews that onTouch does not consume for closing the popup; it must
	 * be set through setTouchCallBack before such a touch arrives.
	 */
	public interface OtherTouchEvent {
		public void touchOnCall(View v, MotionEvent event);
	}

	public OtherTouchEvent touchCallBack;
	
	public HttpRequestUtil httpRequestUtil;
	public Loading loading;
	
	/**
	 * Gets a BaseEvent holding this activity and the view after every click that did not just
	 * dismiss the popup.
	 */
	private BaseListener<Context, View> baseListener;
	boolean isFirst = false;
	PersonMessage personMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setBackKeyStatus(BACK_KEY_CLICK_NORMAL);
		// 注册this对象
		EventBus.getDefault().register(this);
		// 获取当前屏幕高度的三分之一
		keyHeight = getWindowManager().getDefaultDisplay().getHeight() / 3;
		// Must run before iniActionbar, which decides from this flag whether to install the common
		// custom view.
		hasSpecActionbar = isHasSpecActionbar();
  		iniActionbar();
		// Runs on every activity creation, but registPushToBg sends a request only when the
		// application marks a first execution.
		registPushToBg();
  		loading = new Loading(this);
  		//统计日志不延迟，应用启动时发送
  		StatService.setLogSenderDelayed(0);
  		// Together with the zero delay above, statistics logs are sent when the app starts instead
  		// of being delayed.
  		StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
	}

	@Override
	public void setContentView(int resId) {
		super.setContentView(resId);
		// A second, detached copy of the layout is inflated only to read its ids; listeners go
		// onto the live views found by findViewById.
		LayoutInflater inflater = LayoutInflater.from(this);
		ViewGroup vg = (ViewGroup) inflater.inflate(resId, null);
		// Containers are not collected, only leaf views with an id, so a click on a layout group
		// does not reach onClick through this loop.
		getAllChildId(vg);
		for (int i = 0; i < childList.size(); i++) {
			findViewById(childList.get(i)).setOnClickListener(this);
			if(findViewById(childList.get(i)) instanceof EditText){
				findViewById(childList.get(i)).setOnFocusChangeListener(this);
			}
		}
		// Runs after the content exists so that xUtils can resolve annotated view fields against
		// it.
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * 是否有自定义的actionBar
	 * @return
	 */
	public  abstract  boolean isHasSpecActionbar();
	
	
	/**
	 * Creates the handler on first use and returns the same instance on later calls.
	 */
	public BaseHandler getHandler() {
		if (baseHandler == null)
			baseHandler = new BaseHandler(this);
		return baseHandler;
	}

	@Override
	public void toHome() {
   
	}

	public ViewPager getmViewPager() {
		// Looks up the pager once and caches it in mViewPager.
		return mViewPager == null ? (mViewPager = (ViewPager) findViewById(LOCAL_VIEWPAGER)) : mViewPager;
	}
	
	protected void iniActionbar() {
		// getSupportActionBar returns null when the theme has no action bar, and then nothing
		// below runs.
		actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.actionbar_bg));
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			if (!hasSpecActionbar) {
				actionBar.setCustomView(R.layout.actionbar_common);
				actionBar.getCustomView().setOnTouchListener(this);
				ImageView helper = (ImageView) actionBar.getCustomView()
						.findViewById(R.id.helper_icon);
				ImageView back = (ImageView) actionBar.getCustomView()
						.findViewById(R.id.actionbar_back);
				// These tags match the checks in onClick: 0 opens the helper popup and 2 runs
				// onBackKeyClick.
				helper.setTag(normalleftIcon);
				back.setTag(BACKNORMALTAG);
				helper.setOnClickListener(this);
				back.setOnClickListener(this);
			}
		}
	}

	/**
	 * Relies on the custom view having an actionbar_name child, which the common layout installed
	 * by iniActionbar is expected to provide.
	 */
	public TextView getActionBarTextView() {
		return ((TextView) getBaseActionBar().getCustomView().findViewById(
				R.id.actionbar_name));
	}

	public ActionBar getBaseActionBar() {
		return actionBar;
	}

	/**
	 * 触摸时先关闭已打开的popupwindow
	 * 
	 * @return
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView im = null;
		if (v instanceof ImageView)
			im = (ImageView) v;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}else{
			if (im != null)
				touchCallBack.touchOnCall(v, event);
			else {
				if(v instanceof GIWebView)
					return false;
			}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides the menu group whose id the subclass returns; -1 means there is no group to hide.
		if (setMenuId() != -1)
			menu.setGroupVisible(setMenuId(), false);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * A click while the popup shows only dismisses it; any other click runs the fixed helper or
	 * back actions, then otherViewClick, then baseListener.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			
			if ((v.getId() == R.id.helper_icon
					&& (Integer) v.getTag() == normalleftIcon)) {
				// Offsets scale with the screen: on 1080x1920 the popup is shown at gravity RIGHT
				// with x = 1080/11 = 98 and y = -(1920*7/24) = -560.
				popupWindow.showAtLocation(v, Gravity.RIGHT, getScreenWidth()/11,
						-getScreenHeight() * 7 / 24);
			} else if (v.getId() == R.id.actionbar_back
					&& (Integer) v.getTag() == BACKNORMALTAG) {				
				onBackKeyClick();
			}
			// Called for every click that was not used to dismiss the popup, including the helper
			// and back icons, so subclasses see those clicks too.
			this.otherViewClick(v);

			if (baseListener != null)
				baseListener.onCall(new BaseEvent<>(this, v));
		}
	}

	/**
	 * 除了基本的设置view的监听并做一些操作，常用作基于不同的activity需设置不同的按钮监听方法
	 * 
	 * @param v
	 */
	public abstract void otherViewClick(View v);

	public void setTouchCallBack(OtherTouchEvent touchCallBack) {
		this.touchCallBack = touchCallBack;
	}
	
	/**
	 * 根基不同的activity设置不同的menu
	 */
	@Override
	public int setMenuId() {
		// Delegates to the subclass so that each activity chooses its own menu group.
		return setActivityMenu();
	}
	/**
	 * 根基不同的activity设置不同的menu
	 */
	public abstract int setActivityMenu();

	/**
	 * 初始化popupwindow或者弹框的行为
	 */
	public void iniPopupWindow() {
		// Creates the popup helper from the index_popwindow layout and takes its list view.
		pop = new PopWindowUtils(this, R.layout.index_popwindow); //打开窗口，打开的视图布局
		popListView = (ListView) pop.getPopView().findViewById(R.id.pop_list);
		//如果不是首页Activity的子视图
		if(getTopActivity().indexOf("IndexActivity") == -1){
			if(!hasExtraHelpItem){
				mHelper_item_text = getResources().getStringArray(R.array.mitem_helper_text);
			}
			else{
				mHelper_item_text = getResources().getStringArray(R.array.mitem_helper_text_extra);
			}
		}
		else{
			mHelper_item_text = getResources().getStringArray(R.array.index_helper);	
		}
		// The adapter is built over the chosen labels before the popup window is created.
		baseNativeAdapter = new IndexHelperAdapter(this, R.layout.listview_item,mHelper_item_text, false);
		popListView.setAdapter(baseNativeAdapter);
		// On 1080x1920 the popup is 432 wide on both branches, and 384 high off the index screen
		// or 128 high on it.
		if(getTopActivity().indexOf("IndexActivity") == -1)				
			popupWindow = pop.iniPopupWindow(getScreenWidth() * 2 / 5, getScreenHeight() /5);
		else
			popupWindow = pop.iniPopupWindow(getScreenWidth() * 2 / 5, getScreenHeight() /15);	
		// Lets touches outside the popup dismiss it.
		popupWindow.setOutsideTouchable(true);
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	/**
	 * Builds a new options object on each call, using the same placeholder for loading, an empty
	 * URI and failure, with memory and disk caching and EXIF orientation applied.
	 */
	public DisplayImageOptions getOption() {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.defaut640x356)
				.showImageForEmptyUri(R.mipmap.defaut640x356)
				.showImageOnFail(R.mipmap.defaut640x356).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	public GIWebView getGIWebView() {
		// Registers this activity as its touch listener, so onTouch sees the web view and returns
		// false for it when no popup is open.
		GIWebView giWebView = (GIWebView) getWebView();
		if (giWebView != null)
			giWebView.setOnTouchListener(this);
		return giWebView;
	}
	
	public Intent requestIntent(Activity activity,Class<? extends Activity> clazz)
	{
		Intent intent = new Intent(activity,clazz);
		// Stores the caller's class name under "request_tag"; getActivityName reads it back,
		// returning null when the extra or the intent is absent.
		intent.putExtra("request_tag", activity.getComponentName().getClassName());
		return intent;
	}
	
	public String getActivityName()
	{
		return getIntent()==null?null:getIntent().getStringExtra("request_tag");
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Needs the popup built by iniPopupWindow; while it shows, any key only dismisses it and
		// the key's normal action is not run for this press.
		if (popupWindow.isShowing()) { // 如果powwindow为打开状态，则按键先把它关闭，
			popupWindow.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event); // 否则再执行按键原来的功能。
	}

	public ListView getLocalListView() {
		// mListView is not assigned here, so the list is looked up again on every call.
		return mListView == null?(ListView) findViewById(LOCAL_LISTVIEW):mListView;
	}
	/*
	  * 获取所有子控件的id
	  */
	private void getAllChildId(ViewGroup vg) {
		if (vg.getChildCount() == 0)
			return;
		else {
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i) instanceof ViewGroup) {
					getAllChildId((ViewGroup) vg.getChildAt(i));
				} else {
					if (vg.getChildAt(i).getId() == -1)
						continue;
					childList.add(vg.getChildAt(i).getId());
				}
			}
		}
	}
	
	public ImageView getBackButton() {
		
		return (ImageView) getBaseActionBar().getCustomView().findViewById(R.id.actionbar_back);
	}
	
	public ImageView getIconButton() {

		return (ImageView) getBaseActionBar().getCustomView().findViewById(R.id.helper_icon);
	}

	public void setBaseListener(BaseListener listener) {
		baseListener = listener;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	/**
	 * Returns null when the package lookup fails.
	 */
	public String getVersionName() {
		String versionName = null;
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handles touches that no child view consumed, closing the popup but still passing the
		// event on.
		if(popupWindow != null && popupWindow.isShowing())
			popupWindow.dismiss();	
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * Appends every leaf view under vg to viewList in depth-first order and returns the same list;
	 * containers themselves are not added.
	 */
	public ArrayList<View> getAllChildView(ArrayList<View> viewList,
			ViewGroup vg) {
		if (vg.getChildCount() == 0)
			return viewList;
		else {
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i) instanceof ViewGroup) {
					getAllChildView(viewList, (ViewGroup) vg.getChildAt(i));
				} else {
					viewList.add(vg.getChildAt(i));
				}
			}
		}
		return viewList;
	}
	
	
	/**
	 * 获取系统application
	 * @return
	 */
	public JacApplication getBaseApplication(){
		return (JacApplication) getApplication();
	}
	
	/**
	 * 获取Token
	 */
	public void getToken() {
		HttpRequestUtil httpRequestUtil = getHttpRequest();// 请求
		String token = getResources().getString(R.string.get_token_url2);// url
		ParamsData tokenParams = new ParamsData();
		// A logged-in person sends type "0" with the user id; otherwise an agency sends type "1"
		// with its user name; with neither, no request is made.
		if (getBaseApplication().getPersonMessage() != null) {
			tokenParams.add("type", "0");
			tokenParams.add("user", getBaseApplication().getPersonMessage().getUserId()+ "");
		} else {
			if (getBaseApplication().getAgencyEntity() == null) {	
				return;
			}
			tokenParams.add("type", "1");
			tokenParams.add("user", getBaseApplication().getAgencyEntity().getUserName());
		}
		httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, token, tokenParams,new TokenBaseCallBack(this,0));
	} 
	public void getLocalToken(){
		SharedPreferences sp = getSharedPreferences("token", Context.MODE_PRIVATE);
		// A token saved in the "token" preferences file is used without a network call; only when
		// none is saved is getToken requested.
		String token = sp.getString("token", null);
		if(token != null){
			getBaseApplication().setUser_token(token);
		}else{
			getToken();
		}
	}
	
	/**
	 * 隐藏loading
	 */
	public void  dimissLoading(){
		// Any exception from hiding the loading dialog is swallowed.
		try {
			getLoading().hide();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示loading
	 */
	public void showLoading(){
		// Shows the dialog only when it is not already showing.
		if(!getLoading().isShowing()){
			loading.show();
		}
	}
	
	public Loading getLoading(){
		return loading;
	}
	
	public String getTopActivity(){
	    // 获取当前栈顶Activity全路径名（例如：com.example.pickphotodemo.PickPhotoActivity）  
	    ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1); 
	    if(runningTasks != null){
	    	// ComponentName text has the form "ComponentInfo{package/class}", which is why callers
	    	// search it with indexOf.
	    	return runningTasks.get(0).topActivity.toString(); 
	    }
	    return null;
	}
	
	/**
	 * 保存是否第一次安装
	 * @return
	 */
	public boolean install(){
		boolean isFirstInstall;
		SharedPreferences sp = getSharedPreferences("token", Context.MODE_PRIVATE);
		isFirstInstall = sp.getBoolean("install", true);
		SharedPreferences.Editor editor = sp.edit();
		if(isFirstInstall){
			editor.putBoolean("install", false);
			editor.commit();
		}
		Log.i("plus", isFirstInstall+"boolean");
		return isFirstInstall; 
	}
	
	/**
	 * 利用消息推送时需要启动客户端服务通信
	 */
	public void startNetwork(){
		// Starts the push service with the API key read from the manifest meta-data entry
		// "api_key", then sets a single tag.
		PushManager.startWork(getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY,
				getMetaValue(this, "api_key"));
		List<String> tags = new ArrayList<String>();
		tags.add("Android_QK");
		PushManager.setTags(this, tags);
	}
	
	/**
	 * 获取API_KEY
	 * @param context
	 * @param metaKey
	 * @return
	 */
	public String getMetaValue(Context context, String metaKey) {
		ApplicationInfo ai = null;
		String apiKey = null;
		Bundle metaData = null;
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (null != ai) {
				metaData = ai.metaData;
			}
			if (null != metaData) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}
		return apiKey;
	}
	
	/**
	 * Get ChannelId
	 * maybe null;
	 * @return
	 */
	public String getChannelId(){
		// Reads the channel id from the "baiduyun" preferences file; it is null until a value is
		// stored there.
		SharedPreferences sharedPreferences = getSharedPreferences("baiduyun", 
				Context.MODE_PRIVATE);
		return sharedPreferences.getString("channelid", null);
	}
	/**
	 * 获取分享控制器
	 */

	public UMSocialService getmController() {
		return mController;
	}
	public void setmController(UMSocialService mController) {
		this.mController = mController;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so this activity stops receiving events after
		// it is destroyed.
		EventBus.getDefault().unregister(this);
		loading.hide();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The popup is rebuilt on each start, replacing the previous window; with hasExtraHelpItem
		// set, popupWindow stays as it was unless a subclass builds it.
		if(!hasExtraHelpItem)
			iniPopupWindow();
	}
	
	public HttpRequestUtil  getHttpRequest(){
		// Lazily creates one HttpRequestUtil, which the token, car, register and unregister
		// requests share.
		if (httpRequestUtil == null)
			setHttpRequestUtil(new HttpRequestUtil());
		return httpRequestUtil;
	}

	public void setHttpRequestUtil(HttpRequestUtil httpRequestUtil) {
		this.httpRequestUtil = httpRequestUtil;
	}
	
	/**
	 * 得到本地的认证车辆如果数据为空则提交到网络
	 */
	public void getLocalAutheCarss(int userId){
		BaseDaos<CarMessageEntity> baseDaos = new BaseDaos<CarMessageEntity>(this, CarMessageEntity.class);
		// Locally stored cars for this user; when none are found, the list is fetched from the
		// server through getCarmsg instead.
		ArrayList<CarMessageEntity> cars =  baseDaos.findData("userId", "=", userId);
		if(cars == null || cars.isEmpty()){
			getCarmsg();
			return;
		}
		if(!cars.isEmpty()){
			ArrayList<CarMessageEntity> carMessageEntities = cars;
			if(!carMessageEntities.isEmpty()){
				// With stored cars, the list is passed as the "cars" extra to the third
				// authentication step together with the caller tag.
				Intent intent = requestIntent(this, AuthenticationThirdStep.class);
				intent.putExtra("cars", carMessageEntities);
				startActivity(intent);
			}else{
				Intent intent = new Intent(this, AuthenticationFirstPage.class);
				startActivity(intent);
			}
			return;
		}
	}
	
	public void getCarmsg(){
		String CARPARAMS = "?id=attestation:listInterface&input=";
		HttpRequestUtil httpRequestUtil = getHttpRequest();
		ParamsData paramsData = new ParamsData();
		String url  = getResources().getString(R.string.car_list_url);
		String input ;
        //用户ID。
        String userId   = getBaseApplication().getPersonMessage().getUserId()+"";
        input = userId ;
        //用户类别。
        String userType = "2";
        // "\\t" adds the two characters backslash and t, not a tab, so user 15 gives the input
        // text 15\t2.
        input = input + "\\t" + userType;
		int userIdBefore = getBaseApplication().getPersonMessage().getUserId();
        try {
            //先做URL编码，再加密，再做URL编码
            input = URLEncoder.encode(input, "utf-8");
            Client client = new Client();
            input = client.uc_authcode(input, "ENCODE", "YOUR_AUTHCODE_KEY");
            input = URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
		url = url  + CARPARAMS + input;
		// A GET request whose parameters are all in the URL, so paramsData is left empty; the
		// callback gets the user id read before the request.
		httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData,
				new CarMessageCallBack(this,1,userIdBefore));
	}
	
	/**
	 * 应用第一次启动时向后台注册推送终端
	 */
	public void registPushToBg(){
		// Sends the terminal install request only on the first execution and only when a channel
		// id has already been saved; this request uses its own HttpRequestUtil.
		if(getBaseApplication().isFirstExecute){
			String channelId = getSharedPreferences("baiduyun", MODE_PRIVATE).
					getString("channelid", null);
			if(channelId != null){
				HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
				ParamsData paramsData = new ParamsData();
				paramsData.add("baiduyunId", "1").add("department", "2").add("channelid", String.valueOf(channelId))
				.add("systemType", "0");
				String url = getResources().getString(R.string.terminal_install);
				httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, paramsData, 
						new TerminalCallBack(this,1));
			}
		}
	}
	
	/**
	 * 判断网络状态
	 * @return
	 */
	protected boolean isNetworkAvailable(){
		boolean isAvailable ;
		// With no active network, a toast is shown and false is returned; otherwise the result is
		// the active network's isAvailable().
		ConnectivityManager manager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		if(manager.getActiveNetworkInfo() != null){
			isAvailable = manager.getActiveNetworkInfo().isAvailable();
		}else{
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
			isAvailable = false;
		}
		return isAvailable;
	}
	
	/**
	 * 跳转到更新界面
	 */
	public void openUpdateLink(String path){
		// A null path is ignored; any other path is opened through ACTION_VIEW by whichever app
		// handles the URI.
		if(path == null) return;
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse(path);
		intent.setData(content_url);
		startActivity(intent);
	} 
	
	/**
	 * 推送升级兼容
	 */
	public void onEventMainThread(String link){
		if(getTopActivity().indexOf("WelComeActivity") != -1){
			Intent intent = requestIntent(this, IndexActivity.class);
			intent.putExtra("updateLink", link);
			startActivity(intent);
		}else{
			openUpdateLink(link);
		}
	}
	
	
	/**
	 * 从本地数据恢复登录信息（个人或机构）并注册推送
	 */
	public void setLoginMsg(){
			BaseDaos<PersonMessage> personDaos = new BaseDaos<PersonMessage>(
					this, PersonMessage.class);
			BaseDaos<AgencyEntity> agencyDaos = new BaseDaos<AgencyEntity>(this,
					AgencyEntity.class);
			// A saved person takes precedence and is restored with its decoded password and stored
			// cookie; an agency is restored only when no person is saved.
			if (personDaos.findAllData() != null && personDaos.findAllData().size() > 0) {
				personMessage = personDaos.findAllData().get(0);
				getBaseApplication().setPersonMessage(personMessage);
				getBaseApplication().setUser_pwd(Contants.MD5Decode(personMessage.getEncodePwd()));
				SharedPreferences sharedPreferences = getSharedPreferences("Cookies", MODE_PRIVATE);
				String cook = sharedPreferences.getString("cookie", null);
				getBaseApplication().setCookieValue(cook);
				// A person registers by user id with no agency name; an agency passes -1 and its
				// user name.
				registPush(personMessage.getUserId(),null);
			} else {
				if (agencyDaos.findAllData() != null && agencyDaos.findAllData().size() > 0) {
					getBaseApplication().setAgencyEntity(agencyDaos.findAllData().get(0));
					registPush(-1,agencyDaos.findAllData().get(0).getUserName());
				}
			}
	}
	
	/**
	 * @param ownerId
	 * @param agencyName
	 * 注册推送消息
	 */
	public void registPush(int ownerId, String agencyName) {
	    // The unregister request is sent first and always, even when no channel id is saved.
	    unRegistPush();    
	    HttpRequestUtil httpRequestUtil = getHttpRequest();
	    ParamsData paramsData = new ParamsData();
	    // A null agencyName selects the "ownerId" parameter, otherwise "uname" is sent.
	    if (agencyName == null) {
	      paramsData.add("ownerId", String.valueOf(ownerId));
	    }
	    else {
	      paramsData.add("uname", String.valueOf(agencyName));
	    }
	    // Registration is sent only when a channel id is saved; getChannelId reads preferences on
	    // each call.
	    if (getChannelId() != null) {
	      paramsData.add("baiduyunId", "1")
	        .add("channelid", getChannelId())
	        .add("department", "2")
	        .add("systemType", "0");
	      String url = getResources().getString(R.string.terminal_regist);
	      Log.i("plus", "2");
	      httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, paramsData, 
	                                   new TerminalCallBack(this,1));
	    }
	  }
	
	
	/**
	 * 注销推送
	 */
	public void unRegistPush(){
		HttpRequestUtil httpRequestUtil = getHttpRequest();
		ParamsData paramsData = new ParamsData();
		// The channel id is read from preferences and is null when none has been saved.
		paramsData.add("baiduyunId", "1")
		.add("channelid",getChannelId())
		.add("department", "2")
		.add("systemType", "0");
		String url = getResources().getString(R.string.terminal_unregist);
		httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, paramsData, 
	           new TerminalCallBack(this,1));
	}
}
