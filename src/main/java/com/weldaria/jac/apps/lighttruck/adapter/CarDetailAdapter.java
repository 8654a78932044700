/*
 * Feeds a list of car detail entries to the platform BasedAdapter, which inflates each row and
 * asks back for its text and image URL by row and child index. Child 1 gets the name, child 2 the
 * cost, and image slots get the icon URL. Rows are sized so that five of them fill the parent's
 * height.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.entity.ProductCarDetail;

import java.util.ArrayList;

public class CarDetailAdapter extends BasedAdapter {
	private ArrayList<ProductCarDetail> list ;

	public CarDetailAdapter(Context context, int resource, ArrayList<ProductCarDetail> list,
			boolean itemClickable) {
		super(context, resource, list, itemClickable);
		this.list = list;
	}

	/**
	 * This constructor leaves list null, so getText and getImagePath only work on an adapter built
	 * with the list constructor.
	 */
	public CarDetailAdapter(Context context, int resource, int size, boolean itemClickable) {
		super(context, resource, size, itemClickable);
	}

	@Override
	public void setUserdefinedView(View view, int position) {
		
	}

	@Override
	public String getText(int position, int childlist_position) {
		if(childlist_position == 1){
			return this.list.get(position).getName();
		}else if(childlist_position == 2){
			return this.list.get(position).getCost();
		}
		// Any other child index gets null.
		return null;
	}

	@Override
	public String getImagePath(int position, int childlist_position) {
		return this.list.get(position).getIconUrl();
	}

	@Override
	public int getImageId(int position) {
		return 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		view.setOnTouchListener(this);
		ViewGroup vg = (ViewGroup)view;
		// Each row takes the parent's full width and a fifth of its height, so a list 1000 pixels
		// tall gives rows 200 pixels tall.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight()/5);
		view.setLayoutParams(lp);
		return view;
	}
	
	

}
