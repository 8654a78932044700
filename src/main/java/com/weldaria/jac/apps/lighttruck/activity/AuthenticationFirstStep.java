/*
 * Binds a car to the signed-in owner: the commit button checks the VIN and plate fields and sends
 * a bind request. A what 0 reply calls refreshCars(). Its reply comes back as what 11 with the car
 * list, which opens AuthenticationThirdStep. refreshCars() and carRequest() are static, so
 * AuthenticationForthStep reuses the same request path for unbinding and reloading.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.http.CarMessageCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Client;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 车辆认证：输入车架号和车牌号，绑定到当前车主。成功后刷新车辆列表并进入车辆列表页。
 */
public class AuthenticationFirstStep extends NativeBaseActivity implements BaseListener {

    @ViewInject(R.id.authen_step_vin)
    private EditText authen_step_vin;
    @ViewInject(R.id.authen_step_carnum)
    private EditText authen_step_carnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_first_step);
        getActionBarTextView().setText("车辆认证");
        // Replies built by CarMessageCallBack for this screen reach onCall() through this
        // listener.
        getHandler().setListener(this);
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
    public void otherViewClick(View v) {
        if (v.getId() == R.id.authen_step_commit) {
            String vin = authen_step_vin.getText().toString().trim();
            String carNum = authen_step_carnum.getText().toString().trim();
            // Both fields were trimmed first, so input made only of spaces counts as empty.
            if (vin.length() == 0 || carNum.length() == 0) {
                Contants.showToast(this, "请完善资料！");
            } else {
                int userId = getBaseApplication().getPersonMessage().getUserId();
                // Fields are joined by the literal two characters backslash and t (the Java text
                // "\\t"), with a constant 2 after the user id. For example, user 42, VIN ABC123
                // and plate X1 give 42\t2\tABC123\tX1.
                carRequest(this, "bindInterface", userId + "\\t2\\t" + vin + "\\t" + carNum,
                        new CarMessageCallBack(this, CarMessageCallBack.COMFIRMTOPHP));
            }
        }
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        if (msg.what == 0) {
            refreshCars(this);
        } else if (msg.what == 11) {
            ArrayList<CarMessageEntity> cars = msg.getData().getParcelableArrayList("carmsg");
            Intent intent = requestIntent(this, AuthenticationThirdStep.class);
            intent.putExtra("cars", cars);
            // CLEAR_TOP drops any screens above an AuthenticationThirdStep already in the back
            // stack, and finish() removes this form, so back does not return to it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 重新读取车主的车辆列表，结果为 what 11
     */
    public static void refreshCars(NativeBaseActivity activity) {
        int userId = activity.getBaseApplication().getPersonMessage().getUserId();
        // Sends the user id and the constant 2; the callback also receives the user id.
        carRequest(activity, "listInterface", userId + "\\t2",
                new CarMessageCallBack(activity, CarMessageCallBack.CHECKVIN, userId));
    }

    /**
     * 车辆认证接口：参数先做URL编码，再加密，再做URL编码（与 getCarmsg 相同）
     */
    public static void carRequest(NativeBaseActivity activity, String interfaceName, String input, CarMessageCallBack callBack) {
        try {
            // The text is URL-encoded, passed through uc_authcode in ENCODE mode, then URL-encoded
            // again so the cipher text can sit safely in the query string.
            input = URLEncoder.encode(input, "utf-8");
            input = URLEncoder.encode(new Client().uc_authcode(input, "ENCODE", "YOUR_AUTHCODE_KEY"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The URL is the car_list_url resource, then id=attestation: with the interface name, then
        // the encoded input. It is sent as a GET with empty params.
        String url = activity.getResources().getString(R.string.car_list_url) + "?id=attestation:" + interfaceName + "&input=" + input;
        activity.getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, new ParamsData(), callBack);
    }
}
