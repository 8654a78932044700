/*
 * Lets the user pick a province and then a city from the bundled city.json, with one activity
 * class serving both steps. Started without "cityMsg", it lists provinces. A tap on a province
 * either returns its name as "proMsg" when "isChoosingPro" is set, or opens a second instance
 * given that province's cities. In city mode a tap returns "cityCode" and "cityName". The province
 * instance forwards that result to its own caller in onActivityResult and finishes too, so both
 * screens close together.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.CityCodeEntity;
import com.weldaria.jac.apps.lighttruck.entity.ProvinceCodeEntitiy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeatherCityActivity
 */
public class WeatherCityActivity extends NativeBaseActivity {

    /**
     * Filled only in province mode, from city.json.
     */
    private ArrayList<ProvinceCodeEntitiy> provinces = new ArrayList<ProvinceCodeEntitiy>();
    /**
     * Filled only in city mode, from the "cityMsg" extra.
     */
    private ArrayList<CityCodeEntity> cities = new ArrayList<CityCodeEntity>();
    private boolean isChoosingCity = false;
    private boolean isChoosingPro = false;

    /**
     * One adapter serves both modes: the outer isChoosingCity, read at construction and on every
     * getText, decides which list the rows come from, so the flag must be set before the adapter
     * is built.
     */
    class MyAdapter extends BasedAdapter{

        private ArrayList<ProvinceCodeEntitiy> provinces;
        private ArrayList<CityCodeEntity> cities;

        public MyAdapter(Context context, int view_xml_id, ArrayList id_array, boolean ClickItem) {
            super(context, view_xml_id, id_array, ClickItem);
            if (isChoosingCity) {
                this.cities = (ArrayList)id_array;
            } else {
                this.provinces = (ArrayList) id_array;
            }
        }

        @Override
        public String getText(int position, int childlist_position) {
            // Row text is the city name in city mode and the province name otherwise.
            return isChoosingCity ? cities.get(position).getCityName() : provinces.get(position).getProvinceName();
        }

        @Override
        public String getImagePath(int position, int childlist_position) {
            return null;
        }

        @Override
        public int getImageId(int position) {
            return 0;
        }

        @Override
        public void setUserdefinedView(View convertView, int id) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);

            // each row takes an eighth of the list height
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(parent.getWidth(), parent.getHeight());
            // Example: a list 960 px tall gives rows 120 px tall, each as wide as the list.
            view.setLayoutParams(new AbsListView.LayoutParams(layout.width, layout.height / 8));

            return view;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_city);
        getActionBarTextView().setText("请选择省市");
        getIconButton().setVisibility(View.GONE);
        // The presence of this extra alone selects city mode.
        if(getIntent().getParcelableArrayListExtra("cityMsg") != null){
            cities = getIntent().getParcelableArrayListExtra("cityMsg");
            isChoosingCity = true;
        }
        if(!isChoosingCity) {
            cityCode();
        }else {
            iniListView();
        }
        // Read after the list is set up; it is only consulted in the click listener, which runs
        // later.
        isChoosingPro = getIntent().getBooleanExtra("isChoosingPro",false);


    }

    @Override
    public void otherViewClick(View view) {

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
     * Parses every province with its full city list and only then shows the list; a read or parse
     * error leaves the list without an adapter.
     */
    public void cityCode(){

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
            JSONArray provinceArray = json.getJSONArray("code");
            for (int i = 0;i < provinceArray.length();i ++){
                JSONObject provinceObject = provinceArray.getJSONObject(i);
                ProvinceCodeEntitiy entitiy = new ProvinceCodeEntitiy();
                entitiy.setProvinceName(provinceObject.getString("province"));
                ArrayList<CityCodeEntity> cities = new ArrayList<CityCodeEntity>();
                JSONArray cityArray = provinceObject.getJSONArray("city");
                for(int j = 0;j < cityArray.length();j ++){
                    CityCodeEntity cityCodeEntity = new CityCodeEntity();
                    cityCodeEntity.setCityName(cityArray.getJSONObject(j).getString("cityName"));
                    cityCodeEntity.setCityCode(cityArray.getJSONObject(j).getString("cityCode"));
                    cities.add(cityCodeEntity);
                }
                // Each province keeps its cities so that a tap can pass them on as "cityMsg".
                entitiy.setCityMsg(cities);
                provinces.add(entitiy);
            }

            iniListView();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Installs the adapter for the current mode and one click handler that branches the same way.
     */
    public void iniListView(){
        if(!isChoosingCity) {
            getLocalListView().setAdapter(new MyAdapter(this, R.layout.close_file_item, provinces,false));
        }else {
            getLocalListView().setAdapter(new MyAdapter(this,R.layout.close_file_item,cities,false));
        }
        getLocalListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(isChoosingCity) {
                    Intent intent = new Intent();
                    intent.putExtra("cityCode",cities.get(position).getCityCode());
                    intent.putExtra("cityName",cities.get(position).getCityName());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else if(isChoosingPro){
                    Intent intent = new Intent();
                    intent.putExtra("proMsg",provinces.get(position).getProvinceName());
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                } else {
                    Intent intent = requestIntent(WeatherCityActivity.this,WeatherCityActivity.class);
                    intent.putExtra("cityMsg",provinces.get(position).getCityMsg());
                    // The child's result comes back to onActivityResult in this instance.
                    startActivityForResult(intent, 1001);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent();
        // Only an OK result is forwarded, whatever the request code; on cancel this province list
        // stays open for another pick.
        if(resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, intent.putExtra("cityCode", data.getStringExtra("cityCode")));
            // Both extras end up on the same intent, so the caller receives cityCode and cityName
            // together.
            setResult(Activity.RESULT_OK, intent.putExtra("cityName",data.getStringExtra("cityName")));
            finish();
        }
    }
}
