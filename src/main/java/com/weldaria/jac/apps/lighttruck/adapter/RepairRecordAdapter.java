/*
 * Supplies RepairRecordEntity fields to the shared BasedAdapter, which builds each row. Text is
 * chosen by child index and no image path is provided. Each row is sized to 12 percent of the
 * list's height.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.entity.RepairRecordEntity;

import java.util.ArrayList;

public class RepairRecordAdapter extends BasedAdapter {

	private ArrayList<RepairRecordEntity> list;

	public RepairRecordAdapter(Context context, int layout_resource_id,
			ArrayList arrayList, boolean isitemClick) {
		super(context, layout_resource_id, arrayList, isitemClick);
		this.list = arrayList;
	}

	public RepairRecordAdapter(Context context, int layout_resource_id,
			int arrayList_Size, boolean isitemClick) {
		super(context, layout_resource_id, arrayList_Size, isitemClick);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		convertView.setOnTouchListener(this);

		ViewGroup layout = (ViewGroup) convertView;
		// Multiplying before dividing keeps integer precision: a 1000-pixel list gives 1000 * 12 /
		// 100 = 120-pixel rows, about eight per screen.
		convertView.setLayoutParams(new AbsListView.LayoutParams(parent
				.getWidth(), parent.getHeight() * 12 / 100));

		return convertView;

	}

	@Override
	public String getText(int position, int childlist_position) {
		// Child 0 shows the repair type and child 1 the date. Any other index shows the cost,
		// converted to text with String.valueOf.
		if (childlist_position == 0) {
			return list.get(position).getType();
		} else if (childlist_position == 1) {
			return list.get(position).getDate();
		} else {
			return String.valueOf(list.get(position).getCost());
		}
	}

	@Override
	public String getImagePath(int position, int childlist_position) {

		// Every child index gets no image path.
		return null;

	}

	@Override
	public int getImageId(int position) {
		return 0;
	}

	@Override
	public void setUserdefinedView(View convertView, int positon) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		return false;
	}

}
