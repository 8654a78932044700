/*
 * Builds one page of a maintenance booking form. onCreateView reads the isSpec, type and position
 * arguments once, inflates the layout, binds the widgets through iniChildView and appends the type
 * to the content label. The host then fills and reads the form through the setters and getters,
 * which need the view to have been created first. The place, save, time and company views carry
 * the page position as their tag.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;

public class BookingMaintainFragment extends BaseFragment{
    private boolean isFromSpecAct;
    private String type;
    private int position;//处于第几个fragment
    private ViewGroup rootView;
    private TextView booking_stepone_content,booking_stepone_place,booking_stepone_save,booking_stepone_time,
    booking_stepone_company;
    private EditText getBooking_stepone_pn,getBooking_stepone_vin,booking_stepone_request;
    private TextView booking_stepone_selected_parts;
    private View booking_stepone_selected_distance;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated tree is kept in rootView and reused when the view is recreated, so
		// arguments are read and the type appended only on the first pass.
		if(rootView==null) {
			rootView= (ViewGroup)inflater.inflate(R.layout.booking_maintain_fragment,null);
			isFromSpecAct = getArguments().getBoolean("isSpec");
			type = getArguments().getString("type");
			position = getArguments().getInt("position");
			iniChildView(rootView);
			setListener(rootView);
			setTypeText(booking_stepone_content,type);
		}
		// A reused view may still be attached to its previous container, and Android refuses to
		// add a view that already has a parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}

    public void iniChildView(ViewGroup viewGroup){
        this.booking_stepone_content = (TextView)viewGroup.findViewById(R.id.booking_stepone_content);
		this.booking_stepone_request = (EditText)viewGroup.findViewById(R.id.booking_stepone_request);
		this.booking_stepone_place = (TextView)viewGroup.findViewById(R.id.booking_stepone_place);
		this.booking_stepone_save = (TextView)viewGroup.findViewById(R.id.booking_stepone_save);
		this.booking_stepone_time = (TextView) viewGroup.findViewById(R.id.booking_stepone_time);
		this.booking_stepone_company = (TextView) viewGroup.findViewById(R.id.booking_stepone_company);
		this.getBooking_stepone_pn = (EditText)viewGroup.findViewById(R.id.booking_stepone_plate_num);
		this.getBooking_stepone_vin = (EditText) viewGroup.findViewById(R.id.booking_stepone_car_num);
		this.booking_stepone_selected_parts = (TextView) viewGroup.findViewById(R.id.booking_stepone_selected_parts);
		this.booking_stepone_selected_distance = viewGroup.findViewById(R.id.booking_stepone_selected_distance);
		getBooking_stepone_vin.setEnabled(false);
		getBooking_stepone_vin.setFocusable(false);
		if(isFromSpecAct){
			getBooking_stepone_pn.setText(getBaseActivity().getBaseApplication().getPN());
			getBooking_stepone_vin.setText(getBaseActivity().getBaseApplication().getVIN());
		}
		//设置配件标签的不同显示
		if(position==0){
			// Page 0 hides the selected-parts and distance views and keeps the request field
			// editable; every other page shows them but makes the request field read-only.
			booking_stepone_selected_parts.setVisibility(View.GONE);
			booking_stepone_selected_distance.setVisibility(View.GONE);
		}else{
			booking_stepone_request.setEnabled(false);
			booking_stepone_request.setFocusable(false);
		}
		// These two lines run in every case and replace any plate and VIN set by the isSpec branch
		// above with the values from the app's car message entity.
		getBooking_stepone_pn.setText(getBaseActivity().getBaseApplication().getCarMessageEntity().getCarNum());
		getBooking_stepone_vin.setText(getBaseActivity().getBaseApplication().getCarMessageEntity().getVin());
		// A click handler that receives any of these views can read this tag back to learn which
		// page it belongs to.
		this.booking_stepone_place.setTag(position);
		this.booking_stepone_save.setTag(position);
		this.booking_stepone_time.setTag(position);
		this.booking_stepone_company.setTag(position);
    }
    //设置保养类型
    public void setTypeText(TextView tv,String content){
    	// Appends content to whatever the label already shows: a label reading "X" with content
    	// "Y" becomes "XY".
    	StringBuffer buffer = new StringBuffer(tv.getText().toString());
    	buffer.append(content);
		tv.setText(buffer);
	}

	public void setDestinlation(String destinlation) {
		this.booking_stepone_place.setText(destinlation);
	}

	public void setDate(String date) {
		this.booking_stepone_time.setText(date);
	}

	public String getRemark() {
		String str = this.booking_stepone_request.getText().toString();
		if (str == null)
			str = "";
		return str;
	}

	public void setNeedText(String content){
    	this.booking_stepone_request.setText(content);
	}

	public String getNeedText() {
		return this.booking_stepone_request.getText().toString();
	}

	public void setOutlet(String content) {
		this.booking_stepone_company.setText(content);
	}

	public String getVin() {
		return getBooking_stepone_vin.getText().toString();
	}

	public String getCarNum() {
		return getBooking_stepone_pn.getText().toString();
	}
}
