/*
 * Turns the "log" array under "info" into EletronicEntity records and posts them to the base
 * activity's Handler. message.what tells the receiver which request this was: 0 for UNUSE, 1 for
 * OVERTIME and 2 for OTHER. The bundle holds the list under "ele", beside "page" and "totalPage".
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.entity.EletronicEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EletronicCallBack extends TokenBaseCallBack {

	public static final int UNUSE = 1001;
	public static final int OVERTIME = 1002;
	public static final int OTHER = 1003;

	public EletronicCallBack(Context context, int request_tag, ParamsData pd,
			String url) {
		super(context, request_tag, pd, url);
	}

	public EletronicCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}

	@Override
	public void dealWidthResult(String t) {
		Log.i("plus", t);
		Message message = new Message();
		// An unknown tag leaves what at its default 0, the same as UNUSE.
		if (request_tag == UNUSE) {
			message.what = 0;
		} else if (request_tag == OVERTIME) {
			message.what = 1;
		} else if (request_tag == OTHER) {
			message.what = 2;
		}

		Bundle bundle = new Bundle();
		try {
			JSONObject jsonObject = new JSONObject(t);

			ArrayList<EletronicEntity> eletronicEntities = new ArrayList<EletronicEntity>();

			// page and totalpages go in the bundle for the screen's paging; if either is missing,
			// parsing is aborted.
			String page = jsonObject.getJSONObject("info").getString("page");
			int totalpage = jsonObject.getJSONObject("info").getInt(
					"totalpages");
			// The bundle value comes from optInt, which turns a numeric string such as "3" into 3
			// and gives 0 for text it cannot convert.
			bundle.putInt("page", jsonObject.getJSONObject("info").optInt("page"));
			// The key is "totalPage" with a capital P; the receiver must use the same spelling.
			bundle.putInt("totalPage", totalpage);

			JSONArray jsonArray = jsonObject.getJSONObject("info")
					.getJSONArray("log");
			for (int i = 0; i < jsonArray.length(); ++i) {
				// The record's "id" becomes its code. All six keys are required, or the parse
				// stops, and no message is posted.
				String code = jsonArray.getJSONObject(i).getString("id");
				String start = jsonArray.getJSONObject(i).getString(
						"duration_start");
				String end = jsonArray.getJSONObject(i).getString(
						"duration_end");
				String name = jsonArray.getJSONObject(i).getString("name");
				String cid = jsonArray.getJSONObject(i).getString("cid");
				String evnumber = jsonArray.getJSONObject(i).getString(
						"evnumber");

				EletronicEntity eletronicEntity = new EletronicEntity();
				eletronicEntity.setCode(code);
				eletronicEntity.setExpiredStart(start);
				eletronicEntity.setExpiredEnd(end);
				eletronicEntity.setName(name);
				eletronicEntity.setCid(cid);
				eletronicEntity.setEvnumber(evnumber);
				eletronicEntities.add(eletronicEntity);
			}

			bundle.putParcelableArrayList("ele", eletronicEntities);
			message.setData(bundle);
			getBaseActivity().getHandler().sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
