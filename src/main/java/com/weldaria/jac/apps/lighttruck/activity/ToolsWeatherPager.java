/*
 * Shows a swipeable weather forecast with one page per city, starting from the device's located
 * city. onCreate starts a Baidu location request. The listener trims the located city name, looks
 * up its code in the bundled city.json and calls weatherPredict. Each successful response is
 * parsed into a day list and paired with a new WeatherFragment, and then the next city saved
 * through BaseDaos is requested, so the requests run one after another. When every city has
 * answered, or a request fails after at least one has, iniFragment builds the pager and the
 * indicator is bound to it.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.aos.platform.http.RequestDataCallBack;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.CityCodeEntity;
import com.weldaria.jac.apps.lighttruck.entity.WeatherEntity;
import com.weldaria.jac.apps.lighttruck.fragment.WeatherFragment;
import com.weldaria.jac.apps.lighttruck.ui.CirclePageIndicator;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ToolsWeatherPager
 */
public class ToolsWeatherPager extends NativeBaseActivity {

    /**
     * Page dots for the weather pager; bound to the pager only once every requested city's
     * forecast has arrived, or once a request fails after some have.
     */
    @ViewInject(R.id.weathet_indicator)
    private CirclePageIndicator weathet_indicator;
    /**
     * Pager taken from getmViewPager; it gets a fresh adapter each time iniFragment runs.
     */
    private LoopViewPager loop;

