/*
 * Shows a vehicle series detail screen: a banner, a title and three tabbed fragments fed from
 * intent extras. onCreate reads the extras, adds three fragments and three tab views in matching
 * order, and registers itself as the handler's listener. getBundle gives each fragment its
 * arguments by tab position. When onCall gets a message with what 0, it replaces the title,
 * banner, spec, detail and example images from a parcelled entity, then hands the images to the
 * first fragment's grid. The left button opens the online booking screen and forwards the codes
 * this activity was started with.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarExamleImage;
import com.weldaria.jac.apps.lighttruck.entity.CarImageEntity;
import com.weldaria.jac.apps.lighttruck.fragment.CarDetailAdvanFragment;
import com.weldaria.jac.apps.lighttruck.fragment.CarDetailParamsFragment;
import com.weldaria.jac.apps.lighttruck.fragment.CarDetailViewFragment;
import com.weldaria.jac.apps.lighttruck.http.CarDetailRequestCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 车系详情
 */
public class ShowCarDetail extends FragmentActivityWithTab implements BaseListener {

    /**
     * Query parameter name under which iniHttpRequest sends the code field.
     */
    private static final String CARCODE = "productCode";

    /**
     * Base server URL taken from the main_url string resource in onCreate.
     */
    private String host;

    @ViewInject(R.id.show_car_banner)
    private ImageView banner_imageView;

    @ViewInject(R.id.detail_left_button)
    private ImageButton detail_left_button;


    @ViewInject(R.id.detail_look)
    private TextView detail_look;

    @ViewInject(R.id.detail_advan)
    private TextView detail_advan;

    @ViewInject(R.id.detail_params)
    private TextView detail_params;

    private CarImageEntity carImageEntity;

    private String code;

    /**
     * 车的图文详情的html链接
     */
    private String detail;

    /**
     * 车的参数
     */
    private String spec;

    /**
     * Images from the "carImgs" extra, handed to tab 0 under the key "imgs".
     */
    private ArrayList<CarExamleImage> carsIms;

    /**
     * Filled only by onCall from the response entity, then pushed into the first fragment's grid.
     */
    private ArrayList<CarExamleImage> carExamleImages;


    /**
     * Read from the "lmsCode" extra and forwarded under the same key to the booking screen.
     */
    private String imsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_car_detail);
        // Swiping is turned off, so only the tab views switch between the fragments.
        LoopViewPager pager = (LoopViewPager) getmViewPager();
        pager.disableScroll();
        host = getResources().getString(R.string.main_url);

        // detail and spec feed tabs 1 and 2 through getBundle, and onCall may overwrite them
        // later.
        detail = getIntent().getStringExtra("detail");
        spec = getIntent().getStringExtra("spec");
        carsIms = getIntent().getParcelableArrayListExtra("carImgs");
        imsCode = getIntent().getStringExtra("lmsCode");
        //设置标题
        getActionBarTextView().setText(getIntent().getStringExtra("title"));

        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("banner"), banner_imageView, getOption());

        /**相当于初始化数据*/
        iniView(carImageEntity);

        /**添加Fragment*/

        addFragment(new CarDetailViewFragment())
                .addFragment(new CarDetailAdvanFragment())
                .addFragment(new CarDetailAdvanFragment());
        /**添加Tab*/
        addTab(detail_look).addTab(detail_advan).addTab(detail_params);
        // By this point the fragments and tabs are registered in the same position order, so
        // onCall can index getBaseFragments at positions 0 and 2.
        getHandler().setListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public Bundle getBundle(int position) {
        // Returns a new Bundle on each call: position 0 gets the image list, 1 the detail link and
        // 2 the spec, both links under "web"; any other position gets an empty Bundle.
        Bundle bundle = new Bundle();
        if (position == 0) {
            bundle.putParcelableArrayList("imgs", carsIms);
            return bundle;
        } else if (position == 1) {
            bundle.putString("web", detail);
            return bundle;
        } else if (position == 2) {
            bundle.putString("web", spec);
            return bundle;
        }
        return bundle;
    }

    @Override
    public void ontherClickEvent(View view) {
        switch (view.getId()) {
            case R.id.detail_left_button:

                Intent intent = requestIntent(this, BookCarOnlineMsg.class);
                // getParcelableExtra is generic, so the cast picks the putExtra(String,
                // Parcelable) overload; both codes are passed on unchanged from this activity's
                // own intent.
                intent.putExtra("modelCode", (Parcelable) getIntent().getParcelableExtra("modelCode"));
                intent.putExtra("seriesCode", (Parcelable) getIntent().getParcelableExtra("seriesCode"));
                intent.putExtra("lmsCode", imsCode);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * @param departmentId 部门id
     * @param modelid      车类型
     */
    public void iniHttpRequest(int departmentId, int modelid) {
        // Sends a GET to product_center_car_detail_url with productCode set to code, and tags the
        // callback with HTTPREQUEST_PRODUCT_CAR_DETAIL_TAG.
        HttpRequestUtil httpRequestUtil = new HttpRequestUtil();
        ParamsData paramsData = new ParamsData();
        paramsData.add(CARCODE, code);
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, getResources().getString(R.string.product_center_car_detail_url), paramsData, new CarDetailRequestCallBack(this, Contants.HTTPREQUEST_PRODUCT_CAR_DETAIL_TAG));
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_show_car_detail;
    }

    public void iniView(CarImageEntity dictEntity) {

    }

    @Override
    public void onCall(BaseEvent event) {
        // The event source is an Android Message, and only what 0 is handled; other values are
        // ignored.
        Message msg = (Message) event.getSource();
        if (msg.what == 0) {
//初始化车的图片数据以及车的图文详情、规格参数
            CarImageEntity carImageEntity = (CarImageEntity) msg.getData().getParcelable("4004");
            String title = carImageEntity.getTitle();
            String banner = carImageEntity.getBanner();
            // Stored so that later getBundle calls for tabs 1 and 2 use the server values.
            spec = carImageEntity.getSpec();
            detail = carImageEntity.getDetail();
            // These example images go to the first fragment's grid at the end of this branch.
            carExamleImages = carImageEntity.getExamleImages();

            getActionBarTextView().setText(title);

            ImageLoader.getInstance().displayImage(banner, banner_imageView, getOption());
            CarDetailParamsFragment fragment = ((CarDetailParamsFragment) getBaseFragments().get(2));
            ((CarDetailViewFragment) getBaseFragments().get(0)).iniGridView(carExamleImages);
        }
    }
}
