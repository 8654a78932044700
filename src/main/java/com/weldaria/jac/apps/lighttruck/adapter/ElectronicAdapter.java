/*
 * Supplies rows for a list of electronic entities. Each row's text views show the name, the code,
 * and the start and end of the expiry period. The two times are turned from epoch milliseconds
 * into readable date strings.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.entity.EletronicEntity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ElectronicAdapter extends BasedAdapter {
	private ArrayList<EletronicEntity> entities ;
	public ElectronicAdapter(Context context, int resource, ArrayList<EletronicEntity> entities, boolean itemClickable) {
		super(context, resource, entities, itemClickable);
		this.entities = entities;
	}

	/**
	 * With this constructor entities stays null, so getText needs the list constructor.
	 */
	public ElectronicAdapter(Context context, int resource, int size, boolean itemClickable) {
		super(context, resource, size, itemClickable);
	}

	@Override
	public void setUserdefinedView(View view, int position) {
		
	}

	@Override
	public String getText(int position, int childlist_position) {
	   if(childlist_position == 0){
		   return this.entities.get(position).getName();
	   }else if(childlist_position == 1){
		   return this.entities.get(position).getCode();
	   }else if(childlist_position == 2){
		   // The expiry start goes through Long.valueOf and is read as milliseconds since the
		   // epoch.
		   return this.changeDateTypeFormat(Long.valueOf(this.entities.get(position).getExpiredStart()));
	   }else {
		   // Child 3 and any higher index fall through to the expiry end.
		   return this.changeDateTypeFormat(Long.valueOf(this.entities.get(position).getExpiredEnd()));
	   }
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
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * Formats epoch milliseconds as year-month-day and time; for example, 0 gives 1970-01-01
	 * 00:00:00 when the default zone is UTC. A new formatter is built on each call.
	 */
	public String changeDateTypeFormat(long date){
	  // HH is the 24-hour hour (00 to 23), so 13:05 prints as 13:05. The device's
	  // default time zone applies.
	  DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 	  Calendar calendar = Calendar.getInstance();
 	  calendar.setTimeInMillis(date);
	  return formatter.format(calendar.getTime());
	}
}