    private FragmentPagerAdapter adapter;
    /**
     * Kept index-aligned with collectCitiesWeather: handleMethod adds one entry to each per
     * response, so page n shows fragment n with day list n.
     */
    private ArrayList<WeatherFragment> listFragment = new ArrayList<WeatherFragment>();
    /**
     * Saved cities, reloaded from the database on every response; their order fixes the order of
     * the pages after the first.
     */
    private ArrayList<CityCodeEntity> collections;
    /**
     * Located city; its name stays null until a location with a city arrives, which otherViewClick
     * checks before opening CollectWeatherPlace.
     */
    private CityCodeEntity currentCity = new CityCodeEntity();
    /**
     * One day list per answered city: index 0 is the located city, and index k+1 is the saved city
     * at collections index k.
     */
    private ArrayList<ArrayList<WeatherEntity>> collectCitiesWeather = new ArrayList<ArrayList<WeatherEntity>>();
    /**
     * Index in collections of the next saved city to request.
     */
    private int currentLocalPosition = 0;
    private boolean isFresh = false;
    /**
     * Created only when the network was available in getCurrentCity, hence the null check in
     * onDestroy.
     */
    private LocationClient mLocClient;
    private BDLocationListener myListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_weather_pager);
        getActionBarTextView().setText("天气预报");
        getIconButton().setTag(specRightIcon);
        getIconButton().setImageResource(R.mipmap.weather_right_icon);
        // Everything else on this screen follows from the location callback; without network no
        // request starts and no pager is built.
        getCurrentCity(); //获取当前城市
    }

    @Override
    public void otherViewClick(View view) {
        switch(view.getId()){
            case R.id.helper_icon:
                // The name is only set in onReceiveLocation, after a non-null city came back.
                if(currentCity.getCityName() == null){
                    Contants.showToast(this,"暂时仍未读取当前城市信息");
                }else{
                    Intent intent = requestIntent(this,CollectWeatherPlace.class);
                    intent.putExtra("currentCity",currentCity);
                    startActivityForResult(intent,1001);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }
                break;
        }
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }

    /**
     * Builds a new adapter over the data collected so far; getCount follows collectCitiesWeather,
     * so the page count is the number of responses received, including any that parsed to an empty
     * list.
     */
    public void iniFragment(){
        loop = (LoopViewPager)getmViewPager();
        adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return collectCitiesWeather.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Hands back the prebuilt fragment at the same index and attaches that city's day
                // list as its "weatherlist" argument.
                WeatherFragment weatherFragment = listFragment.get(position);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("weatherlist", collectCitiesWeather.get(position));
                // A failed parse yields an empty list, so the city is logged only when a first
                // entry exists.
                if (!collectCitiesWeather.get(position).isEmpty()) {
                    Log.i("plus",collectCitiesWeather.get(position).get(0).getCity());
                }
                weatherFragment.setArguments(bundle);
                return weatherFragment;
            }
        };
        loop.setAdapter(adapter);
    }

    /**
     * Requests a location fix with GPS on, bd09ll coordinates and address details; the address is
     * what supplies getCity in the listener.
     */
    public void getCurrentCity(){
        if(isNetworkAvailable()) {
            mLocClient = new LocationClient(this); //声明LocationClient类
            myListener = new myLocationListener();
            mLocClient.registerLocationListener(myListener);    //注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);  //打开GPS
            option.setCoorType("bd09ll");
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            mLocClient.setLocOption(option);  //设置定位参数
            // Results arrive in myLocationListener.onReceiveLocation.
            mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        // mLocClient is null when the network was unavailable at start, so there is nothing to
        // release.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }
    /**
     * Scans every province in city.json for an exact cityName match and returns the first match's
     * code. Returns null if there is no match or if reading or parsing fails. The loading dialog
     * shown here is hidden once the pager is built in handleMethod, or when there is no weather.
     */
    public String cityCode(String cityName){
        String cityCode = null;

        // Shown before the lookup and left visible on success, so it covers the whole chain of
        // weather requests.
        getLoading().show();
        InputStream inputStream = null;
        try {
            inputStream = getResources().getAssets().open("city.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"utf-8"));
            StringBuffer sb = new StringBuffer("");
            String str = "";
            while((str = br.readLine()) != null){
                sb.append(str + "\r\n");
            }
            br.close();
            JSONObject json  = new JSONObject(sb.toString());
            // Expected shape: {"code":[{"city":[{"cityName":...,"cityCode":...},...]},...]}.
            JSONArray provinceArray = json.getJSONArray("code");
            for (int i = 0;i < provinceArray.length();i ++){
                JSONObject provinceObject = provinceArray.getJSONObject(i);
                ArrayList<CityCodeEntity> cities = new ArrayList<CityCodeEntity>();
                JSONArray cityArray = provinceObject.getJSONArray("city");
                for(int j = 0;j < cityArray.length();j ++){
                    // Exact, case-sensitive match; the listener passes the name with its last
                    // character already dropped.
                    if(cityName.equals(cityArray.getJSONObject(j).getString("cityName"))){
                        cityCode = cityArray.getJSONObject(j).getString("cityCode");
                        return cityCode;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityCode;
    }

    /**
     * Sends one GET for one city and, on success, either requests the next saved city or builds
     * the pager; this is where the requests are chained.
     */
    public void weatherPredict(String cityName,String cityCode) throws UnsupportedEncodingException{
        String url = getString(R.string.weather_url);
        ParamsData paramsData = new ParamsData();
        paramsData.addHeader("apikey","YOUR_API_KEY");
        // The name is URL-encoded as UTF-8, while the code is sent as it is.
        paramsData.add("cityname",URLEncoder.encode(cityName,"utf-8"));
        paramsData.add("cityid",cityCode);
        getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, paramsData, new RequestDataCallBack(this, 1) {
            @Override
            public void failure(HttpException e, String t) {
                getLoading().hide();
                Contants.showToast(ToolsWeatherPager.this,"暂时无法获取天气信息");
                // Cities that already answered still get pages; if none have, the screen stays
                // without a pager.
                if (!collectCitiesWeather.isEmpty()) {
                    iniFragment();
                    weathet_indicator.setViewPager(getmViewPager());
                }
            }

            @Override
            public void loading(long total, long read, boolean isUploading) {

            }

            @Override
            public void handleMethod(String data) {
                Log.i("plus", data);
                // Read fresh on every response, so the saved-city count used below is the one
                // current at that moment.
                collections =  new BaseDaos<CityCodeEntity>(ToolsWeatherPager.this,CityCodeEntity.class).findAllData();

                ArrayList<WeatherEntity> weathers = dealWithWeatherList(data);
                collectCitiesWeather.add(weathers);

                WeatherFragment weatherFragment = new WeatherFragment();
                // Called directly with the activity before the fragment is handed to the pager
                // adapter.
                weatherFragment.onAttach(ToolsWeatherPager.this);
                listFragment.add(weatherFragment);

                // No saved cities: the located city's single page is the whole pager.
                if (collections == null || collections.isEmpty()) {
                    iniFragment();
                    weathet_indicator.setViewPager(getmViewPager());
                    getLoading().hide();
                } else {
                    // The target is the located city plus each saved city. Example with two saved
                    // cities: the first response gives size 1, so collections[0] is requested and
                    // the index becomes 1; the second gives size 2, so collections[1] is
                    // requested; the third gives size 3 = 2 + 1, and the pager is built.
                    if (collectCitiesWeather.size() == collections.size() + 1){
                        iniFragment();
                        weathet_indicator.setViewPager(getmViewPager());
                        getLoading().hide();
                    } else {
                        String cityName = collections.get(currentLocalPosition).getCityName();
                        String code  =  collections.get(currentLocalPosition).getCityCode();
                        try {
                            CityCodeEntity tempCity = collections.get(currentLocalPosition);
                            weatherPredict(tempCity.getCityName(),tempCity.getCityCode());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Advanced right after the request is issued, so the next response reads
                        // the following saved city.
                        currentLocalPosition++;
                    }
                }
            }
        });
    }

    /**
     * Turns one response into a day list: today's entry first, tagged with the city name, then
     * each forecast entry in order. On a JSONException the entries parsed so far are returned,
     * possibly none, and the caller still adds that list as a page.
     */
    public ArrayList<WeatherEntity> dealWithWeatherList(String data){
        ArrayList<WeatherEntity> weatherEntities = new ArrayList<WeatherEntity>();
        JSONObject object = null;
        try {
            object = new JSONObject(data);
            JSONObject retMsg = object.getJSONObject("retData");
            String city = retMsg.getString("city");
            JSONObject today = retMsg.getJSONObject("today");
            // Only this first entry carries the city name.
            weatherEntities.add(getWeekDaysWeather(today).setCity(city));
            JSONArray weekDays = retMsg.getJSONArray("forecast");
            for(int i = 0;i < weekDays.length();i ++){
                JSONObject weekDay = weekDays.getJSONObject(i);
                weatherEntities.add(getWeekDaysWeather(weekDay));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weatherEntities;
    }

    /**
     * Reads six string fields into one entity; a missing field throws JSONException, which ends
     * parsing of that response in dealWithWeatherList.
     */
    public WeatherEntity getWeekDaysWeather(JSONObject jsonObject) throws JSONException {
        WeatherEntity weatherEntity = new WeatherEntity();
        String date = jsonObject.getString("date");
        String week = jsonObject.getString("week");
        String fengxiang = jsonObject.getString("fengxiang");
        String hightemp = jsonObject.getString("hightemp");
        String lowtemp = jsonObject.getString("lowtemp");
        String type = jsonObject.getString("type");
        weatherEntity.setParams(date, week, fengxiang, hightemp, lowtemp, type);
        return weatherEntity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public class myLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            MyLocationData locData = new MyLocationData.Builder()
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();

            // Null when the fix carries no address, as when locating failed.
            String city = location.getCity();
            if (city == null) { // 定位失败时没有城市名
                Contants.showToast(ToolsWeatherPager.this,"暂时无法获取当前城市天气信息");
                return;
            }
            // Drops the last character of the city name so that it matches city.json; for example,
            // a three-character name keeps its first two. A non-empty name is assumed. The same
            // trimmed name is used for both the lookup and the request.
            currentCity.setCityName(city.substring(0,city.length() - 1));
            String code = cityCode(city.substring(0,city.length() - 1));
            currentCity.setCityCode(code);
            // Without a code no request is made, so the loading dialog shown by cityCode is closed
            // here.
            if (code == null) {
                getLoading().hide();
                Contants.showToast(ToolsWeatherPager.this,"暂时无法获取当前城市天气信息");
            } else {
                try {
                    weatherPredict(city.substring(0,city.length() - 1),code);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
