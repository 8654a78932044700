/*
 * Collects a plate number, frame number and engine number, checks that none is empty, and sends a
 * signed GET query built by setUrl and getWeizhangInfoPost to the URL in the weizhang string
 * resource. The reply is handed to iniBreakRolesList. That method turns the "historys" array into
 * BreakRulesEntity objects and opens ToolsBreakRulesList with them under the extra key
 * "breakRoles". A reply without that array shows a no-records toast instead.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.aos.platform.utils.MD5;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BreakRulesEntity;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToolsBreakRulesInfo extends NativeBaseActivity {
    @ViewInject(R.id.car_num_input)
    EditText car_num_input;
    @ViewInject(R.id.car_vin_enginenum)
    EditText car_vin_enginenum;
    @ViewInject(R.id.car_vin_input)
    EditText car_vin_input;
    /**
     * Reused across queries and cleared before each parse, so a second query never appends to the
     * first one's records.
     */
    private ArrayList<BreakRulesEntity> breakRulesEntityArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_break_rules_info);

        topbarInit();
    }

    private void topbarInit(){
        getIconButton().setVisibility(View.GONE);
        getActionBarTextView().setText(getString(R.string.break_rules));
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }

    @Override
    public void otherViewClick(View view) {
        switch (view.getId()){
            case R.id.inquire:
                String carnum = car_num_input.getText().toString();
                String cardvin = car_vin_input.getText().toString();
                String enginenum = car_vin_enginenum.getText().toString();
                // The fields are checked in the order plate, engine number, frame number, and only
                // the first empty one gets a toast: a filled plate with empty engine and frame
                // fields shows the engine-number prompt.
                if(carnum.length()>0){
                    if(enginenum.length()>0){
                        if(cardvin.length()>0){
                            setUrl(carnum,cardvin,enginenum);
                            getLoading().show();
                        }else{
                            Contants.showToast(this,"请输入查询车架号");
                        }
                    }else{
                        Contants.showToast(this,"请输入查询发动机号");
                    }
                }else{
                    Contants.showToast(this,"请输入查询信息");
                }
                break;
            default:break;
        }
    }

    public void setUrl(String carnum,String cardvin,String enginenum){
        // Values are joined raw in query-string form inside braces, with registno left empty and
        // city_id and car_type fixed; only the whole string is URL-encoded later, in
        // getWeizhangInfoPost.
        String param = "{hphm="+carnum+"&classno="+cardvin+"&engineno="+enginenum+"&registno=&city_id=152&car_type=02}";
        param = getWeizhangInfoPost(param,"YOUR_APP_ID","YOUR_APP_KEY");
        String url = getResources().getString(R.string.weizhang)+param;
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        // The response body arrives in dealWidthResult, which logs it and parses it.
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url, new ParamsData(), new TokenBaseCallBack(this, 1) {
            @Override
            public void loading(long total, long current, boolean isUploading) {

            }
            @Override
            public void dealWidthResult(String result) {
                Log.i("plus",result);
                iniBreakRolesList(result);
            }
        });
    }

    /**
     * The signature is the MD5 of app_id, car_info, the millisecond timestamp and app_key
     * concatenated in that order. The key itself is never sent, only the signature, the timestamp
     * and app_id. Only car_info is URL-encoded, and the method returns null if building the string
     * throws.
     */
    public   String getWeizhangInfoPost(String car_info,String app_id,String app_key){
        long timestamp = System.currentTimeMillis();
        String url = app_id+car_info+timestamp+app_key;
        String sign = MD5.getInstance().encode(url);
        String ret = null;
        try {
            ret = "car_info="+ URLEncoder.encode(car_info, "utf-8")+"&sign="+sign+"&timestamp="+timestamp+"&app_id="+app_id;
            Log.i("plus",ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public void iniBreakRolesList(String data){
        try {
            // A reply without "historys" throws a JSONException whose message names that key,
            // which the catch shows as no records. An empty array still opens the list screen with
            // zero items.
            JSONArray historys = new JSONObject(data).getJSONArray("historys");
            breakRulesEntityArrayList.clear();
            for(int i=0;i<historys.length();i++){
                BreakRulesEntity breakRulesEntity = new BreakRulesEntity();
                String date = historys.getJSONObject(i).getString("occur_date");
                String info = historys.getJSONObject(i).getString("info");
                String code = historys.getJSONObject(i).getString("code");
                String address = historys.getJSONObject(i).getString("occur_area");
                // Passes the record's code, date, area and info, with null as the second argument.
                breakRulesEntity.setParams(code,null,date,address,info);
                breakRulesEntityArrayList.add(breakRulesEntity);
            }
            Intent intent = requestIntent(this,ToolsBreakRulesList.class);
            // ToolsBreakRulesList reads the list back under this same "breakRoles" key.
            intent.putExtra("breakRoles",breakRulesEntityArrayList);
            startActivity(intent);
        }catch (JSONException e){
            Log.i("plus",e.getMessage());
            if(e.getMessage().indexOf("historys")!=-1)
                Contants.showToast(this, "暂无违章记录");
        }
    }
}
