/*
 * Turns a paged JSON reply of repair cost records into a Bundle and posts it as message 0 to the
 * base activity's Handler. Only dealWidthResult is overridden here. The constructors pass
 * everything to TokenBaseCallBack, which owns the context, tag and activity.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.entity.RepairRecordEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairRecordCallBack extends TokenBaseCallBack {

    public RepairRecordCallBack(Context context, int request_tag, ParamsData paramsData,String url) {
        super(context, request_tag, paramsData, url);
    }

    public RepairRecordCallBack(Context context,int request_tag) {
        super(context, request_tag);
    }

    @Override
    public void dealWidthResult(String result){
        Message msg=new Message();
        msg.what=0;
        Bundle bundle=new Bundle();
        ArrayList<RepairRecordEntity> repairRecordEntities=new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(result);
            // Both page values come from the nested "page" object. pageNum is sent as "page" and
            // totalPage as "pageSize", so a reply showing page 2 of 7 yields page=2 and
            // pageSize=7.
            int page=jsonObject.getJSONObject("page").getInt("pageNum");
            int pageSize=jsonObject.getJSONObject("page").getInt("totalPage");
            String monthMoney=jsonObject.getString("amountMonth");
            String allMoney=jsonObject.getString("amountAll");
            JSONArray jsonArray=jsonObject.getJSONArray("list");
            for (int i=0;i<jsonArray.length();i++){
                String date=jsonArray.getJSONObject(i).getString("accountingDate");
                String type=jsonArray.getJSONObject(i).getString("type");
                String cost=jsonArray.getJSONObject(i).getString("amount");
                String recordId=jsonArray.getJSONObject(i).getString("id");
                RepairRecordEntity repairRecordEntity=new RepairRecordEntity();
                // The two null arguments are fields the list items do not supply. Only date, type,
                // amount and id are read from each item.
                repairRecordEntity.setParams(date,type,null,null,cost,recordId);
                repairRecordEntities.add(repairRecordEntity);
            }
            bundle.putParcelableArrayList("repair",repairRecordEntities);
            bundle.putInt("page",page);
            bundle.putInt("pageSize",pageSize);
            bundle.putString("monthMoney",monthMoney);
            bundle.putString("allMoney",allMoney);
            msg.setData(bundle);
            // This is reached only when every key parsed. Any missing key jumps to the catch,
            // which only logs, so the activity gets no message at all.
            getBaseActivity().getHandler().sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
