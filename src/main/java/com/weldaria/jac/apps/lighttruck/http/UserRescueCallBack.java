/*
 * Handles rescue request replies after TokenBaseCallBack's token and status checks. Tag RESCUELIST
 * parses the paged rescue list and sends it with what RESCUEDETAIL (2). Tag RESCUECOMMENT ignores
 * the body and sends an empty message with what 3, and RESCUEDETAIL itself is not handled. The
 * only constructor takes ParamsData and URL, so an expired token leads to a replay.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.UserRescueEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRescueCallBack extends TokenBaseCallBack {
    public static final int RESCUELIST = 1;
    public static final int RESCUEDETAIL = 2;
    public static final int RESCUECOMMENT = 3;

    public UserRescueCallBack(Context context, int request_tag, ParamsData paramsData, String url) {
        super(context, request_tag, paramsData, url);
    }

    @Override
    public void dealWidthResult(String jsonContent) {
        // The base dealWidthResult is empty, so this call has no effect on the result.
        super.dealWidthResult(jsonContent);
        try {
            if (request_tag == RESCUELIST) {
                dealWithList(jsonContent);
            } else if (RESCUECOMMENT == request_tag) {
                dealWithComment(jsonContent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void dealWithList(String jsonContent) throws JSONException {
        JSONObject j = new JSONObject(jsonContent);
        JSONArray jsonArray = j.getJSONArray("list");

        ArrayList<UserRescueEntity> lists = new ArrayList<UserRescueEntity>();
        Bundle bundle = new Bundle();
        Message message = new Message();
        message.what = RESCUEDETAIL;
        // Values go to setParams in the order shown.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jse = jsonArray.getJSONObject(i);
            UserRescueEntity u = new UserRescueEntity();
            String serialNum = jse.getString("serialNum");
            String address = jse.getString("address");
            double lng = jse.getDouble("lng");
            int serviceStatus = jse.getInt("serviceStatus");
            // name and mobile come from the nested client object; mobile is read as a long, so a
            // mobile sent as a string of digits also parses.
            JSONObject nest_jsonObject = jse.getJSONObject("client");
            String name = nest_jsonObject.getString("name");
            long mobile = nest_jsonObject.getLong("mobile");
            int isAllowComment = jse.getInt("isAllowComment");
            int id = jse.getInt("id");
            String outlet = jse.getString("outlet");
            double lat = jse.getDouble("lat");
            long createDate = jse.getLong("createDate");
            int status = jse.getInt("status");
            u.setParams(serialNum, address, lng, serviceStatus, name, mobile, id, outlet, lat, status, createDate, isAllowComment);
            lists.add(u);
        }

        int totalpage = j.getJSONObject("page").getInt("totalPage");
        int page = j.getJSONObject("page").getInt("pageNum");
        bundle.putParcelableArrayList("rescueList", lists);
        // The Bundle key is totalpage in lower case here, unlike totalPage in the second-hand and
        // feedback callbacks.
        bundle.putInt("totalpage", totalpage);
        bundle.putInt("page", page);
        message.setData(bundle);
        ((NativeBaseActivity) getActivity()).getHandler().sendMessage(message);
    }

    public void dealWithComment(String jsonContent) {
        // 3 equals RESCUECOMMENT, so the Handler sees the request tag as the message what.
        getBaseActivity().getHandler().sendEmptyMessage(3);
    }
}
