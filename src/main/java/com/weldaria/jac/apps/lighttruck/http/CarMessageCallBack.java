/*
 * Handles responses to vehicle lookup and binding requests, using request_tag to pick a branch
 * from the public codes below. handleMethod reads "status". When it is "1", a vin check or refresh
 * goes to checkVin, which posts the car list as message 11. A confirm or cancel goes to
 * setComfirmtophp, which posts an empty message 0. On any other status, a vin check opens
 * AuthenticationFirstPage unless the screen is the person center, and a confirm shows the server's
 * "msg" as a toast.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.activity.AuthenticationFirstPage;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.utils.Contants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarMessageCallBack extends TokenBaseCallBack {

	public static final int CHECKVIN = 1;
	public static final int REFRESHCAR = 3;
	public static final int COMFIRMTOPHP = 2;
	public static final int CANCEL = 4;
	public static final int BINDSUCCESS = 5;
	public static final  int LOADMSG=6;
	

	/**
	 * Copied into every CarMessageEntity that checkVin builds; it stays -1 unless the
	 * three-argument constructor is used.
	 */
	private int userId=-1;

	public CarMessageCallBack(Context context, int request_tag, ParamsData pd,
			String url) {
		super(context, request_tag, pd, url);
	}

	public CarMessageCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}
	
	public CarMessageCallBack(Context context, int request_tag,int userId) {
		super(context, request_tag);
		this.userId=userId;
		}
	



	/**
	 * Matches by substring, so any hosting activity whose class name contains
	 * "PersonCenterPageOne" counts.
	 */
	public boolean isFromPersonCenter() {
		if (-1 == getBaseActivity().getComponentName().getClassName()
				.indexOf("PersonCenterPageOne")) {
			return false;
		}
		return true;
	}

	@Override
	public void handleMethod(String t) {
		try {
			JSONObject jsonobject = null;
			boolean status;
			jsonobject = new JSONObject(t);
			String tv = jsonobject.getString("status");
			// getString turns a JSON number 1 into "1" as well, so both pass; any other value,
			// such as "0" or "true", is a failure.
			if (tv.equals("1")) {
				status = true;
			} else {
				status = false;
			}
			
			if (status) {
			  if (request_tag==CHECKVIN||request_tag==REFRESHCAR) {
				checkVin(t);
			} else if (request_tag == COMFIRMTOPHP||request_tag==CANCEL) {
				setComfirmtophp(t);
			}
		}else if (!isFromPersonCenter()&&request_tag == CHECKVIN) {
			getBaseActivity().startActivity(getBaseActivity().requestIntent(getBaseActivity(), AuthenticationFirstPage.class));
		}
		else if (request_tag == LOADMSG) {
		}
		else if (request_tag == COMFIRMTOPHP) {
				// Parses the response again to read "msg"; if that key is missing, a JSONException
				// is thrown and caught below.
				Contants.showToast(getContext(), new JSONObject(t)
						.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void checkVin(String t) {
		Log.i("plus", "car" + t);
		Message message = new Message();
		message.what = 11;
		ArrayList<CarMessageEntity> carMessageEntityArrayList = new ArrayList<CarMessageEntity>();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(t);
			// Each entry in "list" must have all eight keys read below; one missing key stops the
			// parse, and no message is posted.
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); ++i) {
				String vin = jsonArray.getJSONObject(i).getString("vin");
				String seriesName = jsonArray.getJSONObject(i).getString(
						"seriesName");
				String owner = jsonArray.getJSONObject(i).getString("owner");
				String mobile = jsonArray.getJSONObject(i).getString("mobile");
				String series = jsonArray.getJSONObject(i).getString("series");
				String carNum = jsonArray.getJSONObject(i).getString("carNum");
				String saleOutlet = jsonArray.getJSONObject(i).getString(
						"saleOutlet");
				String img = jsonArray.getJSONObject(i).getString("img");
				CarMessageEntity carMessageEntity = new CarMessageEntity();
				carMessageEntity.setParams(vin, seriesName, series, carNum,
						saleOutlet, img,userId);
				carMessageEntity.setMoblie(mobile);
				carMessageEntity.setOwner_name(owner);
				carMessageEntityArrayList.add(carMessageEntity);
			}
			Bundle bundle = new Bundle();
			// The receiver reads the list from message 11 under the key "carmsg".
			bundle.putParcelableArrayList("carmsg",
					carMessageEntityArrayList);
			message.setData(bundle);
			getBaseActivity().getHandler().sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setComfirmtophp(String t) {
		Log.i("plus", "to php " + t);
		// Carries no data; the response body is only written to the log.
		getBaseActivity().getHandler().sendEmptyMessage(0);
	}

}
