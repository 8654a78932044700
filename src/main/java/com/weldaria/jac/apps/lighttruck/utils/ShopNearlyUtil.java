/*
 * Requests outlets within a range of a given point, one page at a time. The reply goes to
 * RequestCallBackII with mode 0 and the shop list tag, the same tag that ShopListUtil uses.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.http.RequestCallBackII;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;
import com.lidroid.xutils.http.client.HttpRequest;

public class ShopNearlyUtil {
    /**
     * Defaults used by the four-argument constructor: page 1, one item per page and list type 1.
     */
    private  int pageNum = 1;
    private  int pageSize = 1;
    private  int listType = 1;
    private Context context;
    private LatLng latLng;
    private ILocationInterface locationInterface;
    private double range;
    public ShopNearlyUtil(Context context, ILocationInterface locationInterface,int listType, LatLng latLng, double range, int pageNum, int pageSize) {
        this.context = context;
        this.locationInterface = locationInterface;
        this.latLng = latLng;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.listType=listType;
        this.range=range;
    }

    /**
     * Keeps the defaults above, so it asks for a single item on page 1 of type 1.
     */
    public ShopNearlyUtil(Context context, ILocationInterface locationInterface, LatLng latLng, double range) {
        this.context = context;
        this.locationInterface = locationInterface;
        this.latLng=latLng;
        this.range=range;
    }


    public void getNearlyShop() {
        HttpRequestUtil http = new HttpRequestUtil();
        String base = context.getResources().getString(R.string.main_url);
        String sub = context.getResources().getString(R.string.nearly_outlet_url);
        String url = base+sub;
        ParamsData params = new ParamsData();
        // The range is sent as String.valueOf(double), so 5 becomes "5.0"; latLng must be
        // non-null.
        params.add("lng", String.valueOf(latLng.longitude)).add("lat", String.valueOf(latLng.latitude)).add("department", "2")
                .add("pageNum", String.valueOf(pageNum)).add("pageSize", String.valueOf(pageSize)).add("type", String.valueOf(listType)).add("range",String.valueOf(range));
        http.http_request(HttpRequest.HttpMethod.GET, url, params, new RequestCallBackII(context, 0, "shop_search_list_type", locationInterface));
    }
}
