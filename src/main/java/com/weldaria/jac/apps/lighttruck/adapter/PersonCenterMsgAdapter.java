/*
 * Adapts a list of messages for the personal centre. Child 0 of each row shows the message title,
 * every other child shows its content, and no images are supplied.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.jac.apps.lighttruck.entity.MessageEntity;

import java.util.ArrayList;

public class PersonCenterMsgAdapter extends BasedAdapter {
	private ArrayList<MessageEntity> entities;
	public PersonCenterMsgAdapter(Context context, int resource,  ArrayList entities, boolean itemClickable) {
		super(context, resource, entities, itemClickable);
		this.entities = entities;
	}

	/**
	 * entities stays null with this constructor, so getText needs the list constructor.
	 */
	public PersonCenterMsgAdapter(Context context, int resource, int size, boolean itemClickable) {
		super(context, resource, size, itemClickable);
	}

	@Override
	public void setUserdefinedView(View view, int position) {
		
	}

	@Override
	public String getText(int position, int childlist_position) {
		if(childlist_position ==0 ){
			return this.entities.get(position).getTitle();
		}else{
			return this.entities.get(position).getContent();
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
	

}
