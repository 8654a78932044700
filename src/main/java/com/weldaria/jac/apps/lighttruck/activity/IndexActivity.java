/*
 * Drives the app's home screen: a looping banner pager, a grid of eight icon items, two bottom
 * buttons and an action bar with a help icon. onCreate loads icon and text resources, builds the
 * grid adapter, wires the touch handlers and loads banners, from the network on the first run of
 * the app and from the local cache afterwards. Banner paging and navigation results come back as
 * handler messages to onCall, which advances the pager on a 5000 ms self-repeating message. The
 * application-wide isFirstExecute flag is shared state: it is read during onCreate and cleared in
 * onResume, so only the first launch requests fresh data.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.baidu.android.pushservice.PushManager;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.BasedPagerAdapter;
import com.weldaria.jac.apps.lighttruck.adapter.CirclePagerAdapter;
import com.weldaria.jac.apps.lighttruck.adapter.IndexItemAdapter;
import com.weldaria.jac.apps.lighttruck.core.BaseHandler;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.BannerImage;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.BeforeExecuteCallBack;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.inf.ViewPagerBannerClickListener;
import com.weldaria.jac.apps.lighttruck.ui.CirclePageIndicator;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.jac.apps.lighttruck.ui.ViewPagerScroll;
import com.weldaria.jac.apps.lighttruck.utils.AreaAndCarInfo;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.ShopHelpUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页活动
 */
