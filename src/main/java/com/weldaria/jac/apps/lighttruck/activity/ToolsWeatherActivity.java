/*
 * Shows weather forecasts. It locates the device with the Baidu location client, maps the located
 * city name to a code through the bundled city.json, and requests that city's forecast. It then
 * walks the city list stored through BaseDaos and requests those cities one after another. Each
 * reply becomes a list of WeatherEntity days, today first, that is appended to
 * collectCitiesWeather, with a matching icon page added to the LoopViewPager. The first successful
 * reply also builds the pager adapter and the week ListView through iniAdapter. Later page
 * selections copy the chosen city's days into the shared weathers list and rewrite the header text
 * views.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.aos.platform.http.RequestDataCallBack;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.adapter.BasedPagerAdapter;
import com.weldaria.jac.apps.lighttruck.entity.CityCodeEntity;
import com.weldaria.jac.apps.lighttruck.entity.WeatherEntity;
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

public class ToolsWeatherActivity extends NativeBaseActivity {
    @ViewInject(R.id.weathet_indicator)
    private CirclePageIndicator weathet_indicator;
    @ViewInject(R.id.weather_listview)
    private ListView weather_listview;
    private LoopViewPager loop;
    /**
     * Icon views backing the pager, one per parsed city reply, in reply order.
     */
    private ArrayList<ImageView> image_list;
    private BasedPagerAdapter pagerAdapter;
    /**
     * Days shown in the week ListView. The adapter holds this list, so it is refilled in place.
     */
    private ArrayList<WeatherEntity> weathers;
    /**
     * One day list per parsed reply. Index i matches pager page i.
     */
    private ArrayList<ArrayList<WeatherEntity>> collectCitiesWeather = new ArrayList<>();
    /**
     * Cities read from local storage. The weather for each is requested after the current city's.
     */
    private ArrayList<CityCodeEntity> collections;
    BasedAdapter basedAdapter;
    @ViewInject(R.id.weather_place)
    private TextView weather_place;
    @ViewInject(R.id.weather_date)
    private TextView weather_date;
    @ViewInject(R.id.weather_temperature)
    private TextView weather_temperature;
    @ViewInject(R.id.weather_fengxiang)
    private TextView weather_fengxiang;
    /**
     * Filled by the location callback. Its name stays null until a city is located.
     */
    private CityCodeEntity currentCity = new CityCodeEntity();
    /**
     * True until the first non-empty reply has built the pager and list adapters.
     */
    private boolean isCurrentCityWeather = true;
    /**
     * Index into collections of the next stored city to consider.
     */
    private int currentLocalPosition = 0;
    private LocationClient mLocClient;
    private BDLocationListener myListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_weather);
        iniActionBar();
        image_list = new ArrayList<>();
        weathers = new ArrayList<>();
        collections = new BaseDaos<>(this, CityCodeEntity.class).findAllData();
        loop = (LoopViewPager) getmViewPager();
        getCurrentCity();
    }

    @Override
    public void otherViewClick(View view) {
        switch (view.getId()) {
            case R.id.helper_icon:
                // No city has been located yet, so the picker screen is not opened.
                if (currentCity.getCityName() == null) {
                    Contants.showToast(this, "暂时仍未读取当前城市信息");
                    return;
                } else {
                    Intent intent = requestIntent(this, CollectWeatherPlace.class);
                    intent.putExtra("currentCity", currentCity);
                    startActivityForResult(intent, 1001);
                    break;
                }
            case R.id.weather_left:
                prePager();
                break;
            case R.id.weather_right:
                nextPager();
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

    public void prePager() {

    }

    public void nextPager() {

    }


    public void iniActionBar() {
        getActionBarTextView().setText("天气预报");
        getIconButton().setTag(specRightIcon);
        getIconButton().setImageResource(R.mipmap.weather_right_icon);
    }

    /**
     * 获取城市天气信息
     */
    public void weatherPredict(String cityName, String cityCode) throws UnsupportedEncodingException {
        String url = getString(R.string.weather_url);
        ParamsData paramsData = new ParamsData();
        paramsData.addHeader("apikey", "YOUR_API_KEY");
        // Only the city name is URL-encoded as UTF-8. The city id is sent as given.
        paramsData.add("cityname", URLEncoder.encode(cityName, "utf-8"));
        paramsData.add("cityid", cityCode);
        getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, paramsData, new RequestDataCallBack(this, 1) {
            @Override
            public void failure(HttpException e, String s) {

            }

            @Override
            public void loading(long total, long current, boolean isUploading) {

            }

            @Override
            public void handleMethod(String result) {
                Log.i("plus", result);
                ArrayList<WeatherEntity> cityWeathers = dealWithWeatherList(result);
                // An empty list means parsing failed at or before today's entry. Returning here
                // also ends the chain, so stored cities after this one are not requested.
                if (cityWeathers.isEmpty()) {
                    return;
                }
                // Each parsed reply adds exactly one entry and one pager page, so page i and entry i come
                // from the same reply; onPageSelected relies on this.
                collectCitiesWeather.add(cityWeathers);
                // Only the first non-empty reply builds the adapters. weathers is filled before
                // iniAdapter so the list shows this city's days.
                if (isCurrentCityWeather) {
                    pagerAdapter = new BasedPagerAdapter(image_list);
                    pagerAdapter.setDisableClick(true);
                    loop.setAdapter(pagerAdapter);
                    weathers.addAll(cityWeathers);
                    iniAdapter();
                    isCurrentCityWeather = false;
                }
                ImageView im = new ImageView(ToolsWeatherActivity.this);
                // The icon is found by name among mipmap resources; getIdentifier returns 0 when
                // no resource has that name. Entry 0 is today; replies that yielded no days
                // returned above.
                im.setImageResource(ToolsWeatherActivity.this.getResources().getIdentifier(WeatherEntity.findIcon(cityWeathers.get(0).getType()), "mipmap", getPackageName()));
                Log.i("plus", WeatherEntity.findIcon(cityWeathers.get(0).getType()) + " " + cityWeathers.get(0).getType());
                im.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                image_list.add(im);
                // The pager adapter wraps image_list, so the new icon appears after this notify.
                pagerAdapter.notifyDataSetChanged();
                if (collections != null) {
                    // Skips stored entries that equal the located city. Example with stored [A,
                    // Cur, B] and located Cur: the first reply requests A, position 1. A's reply
                    // skips Cur and requests B, position 3. B's reply finds the end and stops.
                    while (collections.size() != currentLocalPosition && currentCity.getCityName().equals(collections.get(currentLocalPosition).getCityName())) {
                        currentLocalPosition++;
                    }
                    if (collections.size() != currentLocalPosition) {
                        CityCodeEntity city = collections.get(currentLocalPosition);
                        if (!currentCity.getCityName().equals(city.getCityName())) {
                            try {
                                weatherPredict(city.getCityName(), city.getCityCode());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Advanced after the request, so the next reply continues from the
                            // following stored entry.
                            currentLocalPosition++;
                        }
                    }
                }
            }
        });
    }

    /**
     * 解析出一个城市的一周天气
     */
    public ArrayList<WeatherEntity> dealWithWeatherList(String result) {
        ArrayList<WeatherEntity> weatherEntities = new ArrayList<>();
        try {
            // Expects retData holding city, a today object and a forecast array.
            JSONObject retData = new JSONObject(result).getJSONObject("retData");
            String city = retData.getString("city");
            JSONObject today = retData.getJSONObject("today");
            // Only today's entry carries the city name. switchShowWeather reads it from entry 0.
            weatherEntities.add(getWeekDaysWeather(today).setCity(city));
            JSONArray forecast = retData.getJSONArray("forecast");
            for (int i = 0; i < forecast.length(); i++) {
                weatherEntities.add(getWeekDaysWeather(forecast.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weatherEntities;
    }

    /**
     * 解析每日天气
     *
     * @param dayData
     * @return weatherEntity
     * @throws JSONException
     */
    public WeatherEntity getWeekDaysWeather(JSONObject dayData) throws JSONException {
        // All six keys are required. A missing one throws to the caller, which ends that reply's
        // parsing.
        WeatherEntity weatherEntity = new WeatherEntity();
        String date = dayData.getString("date");
        String week = dayData.getString("week");
        String fengxiang = dayData.getString("fengxiang");
        String hightemp = dayData.getString("hightemp");
        String lowtemp = dayData.getString("lowtemp");
        String type = dayData.getString("type");
        weatherEntity.setParams(date, week, fengxiang, hightemp, lowtemp, type);
        return weatherEntity;
    }

    /**
     * 初始化ListView适配器及其配置
     */
    public void iniAdapter() {
        basedAdapter = new BasedAdapter(ToolsWeatherActivity.this, R.layout.weather_weekday_item, weathers, false) {
            @Override
            public String getText(int position, int childlist_position) {
                // Column 0 shows the weekday. Every other column shows "low~high".
                if (childlist_position == 0) {
                    return weathers.get(position).getWeek();
                } else {
                    return weathers.get(position).getLowtemp() + "~" + weathers.get(position).getHightemp();
                }
            }

            @Override
            public String getImagePath(int position, int childlist_position) {
                return null;
            }

            @Override
            public int getImageId(int position) {
                // Icon looked up by name among mipmap resources. The lookup yields 0 when no
                // resource has that name.
                return getResources().getIdentifier(WeatherEntity.findIcon(weathers.get(position).getType()), "mipmap", getPackageName());
            }

            @Override
            public void setUserdefinedView(View view, int position) {

            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent.getWidth(), parent.getHeight());
                // Row height is one sixth of the list's current height.
                view.setLayoutParams(new AbsListView.LayoutParams(lp.width, lp.height / 6));
                return view;
            }
        };
        loop.setCurrentItem(0);
        weathet_indicator.setViewPager(loop);
        loop.getRealCount();
        // The page listener is set only after the pager adapter exists.
        loop.setOnPageChangeListener(new MyPagerChangeAdapter());
        // Shows the header for the first collected city, which came from the first successful
        // reply.
        switchShowWeather(0);
        weather_listview.setAdapter(basedAdapter);
        basedAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes collectCitiesWeather. The header always comes from that city's first entry,
     * which is today. Nothing happens while the list is empty.
     */
    public void switchShowWeather(int position) {
        if (!collectCitiesWeather.isEmpty()) {
            weather_place.setText(collectCitiesWeather.get(position).get(0).getCity());
            weather_date.setText(collectCitiesWeather.get(position).get(0).getDate()+" "+collectCitiesWeather.get(position).get(0).getWeek());
            weather_temperature.setText(collectCitiesWeather.get(position).get(0).getLowtemp() + "~" + collectCitiesWeather.get(position).get(0).getHightemp());
            weather_fengxiang.setText(collectCitiesWeather.get(position).get(0).getType()+" "+collectCitiesWeather.get(position).get(0).getFengxiang());
        }
    }

    class MyPagerChangeAdapter implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Cleared and refilled in place because basedAdapter holds this same list object.
            weathers.clear();
            //显示该页第一个天气信息
            ArrayList<WeatherEntity> weatherEntities = collectCitiesWeather.get(position);
            for (int i = 0; i < weatherEntities.size(); i++) {
                weathers.add(weatherEntities.get(i));
                switchShowWeather(position);

            }
            basedAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * 定位结果回调
     */
    public class myLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            new MyLocationData.Builder()
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            String city = location.getCity();
            // 定位失败时没有城市名
            if (city == null || city.isEmpty()) {
                Contants.showToast(ToolsWeatherActivity.this, "暂时无法获取当前城市天气信息");
                return;
            }
            // The last character of the located name is dropped. The same trimmed text is used for
            // display, lookup and the request.
            currentCity.setCityName(city.substring(0, city.length() - 1));
            String cityCode = cityCode(city.substring(0, city.length() - 1));
            currentCity.setCityCode(cityCode);
            // No code in city.json means no request, so the chain of stored cities never starts.
            // The name is already set, so the picker still opens.
            if (cityCode == null) {
                Contants.showToast(ToolsWeatherActivity.this, "暂时无法获取当前城市天气信息");
            } else {
                try {
                    weatherPredict(city.substring(0, city.length() - 1), cityCode);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            Log.i("plus", city.substring(0, city.length() - 1));
        }
    }

    public void getCurrentCity() {
        //判断是否有网络
        if (isNetworkAvailable()) {
            mLocClient = new LocationClient(this);
            myListener = new myLocationListener();
            mLocClient.registerLocationListener(myListener);

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);// 打开gps
            option.setCoorType("bd09ll"); // 设置坐标类型
            // Address data is needed because onReceiveLocation reads the city name.
            option.setIsNeedAddress(true);
            option.setIsNeedLocationDescribe(true);
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    @Override
    protected void onDestroy() {
        // mLocClient is null when there was no network at creation.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /**
     * 根据城市名查找城市代码
     */
    public String cityCode(String cityName) {
        // Reads all of city.json on every call and returns the code of the first exact name match.
        // It returns null when nothing matches or when reading or parsing fails.
        try {
//            读取assets中的city.json
            InputStream inputStream = getResources().getAssets().open("city.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            String s;
            StringBuffer sb = new StringBuffer();
            while ((s = br.readLine()) != null) {
                sb.append(s + "\r\n");
            }
            br.close();
            JSONObject obj = new JSONObject(sb.toString());
            JSONArray jsonArray = obj.getJSONArray("code");
            // Provinces are listed under "code", and each has a "city" array of cityName/cityCode
            // pairs.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject pro = jsonArray.getJSONObject(i);
                ArrayList<CityCodeEntity> citycode = new ArrayList<>();
                JSONArray city = pro.getJSONArray("city");
                for (int j = 0; j < city.length(); j++) {
                    JSONObject cityName1 = city.getJSONObject(j);
                    String city_name = cityName1.getString("cityName");
                    if (cityName.equals(city_name)) {
                        return cityName1.getString("cityCode");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 显示所有城市天气
     */
    public void showAllWeather() {
        // Appends one icon per collected city to image_list without clearing it, then installs a
        // new pager adapter and rebuilds the list adapter.
        for (int i = 0; i < collectCitiesWeather.size(); i++) {
            ImageView im = new ImageView(this);
            im.setImageResource(getResources().getIdentifier(WeatherEntity.findIcon(collectCitiesWeather.get(i).get(0).getType()), "mipmap", getPackageName()));
            Log.i("plus", WeatherEntity.findIcon(collectCitiesWeather.get(i).get(0).getType()) + " " + collectCitiesWeather.get(i).get(0).getType());
            im.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image_list.add(im);
        }
        BasedPagerAdapter adapter = new BasedPagerAdapter(image_list);
        adapter.setDisableClick(true);
        loop.setAdapter(adapter);
        iniAdapter();
    }

    /**
     * 初始化滑动  导航
     */
    public void iniCircleIndicator() {
        // Binds the page indicator to the base class's pager, the same pager that loop refers to.
        weathet_indicator.setViewPager(getmViewPager());
    }
}
