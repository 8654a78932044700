/*
 * Builds a weather screen from the parcelable "weatherlist" argument. BasedAdapter fills each row
 * by asking this class for text through getText and for an icon through getImageId. Icons are
 * found by turning the weather type into a name with WeatherEntity.findIcon, then looking that
 * name up among the package's mipmap resources. context comes from onAttach, which the fragment
 * lifecycle runs before onCreateView.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.WeatherEntity;

import java.util.ArrayList;

/**
 * The first entry of the "weatherlist" argument fills the header as the current day, and every
 * entry appears as a row below. An empty list leaves the header blank.
 */
public class WeatherFragment extends Fragment {
	private ListView weather_listview;
	private TextView weather_place;
	private TextView weather_date;
	private TextView weather_temperature;
	private ImageView weather_image;
	private TextView weather_fengxiang;
	private ArrayList<WeatherEntity> weatherEntities;
	private Context context;
	private ViewGroup rootView; 

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused, so the list and header survive view recreation.
		if(rootView == null){
			rootView = (ViewGroup) inflater.inflate(R.layout.activity_tools_weather, null);;
			weather_listview = (ListView) rootView.findViewById(R.id.weather_listview);
			
			weather_place = (TextView) rootView.findViewById(R.id.weather_place);
			weather_date = (TextView) rootView.findViewById(R.id.weather_date);
			weather_temperature = (TextView) rootView.findViewById(R.id.weather_temperature);	
			weather_fengxiang = (TextView) rootView.findViewById(R.id.weather_fengxiang);	
			weather_image = (ImageView) rootView.findViewById(R.id.weather_image);
			
			weatherEntities = getArguments().getParcelableArrayList("weatherlist");
			iniAdapter();//绑定adapter
			if(!weatherEntities.isEmpty()){
				switchShowWeather(weatherEntities);//切换天气显示
			}
		}
		// A view can have only one parent, so the cached root is detached from the old container
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	public void switchShowWeather(ArrayList<WeatherEntity> list){
		// getIdentifier returns 0 when no mipmap has the name that findIcon gives.
		weather_image.setImageResource(getResources().getIdentifier(WeatherEntity.findIcon(list.get(0).getType()), "mipmap", context.getPackageName()));
		weather_place.setText(list.get(0).getCity());
		weather_date.setText(list.get(0).getDate()+" "+list.get(0).getWeek());
		// Shown as "low~high", the same format each row uses.
		weather_temperature.setText(list.get(0).getLowtemp()+"~"+list.get(0).getHightemp());
		weather_fengxiang.setText(list.get(0).getType()+" "+list.get(0).getFengxiang());
		Log.i("plus", "hehe");
	}
	
	public void iniAdapter(){
		BasedAdapter basedAdapter = new BasedAdapter(context, R.layout.weather_weekday_item, weatherEntities, false) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// Each row keeps the list's width and is one sixth of its current height; a list
				// 600 px tall gives 100 px rows.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent.getWidth(),parent.getHeight());
				view.setLayoutParams(new AbsListView.LayoutParams(lp.width,lp.height/6));
				return view;
			}
			
			@Override
			public void setUserdefinedView(View convertView, int position) {
					
			}
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
			
			@Override
			public String getText(int text_position, int childlist_position) {
				// Child 0 shows the weekday, and any other child shows the "low~high" temperature.
				if(childlist_position == 0){//获取周几
					return weatherEntities.get(text_position).getWeek();
				}else {//获取温度表
					return weatherEntities.get(text_position).getLowtemp()+"~"+weatherEntities.get(text_position).getHightemp();
				}
			}
			
			@Override
			public String getImagePath(int image_position, int childlist_position) {
				// No row image is loaded from a path; icons come only from getImageId.
				return null;
			}
			
			@Override
			public int getImageId(int position) {
				return getResources().getIdentifier(WeatherEntity.findIcon(weatherEntities.get(position).getType()), "mipmap", context.getPackageName());
			}
		};
		weather_listview.setAdapter(basedAdapter);
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored for the adapter and for resource lookups, both of which run after attachment.
		context = activity;
	}
	
}
