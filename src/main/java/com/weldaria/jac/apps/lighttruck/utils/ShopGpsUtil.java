/*
 * Opens driving directions between two points through a Baidu direction web URL, which any app or
 * browser that handles it can show, labelling the start, the destination and the search region.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Locale;

import com.baidu.mapapi.model.LatLng;

public class ShopGpsUtil {
    public void go(Context context, LatLng startLocation, LatLng endLocation, String address) {
        Intent intent = new Intent();
        // Falls back to a fixed city when no fix has set LocationUtil.currentCity yet.
        String city = LocationUtil.currentCity==null?"广州":LocationUtil.currentCity;
        // The address must be non-null; an empty one is replaced by a generic destination label.
        String descAddress = address.equals("") ? "目的地" : address;
        double startLatitude = startLocation.latitude;
        double startLongitude = startLocation.longitude;
        double endLatitude = endLocation.latitude;
        double endLongitude = endLocation.longitude;
        Log.i("route start", startLatitude + "," + startLongitude);
        Log.i("route end", endLatitude + "," + endLongitude);
        // Positional indexes: 1 and 2 are the start latitude and longitude, 3 and 4 the end, 5 and
        // 6 the start and destination names, and 7 the region.
        String pathUrl = "http://api.map.baidu.com/direction?origin=latlng:" +
                "%1$f,%2$f|name:%5$s&destination=latlng:" +
                "%3$f,%4$f|name:%6$s&mode=driving&output=html&region=%7$s";
        // Locale.US keeps a dot as the decimal separator for %f, which prints six decimals, so
        // 23.1 becomes 23.100000 even on a device whose locale uses a comma.
        String url = String.format(Locale.US, pathUrl, startLatitude, startLongitude,
                endLatitude, endLongitude, "您的位置", encodeLabel(descAddress), encodeLabel(city));
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_VIEW);
        context.startActivity(intent);
    }

    /**
     * Escapes only the characters that end or split a query value (percent, ampersand, bar, hash
     * and space); other text, Chinese names included, stays as given.
     */
    private String encodeLabel(String label) {
        return label.replace("%", "%25").replace("&", "%26").replace("|", "%7C")
                .replace("#", "%23").replace(" ", "%20");
    }
}
