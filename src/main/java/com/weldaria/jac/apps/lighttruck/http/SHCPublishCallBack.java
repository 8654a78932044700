/*
 * Handles the reply to a publish request: status 1 shows a success toast and finishes the base
 * activity. Any other status does nothing and an unparseable reply only logs, so the activity
 * stays open.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.utils.Contants;

import org.json.JSONException;
import org.json.JSONObject;

public class SHCPublishCallBack extends TokenBaseCallBack {
    public SHCPublishCallBack(Context context, int request_tag, ParamsData paramsData,String url) {
        super(context, request_tag, paramsData, url);
    }

    public SHCPublishCallBack(Context context,int request_tag) {
        super(context, request_tag);
    }

    @Override
    public void dealWidthResult(String result){
        try {
            JSONObject jsonObject=new JSONObject(result);
            if(jsonObject.getInt("status")==1){
                Contants.showToast(getBaseActivity(),"发布成功");
                getBaseActivity().finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
