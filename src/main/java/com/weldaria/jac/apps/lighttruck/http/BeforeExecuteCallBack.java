/*
 * Downloads a two-level list of categories and their models and stores it as flat
 * ShopConditionData rows, one row per model, each carrying its category's name and icon. All rows
 * are built in memory first, then the stored table is cleared and refilled through BaseDaos. The
 * application's isFirstExecute flag is cleared only after that succeeds.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeforeExecuteCallBack extends TokenBaseCallBack {
	public BeforeExecuteCallBack(Context context, int request_tag,
			ParamsData paramsData, String url) {
		super(context, request_tag, paramsData, url);
	}

	public BeforeExecuteCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}

	@Override
	public void dealWidthResult(String t) {
		ArrayList<ShopConditionData> itemDatas = new ArrayList<ShopConditionData>();
		
		//清空旧数据后重新存数据库
		BaseDaos<ShopConditionData> dao = new BaseDaos<ShopConditionData>(getContext(), ShopConditionData.class);
		// The old rows are replaced only after the whole reply has parsed, so a reply that
		// fails to parse leaves the stored table as it was.
		
		try {
			JSONObject jsonObject = new JSONObject(t);
			// The status value is not used, but a reply without an integer status throws here and
			// nothing is stored.
			jsonObject.getInt("status");
			JSONArray jSonArray = jsonObject.getJSONArray("list");
			int size = jSonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject2 = jSonArray.getJSONObject(i);
				ShopConditionData allItemData = new ShopConditionData();
				allItemData.setItemName(jsonObject2.getString("name"));
				allItemData.setCode(jsonObject2.getString("code"));
				// A category with an empty models array adds no rows.
				JSONArray array = jsonObject2.getJSONArray("models");
				int l = array.length();
				for (int j = 0; j < l; j++) {
					JSONObject json = array.getJSONObject(j);
					System.out.println("from II::model:::" + json);
					ShopConditionData data = new ShopConditionData();
					data.setIcon_url(jsonObject2.getString("icon"));
					data.setItemName(json.getString("name"));
					data.setParentName(jsonObject2.getString("name"));
					data.setCode(json.getString("code"));
					data.setId(json.getInt("id"));
					itemDatas.add(data);
				}
			}
			dao.deleteAllData(dao.findAllData());
			for (ShopConditionData item : itemDatas) {
				dao.saveData(item);
			}
			// This line is skipped when parsing fails, so the flag keeps its old value.
			getBaseActivity().getBaseApplication().isFirstExecute = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
