/*
 * Shows one booking's details and lets the user cancel it. onCreate reads the order id from the
 * workorder extra and the user from the application, then posts a detail request. Its reply comes
 * back to onCall through the handler as message 1 and fills the labels. A cancel click posts the
 * same id, user and token to the cancel URL, and message 2 then shows a toast and closes the
 * screen. Most labelled fields are filled by appending to the text the layout already holds.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.MyBookingOrder;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.BookingCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.TextUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 我的预约详情页
 *
 */
public class BookingServiceStepTwo extends NativeBaseActivity implements BaseListener {

	@ViewInject(R.id.booking_steptwo_content)
	private TextView booking_steptwo_content;

	@ViewInject(R.id.booking_steptwo_condition)
	private TextView booking_steptwo_condition;

	@ViewInject(R.id.booking_steptwo_time)
	private TextView booking_steptwo_time;

	@ViewInject(R.id.booking_steptwo_company)
	private TextView booking_steptwo_company;

	@ViewInject(R.id.booking_steptwo_car_num)
	private TextView booking_steptwo_car_num;

	@ViewInject(R.id.booking_steptwo_plate_num)
	private TextView booking_steptwo_plate_num;

	@ViewInject(R.id.booking_steptwo_people)
	private TextView booking_steptwo_people;

	@ViewInject(R.id.booking_steptwo_remark)
	private TextView booking_steptwo_remark;

	@ViewInject(R.id.booking_steptwo_orderId)
	private TextView booking_steptwo_orderId;

	@ViewInject(R.id.booking_steptwo_cancel)
	private TextView booking_steptwo_cancel;

	/**
	 * Booking id from the workorder extra, -1 when absent; posted as id in both the detail and
	 * cancel requests.
	 */
	private int orderId;

	private PersonMessage personMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booking_service_step_two);
		// Must come before getBookingItem so that the detail reply reaches onCall.
		getHandler().setListener(this);
		this.orderId = getIntent().getIntExtra("workorder", -1);
		personMessage = getBaseApplication().getPersonMessage();
				
		getBookingItem();
		topbarInit();
	}

	@SuppressWarnings("deprecation")
	private void topbarInit() {
		getActionBarTextView().setText(getString(R.string.detail_info));
	}

	@Override
	public void otherViewClick(View view) {
		switch (view.getId()) {
			case R.id.booking_steptwo_cancel:
				HttpRequestUtil httpRequestUtil = getHttpRequest();
				// Same id, uid and secret as the detail request, but with callback type 3 and the
				// cancel URL.
				ParamsData params = new ParamsData();
				params.add("id", String.valueOf(orderId))
						.add("uid", String.valueOf(personMessage.getUserId()))
						.add("secret", getBaseApplication().getUser_token());
				httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.cancel_booking),
						params, new BookingCallBack(this, 3, params, getResources().getString(R.string.cancel_booking)));
				break;
		}
	}

	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public int setActivityMenu() {
		return 0;
	}

	public void getBookingItem() {
		HttpRequestUtil httpRequestUtil = getHttpRequest();
		ParamsData params = new ParamsData();
		params.add("id", String.valueOf(orderId))
				.add("uid", String.valueOf(personMessage.getUserId()))
				.add("secret", getBaseApplication().getUser_token());
		httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.get_booking_list_detail),
				params, new BookingCallBack(this, 5, params, getResources().getString(R.string.get_booking_list_detail)));
	}

	@Override
	public void onCall(BaseEvent t) {
		Message msg = (Message) t.getSource();
		if (msg.what == 1) {
			// The order arrives as a Parcelable in the message data; its date must be a whole
			// number, parsed as a long timestamp before it is formatted.
			MyBookingOrder bookingOrders = msg.getData().getParcelable("4006");
			int type = bookingOrders.getType();
			String parts = bookingOrders.getParts();
			long date = Long.parseLong(bookingOrders.getDate());
			String setdate = String.valueOf(TextUtil.changeDateTypeFormat(date));
			int status = bookingOrders.getStatus();
			int serviceStatus = bookingOrders.getServiceStatus();
			String outlet = bookingOrders.getOutlet();
			String vin = bookingOrders.getVin();
			String carnum = bookingOrders.getCarnum();
			String remark = bookingOrders.getRemark();
			String serialNum = bookingOrders.getSerialNum();
			String staff = bookingOrders.getStaff();

			// The cancel button is hidden when status is 0 or serviceStatus is 3; INVISIBLE keeps
			// its space in the layout.
			if (status == 0||serviceStatus==3) {
				booking_steptwo_cancel.setVisibility(View.INVISIBLE);
			}

			if (type == 0) {
				setContentWithTips(booking_steptwo_content,"维保");
			} else {
				setContentWithTips(booking_steptwo_content,"备件");
			}
			setContentWithTips(booking_steptwo_time,setdate);
			// Each serviceStatus from 0 to 3 picks its own label; any other value leaves the
			// condition label as the layout set it.
			if (serviceStatus == 0) {
				setContentWithTips(booking_steptwo_condition,"未受理");
			} else if (serviceStatus == 1) {
				setContentWithTips(booking_steptwo_condition,"未进店");
			} else if (serviceStatus == 2) {
				setContentWithTips(booking_steptwo_condition,"已进店");
			} else if (serviceStatus == 3) {
				setContentWithTips(booking_steptwo_condition,"结案");
			}

			setContentWithTips(booking_steptwo_orderId,serialNum);
			booking_steptwo_company.setText(outlet);
			booking_steptwo_car_num.setText(vin);
			booking_steptwo_plate_num.setText(carnum);
			// Type 1 shows the parts list in the remark field, any other type shows the remark.
			if (type == 1) {
				booking_steptwo_remark.setText(parts);
			} else {
				booking_steptwo_remark.setText(remark);
			}
			// A staff value of the literal text null gets the same label as serviceStatus 0.
			setContentWithTips(booking_steptwo_people,staff.equals("null") ? "未受理" : staff);

		}
		else if (msg.what == 2) {
			Contants.showToast(this, "撤销成功");
			finish();
		}
	}

	/**
	 * Appends instead of replacing: a label with text T and content C ends up as TC, so calling it
	 * twice on one view repeats the content.
	 */
	public void setContentWithTips(TextView tv, String content) {
		String tip = tv.getText().toString();
		tip = tip + content;
		tv.setText(tip);
	}
}
