/*
 * Shows one rescue order to an agency user and lets them toggle its dispatch state, save it, or
 * open the close-out screen. onCreate posts the item id, user name and token. The callback then
 * calls dataUpdated(true), which fills the text fields, status icon and map marker from the static
 * RequestCallBackII.rescueItemDetail. Saving sends itemId, serviceStatus and isDispatch through
 * ShopHelpUtil.agencyHandler, and dataUpdated(false) then shows a toast and closes. Close-out
 * starts RescueDetailCloseFileActivity for a result, and this screen finishes when that screen
 * returns RESULT_OK.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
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
import com.weldaria.jac.apps.lighttruck.ui.Loading;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopHelpUtil;
import com.weldaria.jac.apps.lighttruck.utils.TextUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class RescueServiceDetail extends NativeBaseActivity implements ILocationInterface{


    private Loading loading;

    private RescueItemDetail data;

    private String userName;

    private int itemId;

    /**
     * Loaded from the record, then reset to 1 once the buttons are set up. The dispatch toggle
     * later moves it to 1 or 2 together with isDispatch.
     */
    private int serviceStatus = -1;

    private int isDispatch = 0;
    /**
     * Counts the detail loads already handled, so the views are filled only on the first
     * dataUpdated(true).
     */
    private int stepMark = 0;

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

        itemId = getIntent().getIntExtra("id", 0);
        userName = getBaseApplication().getAgencyEntity().getUserName();

        loading = new Loading(this);
        topbarInit();
        getServiceItemDetail();
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.rescue_detail_title));
        getIconButton().setVisibility(View.INVISIBLE);
    }

    private void btnInit(){
        // Status 3 hides both action buttons and stops the dispatch toggle from taking clicks.
        // Every other status keeps the layout's defaults.
        switch (serviceStatus){

            case 3:
                saveBtn.setVisibility(View.GONE);
                closeFileBtn.setVisibility(View.GONE);
                // This must run after setOnClickListener in setServiceItemDetail, because setting
                // a click listener makes a view clickable again.
                isDispatchTxt.setClickable(false);
                break;

            default:

                break;
        }

    }

    private void getServiceItemDetail() {
        loading.show();
        HttpUtils http = new HttpUtils();
        String url = getString(R.string.main_url)+getString(R.string.rescue_item_detail_url);
        http.send(HttpRequest.HttpMethod.POST, url,getParams_2(), new RequestCallBackII(this, 0, "rescue_item_detail",this));
    }

    private void setServiceItemDetail(){
        data = RequestCallBackII.rescueItemDetail;
        TextView address = (TextView)findViewById(R.id.address);
        TextView username = (TextView)findViewById(R.id.username);
        TextView tel = (TextView)findViewById(R.id.tel);
        TextView dateTxt = (TextView)findViewById(R.id.date);
        TextView serviceStatusTxt = (TextView)findViewById(R.id.serviceStatus);
        isDispatchTxt.setOnClickListener(this);

        double lat = data.getLat();
        double lng = data.getLng();

        address.setText(data.getAddress());
        username.setText(data.getUserName());
        tel.setText(data.getTel());
        // The date field is parsed as a long; text that is not numeric throws
        // NumberFormatException.
        String date = TextUtil.changeDateTypeFormat(Long.parseLong(data.getDate()));
        dateTxt.setText(date);

        isDispatch = data.getIsDispatch();

        saveBtn.setOnClickListener(this);
        closeFileBtn.setOnClickListener(this);

        serviceStatus = data.getServiceStatus();
        String[] array_serviceStatus = getResources().getStringArray(R.array.ar_rescue_serviceStatus);

        String[] array_serviceStatus_icon = getResources().getStringArray(R.array.ar_rescue_serviceStatus_icon);

        // serviceStatus indexes both resource arrays directly, so it must be within their bounds
        // or an ArrayIndexOutOfBoundsException is thrown.
        String str_serviceStatus = array_serviceStatus[serviceStatus];

        String imgName = array_serviceStatus_icon[serviceStatus];

        // The icon name comes from the same array position as the status text and is resolved to a
        // mipmap resource id.
        int resID = getResources().getIdentifier(imgName, "mipmap", getPackageName());

        Drawable drawable = getResources().getDrawable(resID);

        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
        // drawable's minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        serviceStatusTxt.setText(str_serviceStatus);
        serviceStatusTxt.setCompoundDrawables(drawable,null,null,null);

        detailInit(lat,lng);
        setIsDispatch();
        // btnInit reads the status loaded from the record, so it must run before the reset below.
        btnInit();

        // After setup, a save sends status 1 unless the dispatch toggle has changed it.
        serviceStatus = 1;
        loading.hide();
    }

    private void saveServiceItemDetail() {
        ShopHelpUtil.agencyHandler(this,this,itemId,serviceStatus,isDispatch,"");
    }

    /**
     * Body of the detail request: the agency user name, the item id and the stored user token.
     */
    private ParamsData getParams_2() {
        ParamsData paramsData = new ParamsData();
        paramsData.add("userName", userName);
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
        // Places a marker at the order's coordinates and centres the map there at zoom 15.
        locationUtil.setMarker(lat,lng,R.mipmap.annations);
        locationUtil.locate(detailLL);
    }


    @Override
    public void otherViewClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.isDispatch:
                // The tag reflects the state last set by setIsDispatch: tag 1 means isDispatch is
                // 1, and tag 0 means it is 2. For example, from 1 a click sets isDispatch and
                // serviceStatus to 2 and shows the ticked icon; a second click puts both back to
                // 1.
                int flag = (Integer)isDispatchTxt.getTag();
                switch (flag){
                    case 0:
                        isDispatch = 1;
                        serviceStatus = 1;
                        setIsDispatch();
                        return;
                    case 1:
                        isDispatch = 2;
                        serviceStatus = 2;
                        setIsDispatch();
                        return;
                    default:
                        return;
                }


            case R.id.saveBtn:

                saveServiceItemDetail();

                break;

            case R.id.closeFileBtn:

                Intent intent = new Intent(this, RescueDetailCloseFileActivity.class);

                // Only id and isDispatch are passed, so the close-out screen falls back to its
                // default serviceStatus of 3.
                Bundle bundle = new Bundle();

                bundle.putInt("isDispatch", isDispatch);

                bundle.putInt("id", itemId);

                intent.putExtras(bundle);

                // The request code is 0; onActivityResult looks only at the result code.
                startActivityForResult(intent,0);
                break;
        }
    }

    private void setIsDispatch(){

        Drawable untick_drawable = getResources().getDrawable(R.mipmap.agency_untick_logo);

        Drawable tick_drawable = getResources().getDrawable(R.mipmap.agency_tick_logo);

        untick_drawable.setBounds(0,0,untick_drawable.getMinimumWidth(),untick_drawable.getMinimumHeight());

        tick_drawable.setBounds(0, 0, tick_drawable.getMinimumWidth(), tick_drawable.getMinimumHeight());

        // A value other than 1 or 2 leaves the tag and the icon unchanged.
        switch (isDispatch){
            case 1:
                isDispatchTxt.setTag(1);
                isDispatchTxt.setCompoundDrawables(null,null,untick_drawable,null);
                break;
            case 2:
                isDispatchTxt.setTag(0);
                isDispatchTxt.setCompoundDrawables(null,null,tick_drawable,null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case RESULT_OK:
                finish();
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
        if(value){
            // Later true callbacks are ignored, so the views and serviceStatus are not set up a
            // second time.
            if(stepMark == 0){
                setServiceItemDetail();
                stepMark ++;
            }
        }
        else {
            // false is handled as the save request having finished.
            loading.hide();
            Contants.showToast(this,getString(R.string.save_success));
            finish();
        }
    }

}
