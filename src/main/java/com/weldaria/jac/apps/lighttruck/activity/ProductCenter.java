/*
 * Product landing screen with a banner carousel on top and a list of vehicle series below, loaded
 * by two GET requests sent in onCreate. ProductReqeustCallBack results reach onCall as handler
 * Messages. what 2 carries the banner list, which becomes ImageViews in a looping pager; what 3
 * carries the ProductCar list shown in the list view, and tapping a row opens CarModel. what 0 and
 * 1 run auto-scroll: 1 starts it, and 0 advances one page and sends itself again after five
 * seconds while isRun is true and isStop false. banners and car_list are kept so the click
 * handlers can find the tapped item by position.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.BasedPagerAdapter;
import com.weldaria.jac.apps.lighttruck.adapter.CirclePagerAdapter;
import com.weldaria.jac.apps.lighttruck.adapter.ProductIndexItemAdpater;
import com.weldaria.jac.apps.lighttruck.entity.BannerImage;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.ProductCar;
import com.weldaria.jac.apps.lighttruck.entity.ProductCarDetail;
import com.weldaria.jac.apps.lighttruck.http.ProductReqeustCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.inf.ViewPagerBannerClickListener;
import com.weldaria.jac.apps.lighttruck.ui.CirclePageIndicator;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.jac.apps.lighttruck.ui.ViewPagerScroll;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProductCenter extends NativeBaseActivity implements ViewPagerBannerClickListener, BaseListener {
    /**
     * The library's shared singleton loader, used to fetch banner images into their views
     * asynchronously.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    @ViewInject(R.id.local_viewpager)
    private LoopViewPager loopViewPager;
    @ViewInject(R.id.product_center_indicator)
    private CirclePageIndicator circle_indeicator;

    private static final String TITLE_NAME = "产品中心";


    /**
     * URLs pulled from banners, in the same order, so a pager page index matches a banners index.
     */
    private ArrayList<String> image_url_list;
    /**
     * Kept after case 2 so bannerClick can read the click URL for the tapped index.
     */
    private ArrayList<BannerImage> banners;
    /**
     * The same list the row adapter shows; the row click handler reads it by position.
     */
    private ArrayList<ProductCar> car_list;
    private ArrayList<ProductCarDetail> car_detail_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_center);
        getActionBarTextView().setText(TITLE_NAME);
        getHandler().setListener(this);

        // Null when the starting intent has no BRAND extra; this switches which banner category is
        // requested.
        String brand = getIntent().getStringExtra("BRAND");

        iniBannerImageUrl(brand);

    }


    /**
     * Sends both requests at once. Their replies arrive separately in onCall cases 2 and 3, with
     * no set order.
     */
    private void iniBannerImageUrl(String brand) {

        HttpRequestUtil httpRequestUtil = getHttpRequest();


        ParamsData paramsData = new ParamsData();
        // Any non-null brand selects one banner category and null selects the other; the brand's
        // own value does not change the banner request.
        if (brand != null)
            paramsData.add("categoryCode", "cptt_zk");
        else
            paramsData.add("categoryCode", "cptt_qk");

        paramsData.add("status", "4");

        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET,
                getResources().getString(R.string.product_center_banner), paramsData, new ProductReqeustCallBack(this, Contants.HTTPREQUEST_BANNER_TAG));

        ParamsData paramsData1 = new ParamsData();
        paramsData1.add("status", "2")
                .add("categoryStatus", "1");
        // department is fixed at "2", so only the else-if branch runs: brand is not sent and
        // categoryCode is pd_qk.
        String department = "2";
        if (department.equals("3")) {
            paramsData1.add("brand", brand);
            paramsData1.add("categoryCode", "pd_zk");
        } else if (department.equals("2")) {
            paramsData1.add("categoryCode", "pd_qk");
        }
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET,
                getResources().getString(R.string.product_center_index_car_url), paramsData1, new ProductReqeustCallBack(this, Contants.HTTPREQUEST_PRODUCT_INDEX_CAR__TAG));
    }

    /**
     * Builds one ImageView per URL, loading each asynchronously with the getOption display
     * options, then attaches the views to the pager and links the indicator.
     */
    private ArrayList<ImageView> iniImageList(ArrayList<String> urlList) {

        ArrayList<ImageView> list = new ArrayList<>();
        for (int i = 0; i < urlList.size(); i++) {
            ImageView im = new ImageView(ProductCenter.this);
            im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(urlList.get(i), im, getOption());
            list.add(im);

        }
        loopViewPager.isCircle();
        BasedPagerAdapter baseApdater = new BasedPagerAdapter(list);
        CirclePagerAdapter circlePagerAdapter = new CirclePagerAdapter(baseApdater);
        // The click listener is set on the inner adapter, so taps reach bannerClick whichever
        // adapter the pager ends up using.
        baseApdater.setBannerListener(ProductCenter.this);

        ViewPagerScroll viewPagerScroller = new ViewPagerScroll(ProductCenter.this);
        viewPagerScroller.initViewPagerScroll(loopViewPager);
        // With two or more images, the wrapping CirclePagerAdapter makes the pager loop. With one
        // image, scrolling is disabled and the plain adapter is used, so there is nothing to
        // swipe.
        if (list.size() > 1) {
            loopViewPager.setAdapter(circlePagerAdapter);
        } else {
            loopViewPager.disableScroll();
            loopViewPager.setAdapter(baseApdater);
        }
        // Binds the dot indicator to the pager so the dots follow page changes.
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.product_center_indicator);
        indicator.setViewPager(loopViewPager);
        return list;
    }

    /**
     * Shows the cars in the shared list view. The click handler reads car_list, which onCall
     * assigns to this same list just before calling.
     */
    public void iniCarList(ArrayList<ProductCar> list) {
        ListView listview = getLocalListView();
        listview.setAdapter(new ProductIndexItemAdpater(ProductCenter.this, R.layout.product_car_item, list, false));

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap while the popup is open only closes it and does not open the car.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // Passes the car name as title, its detail object, and the ProductCar itself
                    // as a Parcelable under modelCode.
                    Intent intent = new Intent(ProductCenter.this, CarModel.class);
                    intent.putExtra("title", car_list.get(position).getName());
                    intent.putExtra("object", car_list.get(position).getCarDetail());
                    intent.putExtra("modelCode", (Parcelable) car_list.get(position));
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public void otherViewClick(View v) {
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_product_center;
    }

    @Override
    public void bannerClick(View v) {

        // The view tag holds the banner's position, used as an index into banners.
        int pos = (int) v.getTag();

        if (getPopupWindow().isShowing()) {
            getPopupWindow().dismiss();
        } else {

            // Only banners with a non-empty click URL open the web view; tapping any other banner
            // does nothing.
            if (banners.get(pos).getClickurl() != null && banners.get(pos).getClickurl().length() > 0) {
                Intent intent = new Intent(this, WebViewWithActionbar.class);
                Log.i("plus", banners.get(pos).getClickurl() + "");
                intent.putExtra("url_path", banners.get(pos).getClickurl());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onCall(BaseEvent event) {

        Message msg = (Message) event.getSource();
        switch (msg.what) {
            case 0:
                // Advances one page with animation; with the circle adapter this wraps around
                // instead of stopping at the end.
                loopViewPager.setCurrentItem(loopViewPager.getCurrentItem() + 1, true);
                if (isRun && !isStop) {
                    // Schedules the next step, so the banner moves every 5000 ms until isRun or
                    // isStop changes.
                    getHandler().sendEmptyMessageDelayed(0, 5000L);
                }
                break;
            case 1:
                if (isRun && !isStop) {
                    // Starts the cycle by sending what 0 right away.
                    getHandler().sendEmptyMessage(0);
                }
                break;
            case 2:
                banners = (ArrayList<BannerImage>) msg.obj;
                // An empty banner list leaves the pager unset.
                if (!banners.isEmpty()) {
                    image_url_list = new ArrayList<>();
                    for (int i = 0; i < banners.size(); i++) {
                        image_url_list.add(banners.get(i).getUrl());
                    }
                    Log.i("plus", image_url_list.toString());
                    iniImageList(image_url_list);

                }
                break;
            case 3:

                // Stored before iniCarList so the row click handler can index it.
                car_list = (ArrayList<ProductCar>) msg.obj;
                iniCarList(car_list);
                break;
            default:
                break;
        }
    }
}
