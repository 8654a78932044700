/*
 * Wraps the Baidu location client and a Baidu map for the screens that show the user's position
 * and nearby shops. A constructor that takes a listener interface checks the network, configures
 * the client and starts it. Each accepted fix is pushed onto the map when one exists, copied into
 * the static position, city and province fields, and then reported through locationIsReady. Those
 * statics are read by other helpers without an instance. The map methods add markers, zoom and
 * pan, and the distance methods turn meters into kilometre text.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.ShopSearchData;
import com.weldaria.jac.apps.lighttruck.interfaces.ILocationInterface;

import java.text.DecimalFormat;
import java.util.List;

public class LocationUtil
{

    private Context context;
    private ILocationInterface locationInterface;
    /**
     * Stays null when the constructor takes no listener or no network was found at start, so
     * start, stop and getLocationClient must cope with null.
     */
    private LocationClient locationClient = null;
    private BDLocationListener bdLocationListener;
    /**
     * Static and shared by every instance and reader; they stay 0.0 until the first accepted fix,
     * so getCurrentLatLng returns (0, 0) before then.
     */
    public static double currentLatitude;
    public static double currentLongitude;
    private static String currentProvince;
    public static String currentCity;
    /**
     * Unlike city and province, the address belongs to the instance and is filled only by this
     * instance's listener.
     */
    private String currentAddress;
    private BaiduMap map;
    private double targetLatitude;
    private double targetLongitude;
    public static List<ShopSearchData> arNearlyOutlet;

    public LocationUtil(Context context, MapView mMapView, ILocationInterface locationInterface)
    {
        this.context = context;
        this.locationInterface = locationInterface;
        this.map = mMapView.getMap();
        initLocationClient();

    }

    /**
     * With no map, zoom, setMarker, getMarker and locate must not be called, since they use map
     * without a null check; the listener itself skips the map when it is null.
     */
    public LocationUtil(Context context, ILocationInterface locationInterface)
    {
        this.context = context;
        this.locationInterface = locationInterface;
        initLocationClient();

    }

    /**
     * Creates no location client, so only the map methods work here; the position statics are left
     * to other instances to fill.
     */
    public LocationUtil(Context context, MapView mMapView)
    {
        this.context = context;
        this.map = mMapView.getMap();
    }

    public void zoom(float value)
    {
        map.animateMapStatus(MapStatusUpdateFactory.zoomTo(value));
    }

    private void initLocationClient()
    {
        // With no active network the helper shows a toast and no client is built, so no fixes
        // arrive from this instance.
        if (isNetworkAvailable())
        {
            locationClient = new LocationClient(context);

            bdLocationListener = new myLocationListener();


            locationClient.registerLocationListener(bdLocationListener);
            //客户端参数
            LocationClientOption option = new LocationClientOption();
            // Asks for GPS, coordinates in bd09ll form, and the address and location description,
            // so each fix carries the street, city and province that the listener reads.
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            locationClient.setLocOption(option);
            startLocationClient();
        }
    }

    public void setMarker(double latitude, double longitude, int resId)
    {
        //定义Maker坐标点
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(resId);
        LatLng point = new LatLng(latitude, longitude);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = getMarkerOptions(point, bitmap, 0);
        //在地图上添加Marker，并显示
        map.addOverlay(option);
    }

    /**
     * Works like setMarker but uses the caller's z-index and returns the added Marker, so the
     * caller can update or remove it later.
     */
    public Marker getMarker(double latitude, double longitude, int resId, int index)
    {
        //定义Maker坐标点
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(resId);
        LatLng point = new LatLng(latitude, longitude);
        //构建MarkerOption，用于在地图上添加Marker
        MarkerOptions option = getMarkerOptions(point, bitmap, index);
        //在地图上添加Marker，并显示
        return (Marker) map.addOverlay(option);
    }

    private MarkerOptions getMarkerOptions(LatLng point, BitmapDescriptor bitmap, int index)
    {
        MarkerOptions option = new MarkerOptions()
                .position(point).
                        icon(bitmap)
                .zIndex(index);
        // The drop animation plays when the marker is added to the map.
        option
                .animateType(MarkerOptions.MarkerAnimateType.drop);
        return option;
    }

    public class myLocationListener implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation bdLocation)
        {
            // A null location maps to 0, which matches none of the accepted types, so it is
            // dropped in the same way as a failed fix.
            int locType = bdLocation == null ? 0 : bdLocation.getLocType();
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation && locType != BDLocation.TypeCacheLocation)
            {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(bdLocation.getLatitude())
                    .longitude(bdLocation.getLongitude())
                    .build();
            if (map != null)
            {
                map.setMyLocationData(locData);

            }

            currentLatitude = bdLocation.getLatitude();
            currentLongitude = bdLocation.getLongitude();
            currentAddress = bdLocation.getAddrStr();
            currentCity = bdLocation.getCity();
            currentProvince = bdLocation.getProvince();
            // Called after the statics are updated, so the callback can read them; the interface
            // passed to a constructor that builds a client must be non-null.
            locationInterface.locationIsReady();
        }


    }

    public String getDistance(LatLng startLocation, LatLng endLocation)
    {
        // 计算两点间的距离（米），由 exchangeDistance 换算为公里
        double distance = DistanceUtil.getDistance(startLocation, endLocation);
        return exchangeDistance(distance);
    }

    /**
     * Formats meters as kilometres with two decimals: 1234 m becomes 1.234 and prints "1.23km".
     * The pattern "###.00" drops a leading zero, so 500 m gives ".50", which the check below turns
     * into "0.50km"; 0 m gives "0.00km".
     */
    public static String exchangeDistance(double distance)
    {
        // 米 -> 公里
        distance /= 1000.0;
        DecimalFormat decimalFormat = new DecimalFormat("###.00");
        String str = decimalFormat.format(distance) + "km";
        if (str.startsWith("."))
        {
            str = "0" + decimalFormat.format(distance) + "km";
        }
        return str;
    }

    public String getCurrentAddress()
    {
        return currentAddress;
    }

    public String getCurrentCity()
    {
        return currentCity;
    }

    public String getCurrentProvince()
    {
        return currentProvince;
    }

    public static LatLng getCurrentLatLng()
    {
        return new LatLng(currentLatitude, currentLongitude);
    }

    public LocationClient getLocationClient()
    {
        return locationClient;
    }

    public void startLocationClient()
    {
        if (locationClient != null) locationClient.start();
    }

    public void stopLocationClient()
    {
        if (locationClient != null) locationClient.stop();
    }

    /**
     * Only pans the map to the point and keeps the current zoom; the point is also stored as the
     * target.
     */
    public void locate(LatLng latLng)
    {
        targetLatitude = latLng.latitude;
        targetLongitude = latLng.longitude;

        MapStatusUpdate msu = MapStatusUpdateFactory
                .newLatLng(latLng);
        map.animateMapStatus(msu);
    }

    /**
     * Returns false and shows the no_network toast when there is no active network; otherwise it
     * reports whether the active network is available, with no toast when it is not.
     */
    private boolean isNetworkAvailable()
    {
        boolean isNetworkAvailable = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null)
        {
            isNetworkAvailable = cm.getActiveNetworkInfo()
                    .isAvailable();
        }
        else
        {
            Toast.makeText(context, context.getString(R.string.no_network),
                    Toast.LENGTH_LONG).show();
        }

        return isNetworkAvailable;
    }

}
