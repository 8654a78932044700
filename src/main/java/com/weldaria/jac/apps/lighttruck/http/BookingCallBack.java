/*
 * Handles the customer-side booking replies, and every result reaches the activity's handler as a
 * message. Submit, cancel and comment replies ignore the body and send empty messages 3, 2 and 1.
 * List and detail replies are parsed into MyBookingOrder objects and sent in a Bundle as what 0
 * and what 1. A parse error in those two parsers, or any HTTP failure, sends STOPPULLREFRESH
 * instead.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.MyBookingOrder;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingCallBack extends TokenBaseCallBack {
	/**
	 * Request tags matched in dealWidthResult. The two commit tags go to the same handler and both
	 * produce message 3.
	 */
	public static final int COMMITBOOKINGSERVICE=1;
	public static final int COMMITBOOKINGBACKUP=2;
	public static final int CANCELBOOKING=3;
	public static final int REQUESTITEM=4;
	public static final int BOOKINGDETAILS=5;
	public static final int BOOKINGCOMMENT=6;
	private static final String INFO="info";
	private static final String ORDER="order";
	private static final String ISALLOWCOMMENT="isAllowComment";
	private static final String ID="id";
	private static final String STAFF="staff";
	private static final String OUTLET="outlet";
	private static final String SERVICESTATUS="serviceStatus";
	private static final String STATUS="status";
	private static final String TYPE="type";
	private static final String DATE="date";
	private static final String OUTLETID="outletId";
	private static final String VIN="vin";
	private static final String CARNUM="carnum";
	private static final String REMARK="remark";
	private static final String PARTS="parts";
	
	public BookingCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}
	
	public BookingCallBack(Context context, int request_tag,ParamsData paramsData,String url) {
		super(context, request_tag, paramsData, url);
	}

	@Override
	public void dealWidthResult(String t) {
		if(request_tag==COMMITBOOKINGSERVICE){
			dealWithCommitBookingMsg(t);
		}else if(request_tag==COMMITBOOKINGBACKUP){
			dealWithCommitBookingMsg(t);
		}else if(request_tag==CANCELBOOKING){
			dealWithCancelBooking(t);
		}else if(request_tag==REQUESTITEM){
			dealWithRequestItem(t);
		}else if(request_tag==BOOKINGDETAILS){
			dealWithRequestDetail(t);
		}else if(request_tag==BOOKINGCOMMENT){
			dealWithCommentResult(t);
		}
	}

	/**
	 * The reply body is not read, and success is signalled only by empty message 3.
	 */
	public void dealWithCommitBookingMsg(String t) {
		getBaseActivity().getHandler().sendEmptyMessage(3);
	}

	public void dealWithCommitBookingBackup(String t) {
		getBaseActivity().getHandler().sendEmptyMessage(4);
	}

	public void dealWithCancelBooking(String t) {
		getBaseActivity().getHandler().sendEmptyMessage(2);
	}
	
	/**
	 * Parses one page of bookings from the "order" array, not "list", and sends what 0.
	 */
	public void dealWithRequestItem(String t) {
		Log.i("plus", t);
		ArrayList<MyBookingOrder> myBookingOrdersList=new ArrayList<MyBookingOrder>();
		Message msg=new Message();
		msg.what = 0;
		JSONObject jsonObject;
		Bundle bundle=new Bundle();
		try {
			jsonObject = new JSONObject(t);
			JSONArray jsonArray=jsonObject.getJSONArray(ORDER);
			// Every key is required in each element. A missing one aborts the page and sends
			// STOPPULLREFRESH.
			for (int i = 0; i < jsonArray.length(); i++) {
				int isAllowComment=jsonArray.getJSONObject(i).getInt(ISALLOWCOMMENT);
				int id=jsonArray.getJSONObject(i).getInt(ID);
				String staff=jsonArray.getJSONObject(i).getString(STAFF);
				String outlet=jsonArray.getJSONObject(i).getString(OUTLET);
				int serviceStatus=jsonArray.getJSONObject(i).getInt(SERVICESTATUS);
				int status=jsonArray.getJSONObject(i).getInt(STATUS);
				int type=jsonArray.getJSONObject(i).getInt(TYPE);
				String date=jsonArray.getJSONObject(i).getString(DATE);
				String serialNum=jsonArray.getJSONObject(i).getString("serialNum");
				MyBookingOrder myBookingOrder=new MyBookingOrder();
				myBookingOrder.setParams(isAllowComment, id, staff, outlet, serviceStatus, status, type, date, serialNum);
				myBookingOrdersList.add(myBookingOrder);
			}
			int totalpage=jsonObject.getJSONObject("page").getInt("totalPage");
			int page=jsonObject.getJSONObject("page").getInt("pageNum");
			// Page counts go into the Bundle under "totalpage" and "page", in lowercase unlike the
			// agency side's "totalPage", so the receiver must read these keys.
			bundle.putParcelableArrayList(Contants.BOOKING_ORDERS, myBookingOrdersList);
			bundle.putInt("totalpage", totalpage);
			bundle.putInt("page", page);
			msg.setData(bundle);
			((NativeBaseActivity)getActivity()).getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			// Sent so the handler still hears back when the reply cannot be parsed.
			getBaseActivity().getHandler().sendEmptyMessage(Contants.STOPPULLREFRESH);
		}
	}
	
	/**
	 * Sends what 1 with the single booking under the same "4006" key. Any missing field throws,
	 * and then STOPPULLREFRESH is sent instead.
	 */
	public void dealWithRequestDetail(String t){
		Log.i("plus", t);
		Message msg=new Message();
		msg.what=1;
		MyBookingOrder myBookingOrder = new MyBookingOrder();
		Bundle bundle=new Bundle();
		try {
			JSONObject jsonObject=new JSONObject(t);
			// All detail fields sit inside info. outletId, vin, carnum, remark and parts are read
			// here but not by the list parser.
			JSONObject jsonObject2 = jsonObject.getJSONObject(INFO);
			int id=jsonObject2.getInt(ID);
			int outletId=jsonObject2.getInt(OUTLETID);
			String outlet=jsonObject2.getString(OUTLET);
			String date=jsonObject2.getString(DATE);
			int type=jsonObject2.getInt(TYPE);
			int status=jsonObject2.getInt(STATUS);
			int serviceStatus=jsonObject2.getInt(SERVICESTATUS);
			String serialNum=jsonObject2.getString("serialNum");
			String staff=jsonObject2.getString(STAFF);
			String vin=jsonObject2.getString(VIN);
			String carnum=jsonObject2.getString(CARNUM);
			String remark=jsonObject2.getString(REMARK);
			String parts=jsonObject2.getString(PARTS);
			// In this overload serialNum is the last argument, after parts.
			myBookingOrder.setParams(id, outletId, outlet, date, type, status, serviceStatus, staff, vin, carnum, remark, parts, serialNum);
			bundle.putParcelable(Contants.BOOKING_ORDERS, myBookingOrder);
			msg.setData(bundle);
			((NativeBaseActivity)getActivity()).getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
			getBaseActivity().getHandler().sendEmptyMessage(Contants.STOPPULLREFRESH);
		}
	}
	
	/**
	 * The reply body is ignored, and message 1 is sent whatever it contains.
	 */
	public void dealWithCommentResult(String t){
		getBaseActivity().getHandler().sendEmptyMessage(1);
	}

	@Override
	public void failure(HttpException error, String msg) {
		getBaseActivity().getHandler()
				.sendEmptyMessage(Contants.STOPPULLREFRESH);
	}

}
