/*
 * Writes off a voucher by code: the user picks a write-off type, then enters or scans a voucher
 * code, and the code and type are posted to the voucher apply URL. onCreate starts loading the
 * list of type values, which the type picker needs. A successful reply opens AgencyDestoryResult
 * with the state, number and name, and its OK result clears the input for the next voucher.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyDestoryScore extends NativeBaseActivity {

    @ViewInject(R.id.electronic_qrcode)
    private ImageView quary_electronic_qrcode;

    @ViewInject(R.id.electronic_insert)
    private EditText electronic_insert;

    @ViewInject(R.id.electronic_commit)
    private TextView electronic_commit;

    @ViewInject(R.id.destory_type)
    private TextView destory_type;

    /**
     * Type values loaded by getDestoryType; null until that reply arrives, and the picker refuses
     * to open while null.
     */
    private ArrayList<String> type;

    /**
     * Becomes true once a type is picked; request sends nothing while false.
     */
    private boolean chooseType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_destory_score);
        getActionBarTextView().setText("积分核销");
        getIconButton().setVisibility(View.INVISIBLE);
        getDestoryType();
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_agency_destory_score;
    }

    @Override
    public void otherViewClick(View v) {
        int id = v.getId();
        // Request code 1 is the scanner, whose result is submitted directly.
        if (id == R.id.electronic_qrcode) {
            Intent intent = requestIntent(this, CaptureActivity.class);
            startActivityForResult(intent, 1);
        }else if(R.id.electronic_commit==id){
            // An empty field is rejected here; the type check comes later in request.
            if(electronic_insert.getText().length()==0){
               Contants.showToast(this,"查询卡券号码不能为空");
            }else{
                request(electronic_insert.getText().toString());
            }
        }else if(R.id.destory_type==id){
            Intent intent = requestIntent(this, SimpleListActivity.class);
            // A list that loaded with no entries still opens the picker; only null is refused.
            if(type==null){
                Contants.showToast(this,"暂时没读取数据请稍后再试");
            }else{
                intent.putExtra("type",type);
                startActivityForResult(intent,1002);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Each request code maps to one source: 1 the scanner's result string, 1001 the result
            // screen, 1002 the type picker.
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                String numberCode = bundle.getString("result");
                request(numberCode);

            }else if(requestCode==1001){
                // Cleared after the result screen returns OK so the next code starts empty.
                electronic_insert.setText("");
            }else if(requestCode==1002){
                destory_type.setText(data.getStringExtra("type"));
                chooseType=true;
            }
        }
    }

    public void request(String evnumber) {
        String url = getString(R.string.main_url) + getString(R.string.voucher_apply_url);
        ParamsData paramsData = new ParamsData();
        // Without a chosen type only a toast is shown, so a scanned code is dropped and must be
        // scanned again.
        if(chooseType==false){
            Contants.showToast(this,"请选择核销类型");
        }else {
            // The type sent is the text of destory_type, which holds the value picked from the
            // list.
            paramsData.add("voucherCode", evnumber).add("type",destory_type.getText().toString())
                    .add("userName", getBaseApplication().getAgencyEntity().getUserName())
                    .add("secret", getBaseApplication().getUser_token());
            getHttpRequest().http_request(HttpRequest.HttpMethod.POST, url, paramsData, new TokenBaseCallBack(this, 1, paramsData, url) {
                @Override
                public void failure(HttpException e, String s) {
                    Log.i("plus", "fial " + s);
                    Contants.showToast(AgencyDestoryScore.this, "请求失败请稍后再试");
                }

                @Override
                public void loading(long total, long current, boolean isUploading) {

                }

                @Override
                public void dealWidthResult(String result) {
                    Log.i("plus", "result " + result);

                    try {
                        JSONObject object = new JSONObject(result);
                        int status = object.getInt("status");
                        // status 0 means failure; any other status is read as a reply holding a
                        // state and an info array.
                        if (status == 0) {
                            Contants.showToast(AgencyDestoryScore.this, "请求失败请稍后再试");
                        } else {
                            int resultStatus = object.getInt("state");
                            JSONArray jrray = object.getJSONArray("info");
                            // Only the first info entry is used for the number and name shown on
                            // the result screen.
                            JSONObject infoObject = jrray.getJSONObject(0);
                            String num = infoObject.getString("evnumber");
                            String name = infoObject.getString("name");
                            Intent intent = new Intent(AgencyDestoryScore.this, AgencyDestoryResult.class);
                            intent.putExtra("evnumber", num);
                            intent.putExtra("name", name);
                            intent.putExtra("state", resultStatus);
                            AgencyDestoryScore.this.startActivityForResult(intent, 1001);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse error whose message contains null is reported as a voucher that
                        // does not exist; any other parse error gets the generic failure toast.
                        if (e.getMessage().indexOf("null") != -1) {
                            Contants.showToast(AgencyDestoryScore.this, "电子卡券不存在");
                        } else {
                            Contants.showToast(AgencyDestoryScore.this, "请求失败请稍后再试");
                        }
                    }
                }
            });
        }
    }

    public void getDestoryType(){
        HttpRequestUtil httpRequest=getHttpRequest();
        ParamsData params=new ParamsData();
        String url=getResources().getString(R.string.main_url)+"/api/sys/dictItem/listByDictTypeCode";
        params.add("dictTypeCode","voucher_type");
        httpRequest.http_request(HttpRequest.HttpMethod.GET, url, params, new TokenBaseCallBack(this, 1) {
            @Override
            public void dealWidthResult(String result) {
                super.dealWidthResult(result);
                // The list is created before parsing, so a parse error leaves it holding only the
                // entries read so far, and it is no longer null.
                AgencyDestoryScore.this.type=new ArrayList<String>();
                try {
                    JSONObject object=new JSONObject(result);
                    JSONArray array=object.getJSONArray("list");
                    // Each entry of the list array adds its value field, in reply order.
                    for(int i=0;i<array.length();i++) {
                        JSONObject temp = array.getJSONObject(i);
                        AgencyDestoryScore.this.type.add(temp.getString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(HttpException e, String s) {
                super.failure(e, s);
            }
        });
    }
}
