/*
 * Drives a menu of help items, each row a line of text with a thin divider, sized so all rows
 * share the parent's height. A click first passes through BasedAdapter.onClick and then acts by
 * row. Row 0 sends visitors with no person or agency login to the login screen and opens shop help
 * for logged-in persons. Row 1 opens customer service, row 2 returns to the home screen in a fresh
 * task, and row 3 hands off to an ExtraHelpItemListener supplied by the caller. Rows 1 and 2 do
 * nothing when their target screen's name already appears in the top activity.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.CustomServiceFirstpage;
import com.weldaria.jac.apps.lighttruck.activity.IndexActivity;
import com.weldaria.jac.apps.lighttruck.activity.LoginActivity;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.inf.ExtraHelpItemListener;
import com.weldaria.jac.apps.lighttruck.utils.ShopHelpUtil;

public class IndexHelperAdapter extends BasedAdapter {
	private String[] helper_items;
	public  ExtraHelpItemListener extraHelpItemListener;
	/**
	 * This constructor leaves helper_items null, but getText and getView both read it, so build
	 * the adapter with the string-array constructor.
	 */
	public IndexHelperAdapter(Context context, int resource, int size,boolean itemClickable) {
		super(context, resource, size, itemClickable);
	}

	public  IndexHelperAdapter(Context context, int resource, String[] text_content,boolean itemClickable){
	   this(context, resource,text_content.length, itemClickable);
	   this.helper_items = text_content;
	}
	
	@Override
	public void setUserdefinedView(View view, int position) {
		
	}

	@Override
	public String getText(int position, int childList) {
		return this.helper_items[position];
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewGroup vg = (ViewGroup)view;
		TextView tv = (TextView)vg.getChildAt(0);
		View v = vg.getChildAt(1);
		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(parent.getWidth(),parent.getHeight());
		 // The text spans two thirds of the width and an equal share of the height, centred by
		 // one-sixth margins. For a 600x400 parent with 4 items, it is 400x100 with 100-pixel
		 // margins on each side. The divider below it is 2 pixels tall.
		 LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(lp.width*2/3,lp.height/this.helper_items.length);
		 LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lp.width*2/3,2);
		 lp1.setMargins(lp.width/6, 0, lp.width/6, 0);
		 lp2.setMargins(lp.width/6, 0, lp.width/6, 0);
		 tv.setLayoutParams(lp1);
		 v.setLayoutParams(lp2);
		 view.setOnClickListener(this);
		return view;
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		NativeBaseActivity activity = (NativeBaseActivity)getActivity();
		int position = (Integer)v.getTag(R.id.convertview_position);
		 if(position == 0){
			 // An agency login with no person login takes neither branch, so the click does
			 // nothing.
			 if((this.getNativeActivity().getBaseApplication().getPersonMessage() == null)&&(this.getNativeActivity().getBaseApplication().getAgencyEntity() == null)){
					Intent intent = new Intent(getActivity(),LoginActivity.class);
					intent.putExtra("tag",1);
					// The flags start login in a cleared task and keep it off the back stack, and
					// the tag value 1 goes along as an extra.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
			 }else{
					if(this.getNativeActivity().getBaseApplication().getPersonMessage() != null){
					ShopHelpUtil.help(this.getActivity());
				
					}
			   }
		 }else if(position == 1){
			 if(activity.getTopActivity().indexOf("CustomServiceFirstpage")==-1){
				 getActivity().startActivity(new Intent(getActivity(), CustomServiceFirstpage.class));
			 }	
		 }else if(position ==2){
		     if(activity.getTopActivity().indexOf("IndexActivity")==-1){
		          Intent intent = new Intent( context, IndexActivity.class );
		          intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
		          context.startActivity( intent );
		     }
		 }else if (position ==3){
          // setExtraHelpItemListener must have been called before row 3 is clicked.
          this.extraHelpItemListener.runWebMethod();
		 } 
	}
   private NativeBaseActivity  getNativeActivity(){
	 return  this.context instanceof NativeBaseActivity ? (NativeBaseActivity)this.context : null;
   }
   public void setExtraHelpItemListener(ExtraHelpItemListener extraHelpItemListener){
	   this.extraHelpItemListener = extraHelpItemListener;
   }
}
