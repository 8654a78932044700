/*
 * Shows a help screen with the device's current address, a service shop, and a rescue hotline.
 * Setup waits for the token request: its callback calls tryAgainYourRequest, which fills the
 * action bar, binds the listeners, creates a LocationUtil with this as listener, and shows a
 * loading indicator until locationIsReady. The shop either comes from ShopHelpUtil's static fields
 * when isNOTIndexEntrance is set, or from the first result of a nearby-shop search started once
 * the location is ready. Tapping the hotline number or the SOS button opens a call-confirmation
 * frame, and SOS also sends a help request. After dataUpdated(true) marks the request committed,
 * calling or cancelling finishes the activity.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.weldaria.jac.apps.lighttruck.ui.Loading;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.LocationUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopCallUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopHelpUtil;
import com.weldaria.jac.apps.lighttruck.utils.ShopNearlyUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class HelpOnLineActivity extends NativeBaseActivity implements ILocationInterface,
        View.OnClickListener {

    @ViewInject(R.id.shop_service_current_address_txt)
    private TextView localAddressTxt;
    @ViewInject(R.id.shop_map_address_txt)
    private TextView currentCompanyAddress;
    @ViewInject(R.id.shop_company_name_txt)
    private TextView currentCompanyName;
    @ViewInject(R.id.shop_distance)
    private TextView currentDistanceTxt;
    @ViewInject(R.id.onlinehelp_phone_button)
    private LinearLayout phone_button;
    @ViewInject(R.id.onlinehelp_show_phone_number)
    private TextView number_textview;
    @ViewInject(R.id.onlinehelp_search_button)
    private LinearLayout search_button;
    private RelativeLayout callDemandFrame;
    private LocationUtil localUtil;
    private String sosPhoneNum;
    /**
     * Shop id sent with the SOS request.
     */
    private int id;
    private int listType;// 厂区还是服务站
    private String shopTel;
    private String address;
    private String companyName;
    private String distance;
    private Loading loading;
    // 护航热线
    @ViewInject(R.id.send_sos_btn)
    private TextView sendBtn;

    /**
     * Number the confirmation frame works with; it may hold two numbers separated by a space,
     * which callHandler splits.
     */
    private String phoneNum;
    /**
     * 存后台返回的shop列表
     */
    private ArrayList<ShopSearchData> data;
    /**
     * Set by dataUpdated(true) and never reset; once true, tapping the frame background no longer
     * hides it, and both call and cancel finish the activity.
     */
    private boolean hasCommitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_on_line);
        loading = new Loading(HelpOnLineActivity.this);
        // Defaults to 1 when the extra is absent and is passed on unchanged to ShopSearchActivity.
        listType = getIntent().getIntExtra("shop_search_list_type", 1);
        // Views are bound and listeners attached only inside the token callback, so clicks handled
        // in otherViewClick rely on that callback having run.
        tokenUpdate();
        getBackButton().setTag(BACKNORMALTAG);

    }

    private void tokenUpdate() {
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        String token_url = getResources().getString(R.string.get_token_url);
        ParamsData params = new ParamsData();
        TokenBaseCallBack tokenBaseCallBack = new TokenBaseCallBack(this, 0) {

            @Override
            public void tryAgainYourRequest() {
                topbarInit();
                helpOnlineInit();

            }
        };
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, token_url, params, tokenBaseCallBack);
    }

    private void helpOnlineInit() {
        iniListener();
        // this serves as both context and ILocationInterface, so locationIsReady, shopInit and
        // destroy are called back on this activity.
        localUtil = new LocationUtil(this, this);
        locating();
        // When entered from elsewhere than the index, the shop was already chosen and is read
        // here; otherwise locationIsReady fetches nearby shops.
        if (ShopHelpUtil.isNOTIndexEntrance) {
            currentShopInfoFromList();
        }
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_help_on_line;
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    private void topbarInit() {
        getIconButton().setVisibility(View.GONE);
        getActionBarTextView().setText(getString(R.string.help_online));
    }

    public void iniListener() {

        LinearLayout shopAddressFrame = (LinearLayout) findViewById(R.id.shop_address_item);
        shopAddressFrame.setBackgroundColor(getResources().getColor(R.color.white));
        ImageView locateBtn = (ImageView) findViewById(R.id.shop_service_relocation_btn);
        callDemandFrame = (RelativeLayout) findViewById(R.id.shop_search_call_frame);
        TextView searchBtn = (TextView) findViewById(R.id.search_service_outlets_btn);
        View dashView = (View) findViewById(R.id.dash_line);
        dashView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 按应用类型选择救援热线
        if ("2".equals("2")) {
            sosPhoneNum = getString(R.string.sos_phone_number);
        } else if ("2".equals("3")) {
            sosPhoneNum = getString(R.string.zk_sos_phone_number);
        }
        number_textview.setText(sosPhoneNum);
        number_textview.setOnClickListener(this);
        phone_button.setOnClickListener(this);
        search_button.setOnClickListener(this);
        locateBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
    }

    /**
     * 从后台返回的list中获取网点的信息，点击按钮的的时候有用
     */
    private void currentShopInfoFromEntrance() {
        // Only the first returned shop is used; an empty list leaves the earlier shop fields,
        // including a null shopTel, as they were.
        if (data.size() != 0) {
            ShopSearchData currentShopInfo = data.get(0);
            shopTel = currentShopInfo.getTel();
            address = currentShopInfo.getAddress();
            companyName = currentShopInfo.getCompanyName();
            // The distance string is parsed with Double.valueOf, so a non-numeric value throws
            // NumberFormatException before the fields after it are set.
            distance = LocationUtil.exchangeDistance(Double.valueOf(currentShopInfo.getDistance()));
            id = currentShopInfo.getId();
            currentShopInfo();
        }
    }

    /**
     * 从工具类中获取网点信息
     */
    private void currentShopInfoFromList() {
        // Copies whatever values another screen last stored in ShopHelpUtil's static fields.
        shopTel = ShopHelpUtil.tel;
        address = ShopHelpUtil.address;
        companyName = ShopHelpUtil.companyName;
        distance = ShopHelpUtil.distance;
        id = ShopHelpUtil.id;
        currentShopInfo();
    }

    private void currentShopInfo() {
        currentCompanyAddress.setText(address);
        currentCompanyName.setText(companyName);
        currentDistanceTxt.setText(distance);
    }

    @Override
    public void otherViewClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                backHandler();
                break;
            case R.id.onlinehelp_show_phone_number:
                phoneNum = sosPhoneNum;
                callHandler();
                break;
            case R.id.send_sos_btn:
                // The toast shows once a list has arrived and is empty, or while no shop phone is
                // known yet.
                if ((data != null && data.size() == 0) || shopTel == null) {
                    Contants.showToast(HelpOnLineActivity.this,
                            getString(R.string.get_data_none));
                    return;
                }
                // The frame is opened with the shop's number and the help request is sent at the
                // same time; hasCommitted changes only when dataUpdated(true) arrives later.
                phoneNum = shopTel;
                callHandler();
                sendSOSHandler();
                break;
            case R.id.search_service_outlets_btn:
                Intent intent = new Intent(HelpOnLineActivity.this,
                        ShopSearchActivity.class);
                intent.putExtra("shop_search_list_type", listType);
                intent.putExtra("shop_window_mode", "shop_window_service_mode");
                startActivity(intent);
                break;
            case R.id.shop_search_call_frame:
                // Tapping outside the dialog closes it only before a request has been committed.
                if (!hasCommitted) {
                    callDemandFrame.setVisibility(View.GONE);
                }

                break;
            case R.id.this_tel_num:
            case R.id.second_tel_num:
                // The number stored in the tapped view's tag becomes phoneNum, then control falls
                // through to the call_btn case, which dials it at once.
                phoneNum = (String) view.getTag();
            case R.id.call_btn:
                ShopCallUtil.call(this, phoneNum);
                if (hasCommitted) {
                    // Once help has been committed, dialing also closes this screen.
                    finish();
                }
                break;
            case R.id.call_cancel_btn:
                if (hasCommitted) {
                    finish();
                } else {
                    callDemandFrame.setVisibility(View.GONE);
                }

                break;
            case R.id.shop_service_relocation_btn:
                // Replaces the locator and shows loading again; when locationIsReady fires, it
                // refreshes the address and, for an index entrance, repeats the nearby-shop
                // search.
                localUtil = null;
                localUtil = new LocationUtil(HelpOnLineActivity.this, HelpOnLineActivity.this);
                locating();
                break;
            default:
                break;
        }

    }

    private void locating() {
        loading.show();
    }

    /**
     * 发送sos请求
     */
    private void sendSOSHandler() {
        // Sends the address text currently displayed together with the selected shop's id.
        ShopHelpUtil.sendHelp(this, this, (String) localAddressTxt.getText(), id);
    }

    private void callHandler() {
        callDemandFrame.setVisibility(View.VISIBLE);
        TextView callBtn = (TextView) findViewById(R.id.call_btn);
        TextView cancelBtn = (TextView) findViewById(R.id.call_cancel_btn);
        TextView teltxt = (TextView) findViewById(R.id.this_tel_num);
        TextView secTelTxt = (TextView) findViewById(R.id.second_tel_num);
        TextView callTitle = (TextView) findViewById(R.id.call_title);
        View spaceView = findViewById(R.id.call_frame_space);
        teltxt.setText(phoneNum);
        // With "A B", the first line shows B and the second shows A, each tappable with its own
        // tag, and the call button is hidden. With a single number, the second line shows a prompt
        // and call_btn dials phoneNum. Parts after the second are ignored.
        String arPhone[] = phoneNum.split(" ");
        if (arPhone.length > 1) {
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
        } else {
            teltxt.setText(phoneNum);
            secTelTxt.setText(getString(R.string.shop_call_ask));
            teltxt.setClickable(false);
            secTelTxt.setClickable(false);
            // Resource 0 removes the background so the lines no longer look like buttons.
            teltxt.setBackgroundResource(0);
            secTelTxt.setBackgroundResource(0);
            spaceView.setVisibility(View.VISIBLE);
            callBtn.setVisibility(View.VISIBLE);
            callTitle.setVisibility(View.GONE);
        }

        callBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        // Taps on the frame background go to the shop_search_call_frame case.
        callDemandFrame.setOnClickListener(this);
    }

    @Override
    public void locationIsReady() {
        // Hides the indicator shown by locating.
        loading.hide();
        // localUtil is null after destroy(), and the address is then left unchanged.
        if (localUtil != null) {
            localAddressTxt.setText(localUtil.getCurrentAddress());
        }
        if (!ShopHelpUtil.isNOTIndexEntrance) {
            getNearlyShop();
        }

    }

    private void getNearlyShop() {
        // Searches within Contants.OUTLET_RADIUS of the static coordinates held by LocationUtil;
        // the results come back through shopInit.
        LatLng startPoint = new LatLng(LocationUtil.currentLatitude, LocationUtil.currentLongitude);
        double dist = Contants.OUTLET_RADIUS;
        ShopNearlyUtil service = new ShopNearlyUtil(this, this, startPoint, dist);

        service.getNearlyShop();
    }

    @Override
    public void shopInit(ArrayList<ShopConditionData> groupList,
            ArrayList<List<ShopConditionData>> itemList) {

    }

    @Override
    public void shopInit(ArrayList<ShopSearchData> groupList) {
        // Kept so the SOS button can tell an empty result from one that has not arrived yet.
        data = groupList;
        if (!data.isEmpty()) {
            Log.i("shop addddd", data.get(0).getAddress());
        }
        currentShopInfoFromEntrance();
    }

    @Override
    public void dataUpdated(boolean isUpdated) {
        // false leaves the flag as it was, so a committed state is never undone here.
        if (isUpdated) {
            hasCommitted = true;
        }

    }

    @Override
    public void destroy() {
        // Dropping the locator makes later locationIsReady calls skip the address update.
        localUtil = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key takes this path. A showing popup is dismissed first, and only
        // otherwise does back handling run.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            backHandler();
        }
        // For the back key, the default super handling is never run.
        return false;
    }

    private void backHandler() {
        // From the index entrance, back relaunches IndexActivity with NEW_TASK and CLEAR_TASK,
        // which clears the existing task instead of returning to the previous screen.
        if (!ShopHelpUtil.isNOTIndexEntrance) {
            Intent intent = new Intent(HelpOnLineActivity.this,
                    IndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(intent);

        } else {
            finish();
        }
    }
}
