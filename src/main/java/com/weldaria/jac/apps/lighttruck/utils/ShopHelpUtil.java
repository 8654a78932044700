/*
 * Starts the rescue flows and sends rescue requests, keeping the chosen shop in static fields that
 * the help screen reads. Each help entry first checks login: when no person is stored, the login
 * screen opens with a tag and nothing else happens. The list entry copies shopData into the
 * statics after starting the screen, while the home entry only clears isNOTIndexEntrance. sendHelp
 * posts the user's position and details, and agencyHandler posts an agency's decision on a rescue
 * item; both leave the reply to a RequestCallBackII.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.content.Context;
import android.content.Intent;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.HelpOnLineActivity;
import com.weldaria.jac.apps.lighttruck.activity.LoginActivity;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBackII;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.lidroid.xutils.http.client.HttpRequest;

public class ShopHelpUtil {
    /**
     * Must be set before help(context, listType) runs, because dataInit reads it without a null
     * check.
     */
    public static ShopSearchData shopData;
    public static  int id;
    public static  String tel;
    public static  String companyName;
    public static  String address;
    public static  String distance;
    public static  String code;
    /**
     * True when help came from the shop list entry and false when it came from the home entry.
     */
    public static boolean isNOTIndexEntrance = true;

    /**
     * Login tag 5 marks this entry for the login screen; the list type travels to the help screen
     * as an extra.
     */
    public static void help(Context context, int listType) {
        if (!checkLogin(context, 5)) {
            isNOTIndexEntrance = true;
            Intent intent = new Intent(context, HelpOnLineActivity.class);
            intent.putExtra("shop_search_list_type", listType);
            context.startActivity(intent);
            dataInit();
        }
    }

    /**
     * 主页 电话救援入口调用
     */
    public static void help(Context context) {
        if (!checkLogin(context, 1)) {
            isNOTIndexEntrance = false;
            Intent intent = new Intent(context, HelpOnLineActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * 用户发送求救请求调用
     */

    public static void sendHelp(Context context, ILocationInterface locationInterface,String address,int outletId) {
        NativeBaseActivity activity = (NativeBaseActivity) context;
        // Does nothing when no user is logged in; no login screen is shown from here.
        if (activity.getBaseApplication().getPersonMessage() != null) {
            String carNum = context.getResources().getString(R.string.unknown);
            String userName=activity.getBaseApplication().getPersonMessage().getLoginName();
            int userId=activity.getBaseApplication().getPersonMessage().getUserId();
            String userPhone=activity.getBaseApplication().getPersonMessage().getTelephone();
            HttpRequestUtil http = ((NativeBaseActivity) context).getHttpRequest();
            String url = context.getResources().getString(R.string.main_url) + context.getResources().getString(R.string.add_rescue_url);
            ParamsData params = new ParamsData();
            // The position comes from LocationUtil's statics, so it is 0,0 if no fix has arrived;
            // the car number is always the unknown string resource, and the user token is sent as
            // the secret.
            params.add("lat", String.valueOf(LocationUtil.currentLatitude)).add("lng", String.valueOf(LocationUtil.currentLongitude)).add("outletId", String.valueOf(outletId))
                    .add("mobile", userPhone).add("uid", String.valueOf(userId))
                    .add("address", address)
                    .add("username", userName)
                    .add("carnum", carNum)
                    .add("secret", ((NativeBaseActivity) context).getBaseApplication().getUser_token());
            http.http_request(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackII(context, 2, "send_position_and_call_mode", locationInterface));
        }
    }


    /**
     * Returns true when the user is not logged in, after launching the login activity with the
     * given tag; callers go on only when it returns false.
     */
    private static boolean checkLogin(Context context, int tag) {
        NativeBaseActivity activity = (NativeBaseActivity) context;
        boolean isLogin = false;
        if (activity.getBaseApplication().getPersonMessage() == null) {
            isLogin = true;
        }
        if (isLogin) {
            Intent intent = activity.requestIntent(activity, LoginActivity.class);
            intent.setFlags(1073741824);
            intent.putExtra("tag", tag);
            context.startActivity(intent);
        }
        return isLogin;

    }

    /**
     * 配置从附近店的列表进行电话救援的数据
     */
    public static void dataInit() {
        tel = shopData.getTel();
        companyName = shopData.getCompanyName();
        address = shopData.getAddress();
        // Takes shopData's distance as meters, so 2500 becomes "2.50km".
        distance = LocationUtil.exchangeDistance(Double.valueOf(shopData.getDistance()));
        code = shopData.getCode();
        id = shopData.getId();
    }

    /**
     * 代理商处理抢单的方法
     */
    public static void agencyHandler(Context context,ILocationInterface locationInterface, int id, int serviceStatus, int isDispatch, String closeDownMsg) {
        NativeBaseActivity activity = (NativeBaseActivity) context;
        // Requires an agency entity on the application; a null one throws here.
        String userName = activity.getBaseApplication().getAgencyEntity().getUserName();
        HttpRequestUtil http = ((NativeBaseActivity) context).getHttpRequest();
        String url = context.getResources().getString(R.string.main_url) + context.getResources().getString(R.string.rescue_item_update_url);
        ParamsData params = new ParamsData();
        params.add("userName", userName).add("secret", ((NativeBaseActivity) context).getBaseApplication().getUser_token())
                .add("id", String.valueOf(id)).add("isDispatch", String.valueOf(isDispatch))
                .add("serviceStatus", String.valueOf(serviceStatus));
        // closeDownMsg must be non-null; an empty value or the text "null" is left out of the
        // request.
        if (closeDownMsg.length() != 0 && !closeDownMsg.equals("null")) {
            params.add("closeDownMsg", closeDownMsg);
        }
        http.http_request(HttpRequest.HttpMethod.POST, url, params, new RequestCallBackII(context, 0, "rescue_item_update",locationInterface));
    }
}
