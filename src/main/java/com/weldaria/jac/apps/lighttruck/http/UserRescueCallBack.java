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

/**
 * Handles rescue list and rescue comment replies. RESCUEDETAIL has no branch in dealWidthResult.
 */
public class UserRescueCallBack extends TokenBaseCallBack {
    public static final int RESCUELIST = 1;
    public static final int RESCUEDETAIL = 2;
    public static final int RESCUECOMMENT = 3;

    public UserRescueCallBack(Context context, int request_tag, ParamsData paramsData, String url) {
        super(context, request_tag, paramsData, url);
    }

    @Override
    public void dealWidthResult(String jsonContent) {
        // The base implementation is empty, so this call has no effect.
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
        // List results are sent with what = RESCUEDETAIL (2), not RESCUELIST, so the handler must
        // match 2.
        message.what = RESCUEDETAIL;
        // Values go to setParams in the order shown. The local names do not follow the JSON keys
        // they hold.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jse = jsonArray.getJSONObject(i);
            UserRescueEntity u = new UserRescueEntity();
            String line_num = jse.getString("serialNum");
            String readR = jse.getString("address");
            double readStart_Load_Long = jse.getDouble("lng");
            int readEnd_Load_Long = jse.getInt("serviceStatus");
            // name and mobile come from the nested "client" object. A missing "client" aborts the
            // whole list.
            JSONObject nest_jsonObject = jse.getJSONObject("client");
            String readRealName = nest_jsonObject.getString("name");
            long readserialNum = nest_jsonObject.getLong("mobile");
            int read_RescueStatus = jse.getInt("isAllowComment");
            int nums = jse.getInt("id");
            String mai = jse.getString("outlet");
            double readLatitude = jse.getDouble("lat");
            long readCurrentTime = jse.getLong("createDate");
            int status = jse.getInt("status");
            u.setParams(line_num, readR, readStart_Load_Long, readEnd_Load_Long, readRealName, readserialNum, nums, mai, readLatitude, status, readCurrentTime, read_RescueStatus);
            lists.add(u);
        }

        int totalpage = j.getJSONObject("page").getInt("totalPage");
        int page = j.getJSONObject("page").getInt("pageNum");
        bundle.putParcelableArrayList("rescueList", lists);
        // The bundle key here is "totalpage" in lower case, unlike "totalPage" in the other list
        // callbacks.
        bundle.putInt("totalpage", totalpage);
        bundle.putInt("page", page);
        message.setData(bundle);
        ((NativeBaseActivity) getActivity()).getHandler().sendMessage(message);
    }

    public void dealWithComment(String jsonContent) {
        // A comment reply only signals what = 3. The body is not parsed.
        getBaseActivity().getHandler().sendEmptyMessage(3);
    }
}