public class IndexActivity extends NativeBaseActivity implements ViewPagerBannerClickListener,
        BaseListener, View.OnClickListener,
        NativeBaseActivity.OtherTouchEvent {
    /**
     * Holds the banner entries whose positions match the pager pages; bannerClick indexes it by a
     * view's tag, so it must be filled before a banner can be tapped.
     */
    private ArrayList<BannerImage> bannerImages;
    @ViewInject(R.id.item_gridview)
    private GridView gridView;
    @ViewInject(R.id.local_viewpager)
    private LoopViewPager loopViewPager;
    private IndexItemAdapter itemAdapter;
    /**
     * Filled by iniArray from resource arrays; the fixed size of 8 means those resource arrays may
     * hold at most eight entries.
     */
    private int[] mItem_icon_untouch = new int[8];       //主界面item未触摸的时候的背景
    private int[] mItem_icon_touched = new int[8];
    private String[] mItem_item_text = new String[8];
    /**
     * These defaults are replaced in iniArray by the mitem_helper_text resource.
     */
    private String[] mHelper_item_text = {"一键救援", "叫帮手", "叫拖车"};
    private ImageLoader imageLoader;
    private ArrayList<String> image_url_list;
    private BaseHandler handler;
    private static final String BANNER_DIS = "banner";
    private PopupWindow popWindow;   //actionbar弹出窗口
    private ActionBar actionBar;

    /**
     * 位于首页的两个按钮,分别负责导向个人中心（左下），以及在线帮助界面
     */
    private ImageView right_imageview, left_imageview;

    private int screen_width, screen_height;//屏幕宽高

    /**
     * Runs the area and car lookup only once per app run, then clears the shared flag so later
     * resumes, and later banner loads, take the cached paths.
     */
    private void getAreaAndCarInfo(boolean isFirstExecute) {
        if (isFirstExecute) {
            AreaAndCarInfo areaAndCarInfo = new AreaAndCarInfo(IndexActivity.this, null);
            areaAndCarInfo.getInfoList();
            getBaseApplication().isFirstExecute = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the icon arrays must exist before the grid adapter is built,
        // and the handler listener and image loader must be set before iniBanner, because the
        // cache branch loads images at once and network results arrive as handler messages routed
        // to onCall.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        iniArray();
        screen_width = getScreenWidth();
        screen_height = getScreenHeight();
        getHandler().setListener(this);
        imageLoader = ImageLoader.getInstance();
        iniAdapter();
        iniBottomImageView();
        iniActionBar();
        iniBanner();
        setTouchCallBack(this);
        setBackKeyStatus(BACK_KEY_CLICK_DOUBLE_CLICK);
        getLocalToken();
        setLoginMsg();
        getIconButton().setTag(Integer.valueOf(specRightIcon));
        getIconButton().setImageResource(R.mipmap.index_client_service_icon);
        String linkAddress = getIntent().getStringExtra("updateLink");
        openUpdateLink(linkAddress);
    }

    /**
     * 初始化数组
     */
    public void iniArray() {
        // The loop length comes from the untouched-icon array only, so the touched-icon array is
        // read at the same indexes and is expected to be at least as long.
        int length = getResources().getIntArray(R.array.mitem_icon_untouch).length;
        TypedArray untouchTypedArray = getResources().obtainTypedArray(R.array.mitem_icon_untouch);
        TypedArray touchedTypedArray = getResources().obtainTypedArray(R.array.mitem_icon_touched);
        for (int i = 0; i < length; i++) {
            // getResourceId returns the default 0 for an entry that is not a resource reference.
            int untouchId = untouchTypedArray.getResourceId(i, 0);
            int touchedId = touchedTypedArray.getResourceId(i, 0);
            mItem_icon_untouch[i] = untouchId;
            mItem_icon_touched[i] = touchedId;
        }
        // TypedArrays must be recycled after use; the ids have already been copied into the int
        // arrays.
        untouchTypedArray.recycle();
        touchedTypedArray.recycle();
        mItem_item_text = getResources().getStringArray(R.array.mitem_item_text);
        mHelper_item_text = getResources().getStringArray(R.array.mitem_helper_text);

    }

    /**
     * 初始化actionbar及其左侧客服按钮
     */
    private void iniActionBar() {
        actionBar = getBaseActionBar();
        popWindow = getPopupWindow();
        // The custom action bar view takes touches through this activity, and its help icon gets
        // the normalleftIcon tag plus this click listener; otherViewClick opens the customer
        // service page for that icon's id.
        actionBar.setCustomView(R.layout.actionbar_icon);
        actionBar.getCustomView().setOnTouchListener(this);
        ImageView im = (ImageView) actionBar.getCustomView().findViewById(R.id.helper_icon);
        im.setTag(Integer.valueOf(normalleftIcon));
        im.setOnClickListener(this);
    }

    public void iniAdapter() {

        itemAdapter = new IndexItemAdapter(
                this,
                mItem_icon_untouch,
                mItem_icon_touched,
                mItem_item_text,
                R.layout.index_gridview_adapter,
                false
        );

        gridView.setAdapter(itemAdapter);
    }

    /**
     * 实例化图片列表
     *
     * @param urlList
     * @return 返回一个图片列表
     */
    public ArrayList<ImageView> iniImageList(final ArrayList<String> urlList) {
        // Each ImageView gets its picture loaded by ImageLoader with the shared display options,
        // but the pager adapters below are built from the URL list itself, not from these views.
        final ArrayList<ImageView> list = new ArrayList<ImageView>();
        for (int i = 0; i < urlList.size(); i++) {
            ImageView im = new ImageView(this);
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(urlList.get(i), im, getOption());
            list.add(im);
        }

        loopViewPager.isCircle();
        final BasedPagerAdapter baseApdater = new BasedPagerAdapter(this, urlList);
        CirclePagerAdapter circlePagerAdapter = new CirclePagerAdapter(baseApdater);
        baseApdater.setBannerListener(this);

        ViewPagerScroll viewPagerScroller = new ViewPagerScroll(this);
        viewPagerScroller.initViewPagerScroll(loopViewPager);
        // With one URL (or none, as the cache path can pass) the pager gets the plain adapter and
        // scrolling is turned off; with two or more, for example three banners, the plain adapter
        // is wrapped in the circular one so paging wraps from the third page back to the first.
        if (urlList.size() <= 1) {
            loopViewPager.disableScroll();
            loopViewPager.setAdapter(baseApdater);
        } else {
            loopViewPager.isCircle();
            loopViewPager.setAdapter(circlePagerAdapter);
        }
        // The indicator is bound after the adapter is set, and the looper is started in both
        // branches.
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.banner_indicator);
        indicator.setViewPager(loopViewPager);
        loopViewPager.startLooper();
        return list;
    }

    private void iniBottomImageView() {

        right_imageview = (ImageView) findViewById(R.id.index_bottom_right);
        left_imageview = (ImageView) findViewById(R.id.index_bottom_left);
        right_imageview.setOnTouchListener(this);
        left_imageview.setOnTouchListener(this);
    }

    @Override
    public void toHome() {

    }


    @Override
    public void bannerClick(View view) {
        // A tap while the popup is open only closes the popup and opens no page.
        if (getPopupWindow().isShowing()) {
            getPopupWindow().dismiss();
        } else {
            // The page position is stored as an Integer tag on the banner view and used as an
            // index into bannerImages; a link opens only when the entry's click URL is non-null
            // and non-empty.
            int position = (Integer) view.getTag();
            if (null != bannerImages.get(position).getClickurl())
                if (bannerImages.get(position).getClickurl().length() > 0) {
                    Intent intent = new Intent(this, WebViewWithActionbar.class);
                    intent.putExtra("url_path", bannerImages.get(position).getClickurl());
                    startActivity(intent);
                }
        }

    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        // Message codes: 0 advances the banner one page, 1 starts that cycle, 2 delivers banner
        // data, and 3 and 11 deliver the user's car list for the authentication flow.
        switch (msg.what) {
            case 0:  //<===========设置轮询的部分
                // Each message 0 moves one page forward with animation and, while isRun is true
                // and isStop false, posts itself again after 5000 ms, so the banner keeps turning
                // every five seconds until either flag changes.
                loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() + 1, true);

                if (isRun && !isStop)
                    getHandler().sendEmptyMessageDelayed(0, 5000);//<=======循环滚动
                break;
            case 1:
                if (isRun && !isStop)
                    getHandler().sendEmptyMessage(0);
                break;
            case 2: //<=========设置加载图片的部分
                // msg.obj is expected to hold an ArrayList of BannerImage; an empty or null list
                // leaves the pager untouched.
                bannerImages = (ArrayList<BannerImage>) msg.obj;

                if (null != bannerImages && !bannerImages.isEmpty()) {
                    image_url_list = new ArrayList<String>();
                    for (int i = 0; i < bannerImages.size(); i++) {
                        image_url_list.add(bannerImages.get(i).getUrl());
                    }

                    iniImageList(image_url_list);
                }
                break;

            case 3:
                // A non-empty car list goes to the third authentication step with the cars
                // attached; an empty one starts authentication from the first page.
                ArrayList<CarMessageEntity> carMessageEntities = msg.getData().getParcelableArrayList("carmsg");
                if (!carMessageEntities.isEmpty()) {

                    Intent intent = new Intent(this, AuthenticationThirdStep.class);
                    intent.putExtra("cars", carMessageEntities);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, AuthenticationFirstPage.class);
                    startActivity(intent);
                }

                break;
            case 11:
                // Unlike case 3, an empty list here starts nothing, and the intent is built
                // through requestIntent.
                ArrayList<CarMessageEntity> car = msg.getData().getParcelableArrayList("carmsg");
                if (!car.isEmpty()) {
                    Intent intent = requestIntent(this, AuthenticationThirdStep.class);
                    intent.putExtra("cars", car);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 首次执行时请求banner图片，否则加载本地banner缓存
     * categorycode=zytt_qk
     * status=4
     */
    public void iniBannerImageUrl() {
        // This runs from onCreate, before onResume clears the flag, so the first launch requests
        // banners from the server with the categoryCode and status parameters; the reply is
        // handled by RequestCallBack under the banner tag.
        if (getBaseApplication().isFirstExecute) {
            HttpRequestUtil http = getHttpRequest();
            ParamsData paramsData = new ParamsData();
            if ("2".equals("2")) {
                paramsData.add("categoryCode", "zytt_qk");
            } else if ("2".equals("3")) {
                paramsData.add("categoryCode", "zytt_zk");
            }
            paramsData.add("status", "4");
            http.http_request(HttpRequest.HttpMethod.GET, getResources().getString(R.string.product_center_banner), paramsData, new RequestCallBack(this, Contants.HTTPREQUEST_BANNER_TAG));
        } else {
            // Cached banners are shown at once; an empty but non-null cache still reaches
            // iniImageList, which takes its single-page branch with no pages.
            BaseDaos<BannerImage> bannerCache = new BaseDaos<BannerImage>(this, BannerImage.class);
            bannerImages = bannerCache.findAllData();
            ArrayList<String> banner = new ArrayList<String>();
            if (null != bannerImages) {
                for (int i = 0; i < bannerImages.size(); i++) {
                    banner.add(bannerImages.get(i).getUrl());
                }
                iniImageList(banner);
            }
        }
    }

    /**
     * 获取首页的banner缓存，用于首页初始化
     *
     * @return 当缓存中存在数据时，则返回数据，数据类型为List,否则返回null
     */
    public ArrayList<String> getBannerCache() {

        // Returns null instead of an empty list when nothing is cached, so callers must check for
        // null; as a side effect it also replaces bannerImages so banner taps can index the cached
        // entries.
        ArrayList<String> urlList = new ArrayList<String>();
        BaseDaos<BannerImage> bannerImageBaseDaos = new BaseDaos<BannerImage>(this, BannerImage.class);
        ArrayList<BannerImage> bannerImagesCache = bannerImageBaseDaos.findAllData();

        //当轮播图片的缓存不为空的时候，添加图片的路径，并会将bannerImages初始化
        if (null != bannerImagesCache && !bannerImagesCache.isEmpty()) {
            for (int i = 0; i < bannerImagesCache.size(); i++) {
                urlList.add(bannerImagesCache.get(i).getUrl());
            }
            this.bannerImages = bannerImagesCache;
        } else {
            urlList = null;
        }

        return urlList;
    }

    /**
     * @return 返回本界面的gridview
     */
    public GridView getGridView() {
        return gridView;
    }


    @Override
    public void otherViewClick(View view) {
        Intent intent;
        if (view.getId() == R.id.helper_icon) {
            intent = new Intent(this, CustomServiceFirstpage.class);
            startActivity(intent);
        }
    }


    @Override
    public boolean isHasSpecActionbar() {
        return true;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_main;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press anywhere on the activity closes an open popup; returning false leaves the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (null != popWindow && popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }

        return false;
    }

    @Override
    public void touchOnCall(View v, MotionEvent event) {
        Intent intent;
        ImageView im = (ImageView) v;
        // As in bannerClick, touching a bottom button while the popup shows only dismisses it.
        if (null != popWindow && popWindow.isShowing()) {
            popWindow.dismiss();
        } else {
            if (null != im) {
                switch (v.getId()) {
                    case R.id.index_bottom_left:
                        // Press and drag show the unselected artwork and release or cancel restore
                        // the selected one, so the button looks pressed only while a finger is on
                        // it; navigation happens only on release.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                im.setImageResource(R.mipmap.index_bottomleft_unselect);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                im.setImageResource(R.mipmap.index_bottomleft_unselect);
                                break;
                            case MotionEvent.ACTION_UP:
                                im.setImageResource(R.mipmap.index_bottomleft_selected);

                                // A logged-in person goes to the personal center, else a logged-in
                                // agency goes to the agency center, else the login page opens
                                // without staying in the back stack; a person login takes priority
                                // if both are set.
                                if (null != getBaseApplication().getPersonMessage()) {
                                    PersonMessage personMessage_order = getBaseApplication().getPersonMessage();
                                    intent = requestIntent(IndexActivity.this, PersonCenterPageOne.class);
                                    intent.putExtra("personMsg", personMessage_order);
                                    startActivity(intent);
                                } else if (null != getBaseApplication().getAgencyEntity()) {
                                    AgencyEntity agencyEntity = getBaseApplication().getAgencyEntity();
                                    intent = requestIntent(IndexActivity.this, AgencyPersonCenter.class);
                                    intent.putExtra("agencymsg", agencyEntity);
                                    startActivity(intent);
                                } else {
                                    intent = requestIntent(IndexActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    startActivity(intent);
                                }

                                break;
                            case MotionEvent.ACTION_CANCEL:
                                im.setImageResource(R.mipmap.index_bottomleft_selected);
                                break;
                            default:
                                break;
                        }
                        break;

                    case R.id.index_bottom_right:
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                im.setImageResource(R.mipmap.index_bottomright_unselect);
                                break;
                            case MotionEvent.ACTION_MOVE:
                                im.setImageResource(R.mipmap.index_bottomright_unselect);
                                break;
                            case MotionEvent.ACTION_UP:
                                im.setImageResource(R.mipmap.index_bottomright_selected);

                                // The intent stays null for an agency-only login, which gets a
                                // toast instead of a new page; person logins open online help with
                                // the index entrance flag cleared, and both login and help receive
                                // tag 1.
                                intent = null;
                                if (null == getBaseApplication().getPersonMessage() && null == getBaseApplication().getAgencyEntity()) {
                                    intent = new Intent(IndexActivity.this, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                } else if (null != getBaseApplication().getPersonMessage()) {
                                    ShopHelpUtil.isNOTIndexEntrance = false;
                                    intent = new Intent(IndexActivity.this, HelpOnLineActivity.class);
                                } else if (null != getBaseApplication().getAgencyEntity()) {
                                    Contants.showToast(IndexActivity.this, getString(R.string.agency_not));
                                }
                                if (null != intent) {
                                    intent.putExtra("tag", 1);
                                    startActivity(intent);
                                }

                                break;
                            case MotionEvent.ACTION_CANCEL:
                                im.setImageResource(R.mipmap.index_bottomright_selected);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public void getStartPush() {
        // Starts the Baidu push service with the api_key value read from the app's metadata, then
        // registers a single tag so pushes can target this group of devices.
        PushManager.startWork(getApplicationContext(),
                0,
                getMetaValue(this, "api_key"));
        ArrayList<String> tags = new ArrayList<String>();
        tags.add("Android_QK");
        PushManager.setTags(this, tags);
    }

    /**
     * 根据情况来确定是否执行网络请求
     *
     * @param isFirstExecute
     */
    public void executeRequests(boolean isFirstExecute) {
        // The product request is sent only on the first run; BeforeExecuteCallBack is created with
        // this activity and the code 1 to handle the reply.
        if (isFirstExecute) {
            HttpRequestUtil httpRequestUtil = getHttpRequest();
            ParamsData paramsData = new ParamsData();
            paramsData.add("categoryCode", "pd_qk");
            String url = getResources().getString(R.string.product_center_index_car_url);
            httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url, paramsData, new BeforeExecuteCallBack(IndexActivity.this, 1));
        }
    }


    /**
     * 首次执行时获取地区与车辆信息
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the first-run flag here, after onCreate has already used it, so later resumes
        // skip the area and car lookup.
        getAreaAndCarInfo(getBaseApplication().isFirstExecute);
    }

    public void iniBanner() {
        iniBannerImageUrl();
    }

}
