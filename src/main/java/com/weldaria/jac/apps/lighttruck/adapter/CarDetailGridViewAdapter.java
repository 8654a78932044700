/*
 * Shows sample car images in a two-column grid. Each cell holds an image loaded from getPicUrl,
 * and its label is squeezed to zero height. Clicking a cell either closes the hosting activity's
 * popup window, if one is showing, or opens ShowCarImage with the tapped index and the whole image
 * list. The hosting activity must be both a NativeBaseActivity and a ShowCarDetail for the casts
 * in onClick to succeed.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.activity.ShowCarDetail;
import com.weldaria.jac.apps.lighttruck.activity.ShowCarImage;
import com.weldaria.jac.apps.lighttruck.entity.CarExamleImage;

import java.util.ArrayList;

public class CarDetailGridViewAdapter extends BasedAdapter {
	private ArrayList<CarExamleImage> list;

	public CarDetailGridViewAdapter(Context context, int resource, ArrayList list, boolean itemClickable) {
		super(context, resource, list, itemClickable);
		this.list = list;
	}

	@Override
	public void setUserdefinedView(View view, int position) {
		
	}

	@Override
	public String getText(int position, int childlist_position) {
		// Labels stay empty, since getView collapses the text view anyway.
		return "";
	}

	@Override
	public String getImagePath(int position, int childlist_position) {
		return list.get(position).getPicUrl();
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
		view.setBackgroundColor(this.context.getResources().getColor(R.color.white));
		ViewGroup vg = (ViewGroup)view;
		view.setOnClickListener(this);
		ImageView im = (ImageView)vg.getChildAt(0);
		TextView tv = (TextView)vg.getChildAt(1);
		// Cells are half the parent's width and half its height, less one pixel each, so a 720x600
		// parent gives 359x299 cells. The image takes that size with 15-pixel margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				parent.getWidth()/2-1, parent.getHeight()/2-1);
		LinearLayout.LayoutParams imLayout = new LinearLayout.LayoutParams(lp.width,lp.height);
		imLayout.setMargins(15, 15, 15, 15);
		im.setLayoutParams(imLayout);
		// Multiplying the height by zero collapses the label.
		LinearLayout.LayoutParams tvLayout = new LinearLayout.LayoutParams(lp.width,lp.height * 0);
		tv.setLayoutParams(tvLayout);
		return view;
	}

	@Override
	public void onClick(View v) {
        PopupWindow pop = ((NativeBaseActivity)this.getActivity()).getPopupWindow();
		
    	// A tap while the popup is open only dismisses it and does not navigate.
    	if(pop!=null && pop.isShowing()){
			pop.dismiss();
		}else{
	       // The tapped position is read from the convertview_position tag on the cell.
	       int position = (Integer)v.getTag(R.id.convertview_position);
	       Intent intent = new Intent((ShowCarDetail)getActivity(),ShowCarImage.class);
	       intent.putExtra("car_image",position);
	       // The full list goes along as an extra, so the image screen gets every picture and the
	       // starting index.
	       intent.putExtra("car_images", list);
	       getActivity().startActivity(intent);
		}
		
	}

}
