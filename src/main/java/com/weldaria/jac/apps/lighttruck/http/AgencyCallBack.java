/*
 * Parses the JSON replies for agency-side requests and hands the results to the current activity.
 * dealWidthResult picks one parser by the request_tag given to the constructor. List and detail
 * parsers build entity objects and send a Message to the activity's handler with a fixed what
 * code: 0 orders, 1 detail, 2 close conclusions, 3 members, 4 rescue orders and 5 parts. The
 * status and allocate replies only show a toast, and a successful status change also closes the
 * activity. A JSON error is only printed, so the handler gets nothing for that reply.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.activity.AgencyServiceDetail;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyBookingEntity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyMember;
import com.weldaria.jac.apps.lighttruck.entity.CloseFileConclusion;
import com.weldaria.jac.apps.lighttruck.entity.PartsEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.entity.RescueOrders;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyCallBack extends
		TokenBaseCallBack {
	/**
	 * Request tags passed to the constructor and kept in request_tag. dealWidthResult compares
	 * against them, so they must stay distinct, and a tag with no branch is silently ignored.
	 */
	public static final int ALLORDERS = 1;
	public static final int ORDERDETAIL=2;
	public static final int CHANGESTATUS=3;
	public static final int CLOSECONCLUSION=4;
	public static final int GROUPMEMBER=5;
	public static final int ALLOCATERESULT=6;
	public static final int MYOWNORDER=7;
	public static final int UNEXECUTEORDER=8;
	public static final int ALLRESCUEORDERS=9;
	public static final int UNEXECUTRESCUEORDERS=10;
	public static final int PARTSLIST=11;
	
	/**
	 * Keys read from reply objects. USERNAME is "name" and is used both for client names and for
	 * list-item names.
	 */
	public static final String INFO = "info";
	public static final String ORDERNUM = "orderNum";
	public static final String VALUE = "value";
	public static final String CODE = "code";
	private static final String USERID = "uid";
	private static final String USERNAME = "name";
	private static final String CARNUM = "carnum";
	private static final String MOBILE = "mobile";
	private static final String ADDRESS = "address";
	private static final String SEX = "sex";
	private static final String SIGNATURE = "signature";
	private static final String MAILADDRESS = "mailAddress";
	private static final String BIRTHDAY = "birthday";
	private static final String PROVINCE = "userProvince";
	private static final String CITY = "userCity";
	private static final String CLIENT = "client";
	
	public AgencyCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}
	
	public AgencyCallBack(Context context, int request_tag,ParamsData paramsData,String url) {
		super(context, request_tag, paramsData, url);
	}
	/**
	 * The three order tags share one parser and differ only in the position passed on:
	 * UNEXECUTEORDER 0, ALLORDERS 1, MYOWNORDER 2. The two rescue tags pass 0 or 1 the same way.
	 */
	@Override
	public void dealWidthResult(String t) {
		if(request_tag==ALLORDERS){
			dealWithAllOrders(t,1);
		}else if(request_tag == UNEXECUTEORDER){
			dealWithAllOrders(t,0);
		}else if(request_tag == MYOWNORDER){
			dealWithAllOrders(t,2);
		}else if(request_tag==ORDERDETAIL){
			dealWidthDetail(t);
		}else if(request_tag ==CHANGESTATUS){
			dealWidthFresh(t);
		}else if(request_tag == CLOSECONCLUSION){
			dealWithCloseResult(t);
		}else if(request_tag == GROUPMEMBER){
			dealWithMember(t);
		}else if(request_tag==ALLOCATERESULT){
			dealWithAllocateResult(t);
		}else if(request_tag==ALLRESCUEORDERS){
			dealWithRescueOrders(t,1);
		}else if(request_tag==UNEXECUTRESCUEORDERS){
			dealWithRescueOrders(t,0);
		}else if(request_tag==PARTSLIST){
			dealWithParts(t);
		}
	}
	
	/**
	 * Logs msg and shows it as a toast. Nothing is sent to the activity's handler, so a screen
	 * waiting for a message gets none.
	 */
	@Override
	public void failure(HttpException error,String msg) {
		Log.i("plus","fail"+msg);
		Contants.showToast(getActivity(), msg);
	}
	
	/**
	 * Progress callbacks are ignored.
	 */
	@Override
	public void loading(long total, long current,boolean isUploading) {
	}

	/**
	 * Parses one page of bookings and sends what 0 with the list plus summary counts.
	 * getActivity() must be a NativeBaseActivity, or the cast throws after parsing.
	 */
	public void dealWithAllOrders(String t,int fragmentPosition) {
		Log.i("plus", t);
		Message msg = new Message();
		msg.what =0;
		Bundle bundle =new Bundle();
		ArrayList<AgencyBookingEntity> agencyarrayList =new ArrayList<AgencyBookingEntity>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(t);
			// An empty list still sends a message, because info and page are read after the loop.
			JSONArray jsonArray =jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				// Every key below is required. One missing key in any element throws and aborts
				// the whole page, so nothing is sent.
				int id=jsonArray.getJSONObject(i).getInt("id");
				String staff=jsonArray.getJSONObject(i).getString("staff");
				// bookingDate and date below both come from the same "date" key and are passed as
				// two separate arguments.
				String bookingDate=jsonArray.getJSONObject(i).getString("date");
				String outlet=jsonArray.getJSONObject(i).getString("outlet");
				PersonMessage personMessage=new PersonMessage();
				// Only the client's id and name are kept on the PersonMessage.
				JSONObject clientJsonObject=jsonArray.getJSONObject(i).getJSONObject(CLIENT);
				int userid=clientJsonObject.getInt("id");
				String name=clientJsonObject.getString(USERNAME);
				personMessage.setUserId(userid);
				personMessage.setLoginName(name);
				int status=jsonArray.getJSONObject(i).getInt("status");
				int serviceStatus=jsonArray.getJSONObject(i).getInt("serviceStatus");
				String carnum=jsonArray.getJSONObject(i).getString(CARNUM);
				String date=jsonArray.getJSONObject(i).getString("date");
				String serialNum=jsonArray.getJSONObject(i).getString("serialNum");
				String userName=jsonArray.getJSONObject(i).getString("userName");
				int type=jsonArray.getJSONObject(i).getInt("type");
				AgencyBookingEntity agencyBookingEntity=new AgencyBookingEntity();
				agencyBookingEntity.setParams(id, staff, bookingDate, outlet, personMessage, status, serviceStatus, carnum, date, type);
				agencyBookingEntity.setSerialNum(serialNum);
				agencyBookingEntity.setUserName(userName);
				agencyarrayList.add(agencyBookingEntity);
			}
			// The summary counters come from info, separate from the list itself.
			JSONObject infoJsonObject =jsonObject.getJSONObject(INFO);
			int arrive=infoJsonObject.getInt("arrive");
			int closeDOWN=infoJsonObject.getInt("closeDown");
			int waitfor=infoJsonObject.getInt("waitfor");
			int todayorder=infoJsonObject.getInt("todayOrder");
			int totalpage=jsonObject.getJSONObject("page").getInt("totalPage");
			int page=jsonObject.getJSONObject("page").getInt("pageNum");
			bundle.putParcelableArrayList("orderdetails", agencyarrayList);
			bundle.putInt("arrive", arrive);
			bundle.putInt("closeDown", closeDOWN);
			bundle.putInt("waitfor", waitfor);
			bundle.putInt("todayOrder", todayorder);
			// position tells the receiver which tab the page is for, as chosen in dealWidthResult.
			bundle.putInt("position", fragmentPosition);
			bundle.putInt("totalPage", totalpage);
			bundle.putInt("page", page);
			msg.setData(bundle);
			((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Parses one order's detail and sends what 1 with three parcelables, or re-requests when the
	 * server marks the token expired. Both branches need an AgencyServiceDetail as the activity.
	 */
	public void dealWidthDetail(String t){
		Log.i("plus", t);
		Message msg=new Message();
		msg.what=1;
		Bundle bundle=new Bundle();
		try {
			JSONObject jsonObject=new JSONObject(t);
			// A value of 1 means expired and any other integer goes to parsing. A missing key
			// throws before either branch runs.
			boolean isExpired=jsonObject.getInt("expired")==1 ? true: false;
			if (isExpired) {
				((NativeBaseActivity)getActivity()).getToken();//token过期，重新获取后再请求
				((AgencyServiceDetail)getActivity()).getOrderItem();
			}else{
			// Order fields come from info and the customer from its nested client object, and
			// every key is required.
			JSONObject info=jsonObject.getJSONObject(INFO);
			JSONObject userJson=info.getJSONObject(CLIENT);
			int status=info.getInt("status");
			int id=info.getInt("id");
			String remark=info.getString("remark");
			int serviceStatus=info.getInt("serviceStatus");
			String arriveDate=info.getString("arriveDate");
			String closeDownMsg=info.getString("closeDownMsg");
			String parts=info.getString("parts");
			int isToStore =info.getInt("isToStore");
			int type=info.getInt("type");
			String createDate=info.getString("createDate");
			AgencyBookingEntity agencyBookingEntity=new AgencyBookingEntity();
			agencyBookingEntity.setStatus(status);
			agencyBookingEntity.setId(id);
			agencyBookingEntity.setRemark(remark);
			agencyBookingEntity.setServiceStatus(serviceStatus);
			agencyBookingEntity.setArriveDate(arriveDate);
			agencyBookingEntity.setCloseDownMsg(closeDownMsg);
			agencyBookingEntity.setParts(parts);
			agencyBookingEntity.setIsToStore(isToStore);
			agencyBookingEntity.setCreateDate(createDate);
			agencyBookingEntity.setType(type);
			int userId=userJson.getInt(USERID);
			String userName=userJson.getString(USERNAME);
			String carnum=userJson.getString(CARNUM);
			// Mobile is read as a long, so an 11-digit number beyond int range survives, and is
			// then turned into text. A leading zero would not survive.
			String mobile = String.valueOf(userJson.getLong(MOBILE));
			String address=userJson.getString(ADDRESS);
			int sex=userJson.getInt(SEX);
			String province=userJson.getString(PROVINCE);
			String city=userJson.getString(CITY);
			
			PersonMessage pMessage=new PersonMessage();
			pMessage.setParams(userId, userName, carnum, sex, mobile, address, province, city);
			
			AgencyEntity agencyEntity=new AgencyEntity();
			// The group id is taken from the same info "id" as the order id, and the name from
			// "serviceName".
			agencyEntity.setGroupId(info.getInt("id"));
			agencyEntity.setUserName(info.getString("serviceName"));
			bundle.putParcelable("agencyentity", agencyEntity);
			
			bundle.putParcelable("personmessage", pMessage);
			bundle.putParcelable("agencyBookingEntity", agencyBookingEntity);
			msg.setData(bundle);
			((AgencyServiceDetail)getActivity()).getHandler().sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds CloseFileConclusion items and sends them as msg.obj with what 2, not in a Bundle, so
	 * the receiver must cast obj.
	 */
	public void dealWithCloseResult(String t){
		ArrayList<CloseFileConclusion> closefilesList=new ArrayList<CloseFileConclusion>();
		Message msg=new Message();
		msg.what=2;
		try {
			JSONObject jsonObject=new JSONObject(t);
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				// id is read as a string, and getString also accepts a numeric id by converting
				// it.
				String id=jsonArray.getJSONObject(i).getString("id");
				int status=jsonArray.getJSONObject(i).getInt("status");
				String name=jsonArray.getJSONObject(i).getString(USERNAME);
				String value=jsonArray.getJSONObject(i).getString(VALUE);
				String orderNum=jsonArray.getJSONObject(i).getString(ORDERNUM);
				String code=jsonArray.getJSONObject(i).getString(CODE);
				CloseFileConclusion closeconclusion=new CloseFileConclusion();
				closeconclusion.setParams(id, status, name, value, orderNum, code);
				closefilesList.add(closeconclusion);
			}
			msg.obj=closefilesList;
			((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void dealWidthFresh(String t) {
		Log.i("plus", t);
		JSONObject jsonObject;
		try {
			// A reply missing status, or missing msg on the non-1 path, throws and is only
			// printed, so no toast appears.
			jsonObject = new JSONObject(t);
			// Only status 1 counts as saved, and the activity is then closed with RESULT_OK and its
			// own intent. Any other status shows the server's "msg" text and leaves the screen open.
			if(jsonObject.getInt("status")==1){
				Contants.showToast(getActivity(), "保存成功");
				getBaseActivity().setResult(-1, getBaseActivity().getIntent());
				getBaseActivity().finish();
			}else{
				Contants.showToast(getActivity(), jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends group members as msg.obj with what 3, and role is kept as the raw integer.
	 */
	public void dealWithMember(String t){
		Log.i("plus", t);
		ArrayList<AgencyMember> memberList=new ArrayList<AgencyMember>();
		Message msg=new Message();
		msg.what=3;
		try {
			JSONObject jsonObject=new JSONObject(t);
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				int id=jsonArray.getJSONObject(i).getInt("id");
				String username=jsonArray.getJSONObject(i).getString("username");
				String nickname=jsonArray.getJSONObject(i).getString("nickname");
				int role=jsonArray.getJSONObject(i).getInt("role");
				AgencyMember agencyMember=new AgencyMember();
				agencyMember.setParams(id, username, nickname, role);
				memberList.add(agencyMember);
			}
			msg.obj=memberList;
			((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void dealWithAllocateResult(String t) {
		JSONObject jsonObject;
		try {
			jsonObject=new JSONObject(t);
			int i=jsonObject.getInt("status");
			// Only a status of exactly 0 shows the first fixed message, and every other value
			// shows the second. No handler message is sent either way.
			if(i==0){
				Contants.showToast(getActivity(), "所选有已结案或已撤销预约单");
			}else{
				Contants.showToast(getActivity(), "分配成功");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses one page of rescue orders and sends what 4. position is 1 for all orders and 0 for
	 * unexecuted ones, as set by dealWidthResult.
	 */
	public void dealWithRescueOrders(String t,int position){
		Log.i("plus", t);
		try {
			Message msg=new Message();
			Bundle bundle = new Bundle();
			msg.what=4;
			JSONObject jsonObject=new JSONObject(t);
			ArrayList<RescueOrders> rescueArrayList=new ArrayList<RescueOrders>();
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				RescueOrders rescueOrders = new RescueOrders();
				int id=jsonArray.getJSONObject(i).getInt("id");
				PersonMessage personMessage = new PersonMessage();
				// Both name and mobile come from the nested client object, and mobile is read as a
				// long as in the detail parser.
				String name=jsonArray.getJSONObject(i).getJSONObject(CLIENT).getString(USERNAME);
				String mobile=String.valueOf(jsonArray.getJSONObject(i).getJSONObject(CLIENT).getLong(MOBILE));
				personMessage.setLoginName(name);
				personMessage.setTelephone(mobile);
				int serviceStatus = jsonArray.getJSONObject(i).getInt("serviceStatus");
				String address = jsonArray.getJSONObject(i).getString(ADDRESS);
				String createDate = jsonArray.getJSONObject(i).getString("createDate");
				rescueOrders.setParams(id, personMessage, serviceStatus, address, createDate);
				rescueArrayList.add(rescueOrders);
			}
			// Page data is required even when the list is empty.
			int totalpage=jsonObject.getJSONObject("page").getInt("totalPage");
			int page=jsonObject.getJSONObject("page").getInt("pageNum");
			bundle.putParcelableArrayList("rescueorder", rescueArrayList);
			bundle.putInt("totalPage", totalpage);
			bundle.putInt("page", page);
			bundle.putInt("position", position);
			msg.setData(bundle);
			((NativeBaseActivity) getActivity()).getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Uses the same item keys as dealWithCloseResult but builds PartsEntity objects and sends what
	 * 5. It reaches the handler through getBaseActivity() instead of casting getActivity().
	 */
	public void dealWithParts(String t) {
		
		ArrayList<PartsEntity> closefilesList=new ArrayList<PartsEntity>();
		Message msg=new Message();
		msg.what=5;
		try {
			JSONObject jsonObject=new JSONObject(t);
			JSONArray jsonArray=jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				String id=jsonArray.getJSONObject(i).getString("id");
				int status=jsonArray.getJSONObject(i).getInt("status");
				String name=jsonArray.getJSONObject(i).getString(USERNAME);
				String value=jsonArray.getJSONObject(i).getString(VALUE);
				String orderNum=jsonArray.getJSONObject(i).getString(ORDERNUM);
				String code=jsonArray.getJSONObject(i).getString(CODE);
				PartsEntity closeconclusion=new PartsEntity();
				closeconclusion.setParams(id, status, name, value, orderNum, code);
				closefilesList.add(closeconclusion);
			}
			msg.obj=closefilesList;
			getBaseActivity().getHandler().sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
