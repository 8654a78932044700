/*
 * Requests a list of outlets filtered by province, city and list type around the current position
 * held in LocationUtil's statics. The reply goes to RequestCallBackII under the shop list tag,
 * together with the request mode. The two constructors differ in mode: the seven-argument one uses
 * mode 0 with its list type, and the six-argument one uses mode 1 with list type 0.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.content.Context;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBackII;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.lidroid.xutils.http.client.HttpRequest;

public class ShopListUtil {
    private Context context;
    private ILocationInterface locationInterface;
    private String brandCode;
    private String carCode;
    private int provinceId = 0;
    private int cityId = 0;
    private int listType = 0;
    /**
     * Passed to RequestCallBackII as its mode; it is 0 or 1 depending on the constructor.
     */
    private int request_mode = 0;

    public ShopListUtil(Context context, ILocationInterface locationInterface, String brandCode, String carCode, int provinceId, int cityId, int listType) {
        this.context = context;
        this.locationInterface = locationInterface;
        this.brandCode = brandCode;
        this.carCode = carCode;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.listType = listType;
    }

    public ShopListUtil(Context context, ILocationInterface locationInterface, String brandCode, String carCode, int provinceId, int cityId) {
        this.context = context;
        this.locationInterface = locationInterface;
        this.brandCode = brandCode;
        this.carCode = carCode;
        this.provinceId = provinceId;
        this.cityId = cityId;
        this.request_mode = 1;
    }

    public void getSearchList() {
        String base = context.getResources().getString(R.string.main_url);
        // Uses a new HttpRequestUtil rather than the activity's shared one.
        HttpRequestUtil http = new HttpRequestUtil();
        String url = base + context.getResources().getString(R.string.outlet_url);

        String type = String.valueOf(listType);
        ParamsData params = new ParamsData();
        // The model and series filters are sent only for type 0, which also covers every
        // six-argument instance.
        if (listType == 0) {
            params.add("model", carCode).add("series", brandCode);
        }
        // The position is 0,0 until LocationUtil has received a fix, and department is always 2.
        params.add("province", String.valueOf(provinceId)).add("city", String.valueOf(cityId)).add("lat", String.valueOf(LocationUtil.currentLatitude))
                .add("lng", String.valueOf(LocationUtil.currentLongitude))
                .add("department", "2").add("type", type);
        http.http_request(HttpRequest.HttpMethod.GET, url, params, new RequestCallBackII(context, request_mode, "shop_search_list_type", locationInterface));
    }
}
