/*
 * Parses a spare parts list reply, saves each item through BaseDaos and sends the list to the
 * activity's Handler under key parts with what 0. It is built without ParamsData or URL, so a
 * token replay in TokenBaseCallBack returns without reissuing the request. loading and failure are
 * empty, so HTTP failures get only the base class's toasts and dialog dismissal.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.SpareItem;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpareListCallBack extends TokenBaseCallBack {

    /**
     * Hides the inherited request_tag with a copy of the same constructor value; dealWidthResult
     * reads this copy.
     */
    private int request_tag;
    private Context context;

    public SpareListCallBack(Context context, int request_tag) {
        super(context, request_tag);
        this.context = context;
        this.request_tag = request_tag;
    }

    @Override
    public void dealWidthResult(String jsonContent) {
        // Only tag 0 is handled; any other tag drops the reply.
        if (request_tag == 0) {
            getSpareListData(jsonContent);
        }
    }

    private void getSpareListData(String result) {
        Message message = new Message();
        message.what = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("list");

            ArrayList<SpareItem> spareList = new ArrayList<SpareItem>();
            BaseDaos<SpareItem> daos = new BaseDaos<SpareItem>(getContext(), SpareItem.class);
            for (int i = 0;i < jsonArray.length();i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                SpareItem item = new SpareItem();
                item.setId(json.getString("id"));
                item.setValue(json.getString("value"));
                item.setName(json.getString("name"));
                item.setStatus(json.getInt("status"));
                spareList.add(item);
                // Items are saved as they are parsed, so a JSONException midway leaves the earlier
                // items saved while no message is sent.
                daos.saveData(item);
            }

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("parts", spareList);
            message.setData(bundle);
            ((NativeBaseActivity) getActivity()).getHandler().sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {
    }

    @Override
    public void failure(HttpException exception, String errorMsg) {
    }
}
