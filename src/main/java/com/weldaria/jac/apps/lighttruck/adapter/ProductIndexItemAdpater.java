/*
 * Feeds a list of ProductCar entries to the shared BasedAdapter, which builds each row. This
 * subclass supplies each row's text and image path by row position and child index, and sizes
 * every row to a quarter of the list's height.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.entity.ProductCar;

import java.util.ArrayList;

public class ProductIndexItemAdpater extends BasedAdapter {

	private ArrayList<ProductCar> list;

	public ProductIndexItemAdpater(Context context, int layout_resource_id,
			ArrayList<ProductCar> arrayList, boolean isitemClick) {
		super(context, layout_resource_id, arrayList, isitemClick);
		this.list = arrayList;
	}

	public ProductIndexItemAdpater(Context context, int layout_resource_id,
			int arrayList_Size, boolean isitemClick) {
		super(context, layout_resource_id, arrayList_Size, isitemClick);

	}




	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = super.getView(position, convertView, parent);
		convertView.setOnTouchListener(this);



		ViewGroup layout = (ViewGroup) convertView;
		// Integer division sets the row height, so a 1001-pixel list gives 250-pixel rows and four
		// rows fill the visible list.
		convertView.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth(),parent.getHeight()/4));

		return convertView;

	}

	@Override
	public String getText(int position, int childlist_position) {


		// Every child index gets the same product name, because childlist_position is not
		// consulted here.
		return list.get(position).getName();
	}


	@Override
	public String getImagePath(int position, int childlist_position) {

		// Child index 2 is given no image path. Every other child index gets the product's icon
		// URL.
		if (childlist_position == 2) {
			return null;
		} else {
			return list.get(position).getIconUrl();
		}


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

		// Returning false leaves the touch unconsumed, so the view's normal click and scroll
		// handling still receives it.
		return false;
	}

}
