/*
 * Turns paged second-hand vehicle list replies into a Bundle for the activity's Handler. It is
 * built with the request's ParamsData and URL, so TokenBaseCallBack can replay the request after a
 * token refresh. Once the base class passes a body on to dealWidthResult, the request tag picks a
 * list position and dealWithSelling parses the page data and the items. Parse failures and HTTP
 * failures both reach the Handler with what HANDLER_FAIL.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.entity.SecondHandCarEntity;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondHandCarCallBack extends TokenBaseCallBack {

    /**
     * Request tags compared in dealWidthResult; SELLING, BUYING and OWNPUBLISH map to Bundle
     * positions 0, 1 and 2.
     */
    public final static int SELLING = 1001; //在售车辆
    public final static int BUYING = 1002; //在购车辆
    public final static int OWNPUBLISH = 1003; //自己发布

    public SecondHandCarCallBack(Context context,  int request_tag, ParamsData paramsData ,String url){
        super(context,request_tag,paramsData,url);
    }

    /**
     * Runs the base failure handling first, then tells the activity's handler with HANDLER_FAIL.
     */
    @Override
    public void failure(HttpException e, String s) {
        // TokenBaseCallBack.failure is empty, so super adds nothing; the loading dialog and the
        // timeout or refused toasts are handled in onFailure before this runs.
        super.failure(e, s);
        Message message = new Message();
        message.what = Contants.HANDLER_FAIL;
        getBaseActivity().getHandler().sendMessage(message);
    }

    @Override
    public void dealWidthResult(String result) {
        // Any other tag is ignored and no message is sent, so the screen gets neither data nor
        // HANDLER_FAIL.
        if (this.request_tag == SELLING){
           dealWithSelling(result,0);
        }else if (this.request_tag == BUYING){
            dealWithSelling(result,1);
        }else if (this.request_tag == OWNPUBLISH){
            dealWithSelling(result,2);
        }
    }

    /**
     * Sends what 0 with keys secondhandcar, position, totalPage and page; totalPage and pageNum
     * come from the nested page object, and position is passed through unchanged so the Handler
     * can tell the lists apart.
     */
    public void dealWithSelling(String result,int position){
        Message m = new Message();
        m.what = 0;
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject p = jsonObject.getJSONObject("page");
            int totalPage = p.getInt("totalPage");
            int page = p.getInt("pageNum");
            ArrayList<SecondHandCarEntity> list = new ArrayList<SecondHandCarEntity>();
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for (int i = 0 ; i < jsonArray.length(); i++){
                SecondHandCarEntity ent = new SecondHandCarEntity();
                // id and status arrive as strings and go through Integer.valueOf; a non-numeric
                // value throws NumberFormatException, which the JSONException catch below does not
                // handle.
                int id = Integer.valueOf(jsonArray.getJSONObject(i).getString("id"));
                String name = jsonArray.getJSONObject(i).getString("name");
                String carModels = jsonArray.getJSONObject(i).getString("carModels");
                String carBrand = jsonArray.getJSONObject(i).getString("carBrand");
                String price = jsonArray.getJSONObject(i).getString("price");
                String telephone = jsonArray.getJSONObject(i).getString("telephone");
                int status = Integer.valueOf(jsonArray.getJSONObject(i).getString("status"));
                String cardPlace = jsonArray.getJSONObject(i).getString("cardPlace");
                String life = jsonArray.getJSONObject(i).getString("life");
                String budget = jsonArray.getJSONObject(i).getString("budget");
                String mileage = jsonArray.getJSONObject(i).getString("mileage");
                String serialnum = jsonArray.getJSONObject(i).getString("serialnum");
                String type = jsonArray.getJSONObject(i).getString("type");
                // Brand and model are joined with one space, so carBrand "Foo" and carModels "S3"
                // give "Foo S3"; name fills two slots and one slot gets null.
                ent.setParams(name,carBrand+" "+carModels,mileage,
                        name,price,telephone,status,cardPlace,life,null,id,budget,serialnum,type);
                list.add(ent);
            }
            bundle.putParcelableArrayList("secondhandcar",list);
            bundle.putInt("position",position);
            bundle.putInt("totalPage",totalPage);
            bundle.putInt("page",page);
            m.setData(bundle);
            getBaseActivity().getHandler().sendMessage(m);
        } catch (JSONException e) {
            e.printStackTrace();
            // sendEmptyMessage gives the Handler the same what value as failure(), so both failure
            // paths look alike to it.
            getBaseActivity().getHandler().sendEmptyMessage(Contants.HANDLER_FAIL);
        }
    }
}
