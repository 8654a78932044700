/*
 * Read-only version of the rescue detail screen for end users. It hides the save and close buttons
 * up front, then posts uid, item id and token to a URL taken whole from a string resource. When
 * the callback calls dataUpdated(true), it fills the text fields, status label and icon, map
 * marker and dispatch icon from the static RequestCallBackII.rescueItemDetail. This screen has no
 * click handling and no save path, and dataUpdated(false) does nothing.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.RescueItemDetail;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBackII;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.jac.apps.lighttruck.utils.TextUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RescueServiceDetailForUser extends NativeBaseActivity implements ILocationInterface{

    private RescueItemDetail data;

    private String userId;

    private int itemId;

    /**
     * Set only from the loaded record, and used as the index into both status arrays.
     */
    private int serviceStatus = -1;

    /**
     * Read from the record only to choose the dispatch icon; nothing in this screen changes it.
     */
    private int isDispatch = 0;

    @ViewInject(R.id.isDispatch)
    private TextView isDispatchTxt;

    @ViewInject(R.id.saveBtn)
    TextView saveBtn;

    @ViewInject(R.id.closeFileBtn)
    TextView closeFileBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rescue_service_detail);

        // The item id arrives under the "rescueDetail" extra and defaults to 0 when absent.
        itemId = getIntent().getIntExtra("rescueDetail", 0);
        // Converted to a String because request parameters are added as strings.
        userId = String.valueOf(getBaseApplication().getPersonMessage().getUserId());

        topbarInit();
        // Runs before the request because the buttons are hidden whatever the status turns out to
        // be.
        btnInit();
        getServiceItemDetail();
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.rescue_detail_title));
        getIconButton().setVisibility(View.INVISIBLE);
    }

    private void btnInit(){

        saveBtn.setVisibility(View.GONE);
        closeFileBtn.setVisibility(View.GONE);
    }

    private void getServiceItemDetail() {
        HttpUtils http = new HttpUtils();
        // Unlike the agency screen, this URL is not prefixed with main_url.
        String url = getString(R.string.user_rescue_detail);

        http.send(HttpRequest.HttpMethod.POST, url,getParams_2(), new RequestCallBackII(this, 0, "rescue_item_detail",this));
    }

    private void setServiceItemDetail(){
        data = RequestCallBackII.rescueItemDetail;
        TextView address = (TextView)findViewById(R.id.address);
        TextView username = (TextView)findViewById(R.id.username);
        TextView tel = (TextView)findViewById(R.id.tel);
        TextView dateTxt = (TextView)findViewById(R.id.date);
        TextView serviceStatusTxt = (TextView)findViewById(R.id.serviceStatus);

        double lat = data.getLat();
        double lng = data.getLng();

        address.setText(data.getAddress());
        username.setText(data.getUserName());
        tel.setText(data.getTel());
        // Date text that is not numeric throws NumberFormatException while being parsed.
        String date = TextUtil.changeDateTypeFormat(Long.parseLong(data.getDate()));
        dateTxt.setText(date);

        isDispatch = data.getIsDispatch();

        serviceStatus = data.getServiceStatus();
        String[] array_serviceStatus = getResources().getStringArray(R.array.ar_rescue_serviceStatus);

        String[] array_serviceStatus_icon = getResources().getStringArray(R.array.ar_rescue_serviceStatus_icon);

        // serviceStatus must be a valid index into both arrays; the text and the icon name share
        // the same position.
        String str_serviceStatus = array_serviceStatus[serviceStatus];

        String imgName = array_serviceStatus_icon[serviceStatus];

        int resID = getResources().getIdentifier(imgName, "mipmap", getPackageName());

        Drawable drawable = getResources().getDrawable(resID);

        // Bounds must be set before setCompoundDrawables will draw the icon.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        serviceStatusTxt.setText(str_serviceStatus);
        serviceStatusTxt.setCompoundDrawables(drawable,null,null,null);

        detailInit(lat, lng);
        // isDispatchTxt gets no click listener here, so the tag set in setIsDispatch only records
        // the state.
        setIsDispatch();
    }

    private ParamsData getParams_2() {
        ParamsData paramsData = new ParamsData();
        paramsData.add("uid", userId);
        paramsData.add("id",String.valueOf(itemId));
        paramsData.add("secret",getBaseApplication().getUser_token());
        return paramsData;
    }

    private void detailInit(double lat,double lng){
        MapView mapView = (MapView)findViewById(R.id.shopMapView);
        mapView.showZoomControls(false);
        LocationUtil locationUtil = new LocationUtil(this,mapView);
        locationUtil.zoom(15.0f);
        LatLng detailLL = new LatLng(lat, lng);
        locationUtil.setMarker(lat,lng,R.mipmap.annations);
        locationUtil.locate(detailLL);
    }


    @Override
    public void otherViewClick(View view) {
    }

    private void setIsDispatch(){

        Drawable untick_drawable = getResources().getDrawable(R.mipmap.agency_untick_logo);

        Drawable tick_drawable = getResources().getDrawable(R.mipmap.agency_tick_logo);

        untick_drawable.setBounds(0, 0, untick_drawable.getMinimumWidth(), untick_drawable.getMinimumHeight());

        tick_drawable.setBounds(0, 0, tick_drawable.getMinimumWidth(), tick_drawable.getMinimumHeight());

        // 1 shows the unticked icon and 2 the ticked one; any other value leaves the view as it
        // was.
        switch (isDispatch){
            case 1:
                isDispatchTxt.setTag(1);
                isDispatchTxt.setCompoundDrawables(null, null, untick_drawable, null);
                break;
            case 2:
                isDispatchTxt.setTag(0);
                isDispatchTxt.setCompoundDrawables(null, null, tick_drawable, null);
                break;
        }
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_rescue_service_detail;
    }

    @Override
    public void locationIsReady() {

    }

    @Override
    public void shopInit(ArrayList<ShopConditionData> groupList, ArrayList<List<ShopConditionData>> itemList) {

    }

    @Override
    public void shopInit(ArrayList<ShopSearchData> groupList) {

    }

    @Override
    public void dataUpdated(boolean value) {
        // Only successful loads are acted on, because this screen never sends a save request.
        if(value){
            setServiceItemDetail();
        }
    }

}
