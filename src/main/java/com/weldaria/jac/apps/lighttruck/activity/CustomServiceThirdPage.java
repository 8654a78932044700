/*
 * Form for posting a new question to customer service. The question type is chosen in
 * QuestionTypeActivity and the car model in ShopConditionSelectActivity, both started for a
 * result. onActivityResult fills in the matching fields. sendQuestion sends the form with the
 * logged-in user's id, name and token, but only after a type has been chosen. A what 0 reply in
 * onCall shows a success toast and closes the screen.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.FeedBackCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CustomServiceThirdPage extends NativeBaseActivity implements BaseListener {

    @ViewInject(R.id.custom_service_tp_result)
    private TextView custom_service_tp_result;


    @ViewInject(R.id.write_down_question)
    private EditText write_down_question;

    @ViewInject(R.id.send_your_question)
    private TextView send_your_question;

    /**
     * 车型
     */
    @ViewInject(R.id.custom_service_tp_car_type)
    private TextView custom_service_tp_car_type;

    /**
     * Request code for the question type picker. It differs from CARTYPE so onActivityResult can
     * tell the two results apart.
     */
    private static final int REUQUESTCODE = 1002;

    private static final int CARTYPE = 1001;

    /**
     * Code of the chosen car model, sent as carModels. It is null until a model has been picked.
     */
    private String car_code;

    /**
     * Type names passed in by the list screen and handed on to the type picker.
     */
    private ArrayList<String> types;

    //验证自定义条件
    private boolean haveType = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_service_third_page);
        types = getIntent().getStringArrayListExtra("questiontype");
        getActionBarTextView().setText("常见问题发布");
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
    public void otherViewClick(View view) {
        int textViewId = view.getId();
        if (textViewId == R.id.custom_service_tp_result) {
            Intent dialog = requestIntent(this, QuestionTypeActivity.class);
            dialog.putExtra("questiontype", types);
            startActivityForResult(dialog, REUQUESTCODE);
        } else if (textViewId == R.id.send_your_question) {
            //发送常见问题
            sendQuestion();
        } else if (textViewId == R.id.custom_service_tp_car_type) {
            //跳转车型
            final Intent intent = new Intent(this, ShopConditionSelectActivity.class);
            intent.putExtra("shop_condition_list_type", "shop_condition_car_list");
            startActivityForResult(intent, CARTYPE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled picker, leave the fields and haveType
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REUQUESTCODE) {
                //获取类型问题
                custom_service_tp_result.setText(data.getStringExtra("questiontype"));
                // Only a returned type sets haveType, and sendQuestion refuses to send without it.
                haveType = true;
            } else if (requestCode == CARTYPE) {
                //获取车型
                String car_type = data.getStringExtra("shop_car_type");
                // The label goes into the visible field and the code is kept for the request.
                car_code = data.getStringExtra("shop_car_type_code");
                custom_service_tp_car_type.setText(car_type);
            }
        }
    }


    /**
     * Needs a logged-in person, because personMessage is dereferenced without a check. The type
     * sent is the text currently shown in custom_service_tp_result. The parameters are built
     * before the haveType check, so with no type chosen the user only sees a toast and nothing is
     * sent.
     */
    public void sendQuestion() {
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        ParamsData paramsData = new ParamsData();
        PersonMessage personMessage = getBaseApplication().getPersonMessage();
        paramsData.add("uid", String.valueOf(personMessage.getUserId()))
                .add("question", write_down_question.getText().toString())
                .add("name", personMessage.getLoginName())
                .add("department", "2")
                .add("carModels", car_code)
                .add("secret", getBaseApplication().getUser_token())
                .add("type", custom_service_tp_result.getText().toString());
        String url = getResources().getString(R.string.user_question_publish);
        if (haveType) {
            httpRequestUtil.http_request(HttpRequest.HttpMethod.POST, url, paramsData, new FeedBackCallBack(this, FeedBackCallBack.NORMALQUESTION, paramsData, url));
        } else {
            Contants.showToast(this, "请选择问题分类");
        }
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        // Only what 0 is handled. Any other message leaves the form open and unchanged.
        if (msg.what == 0) {
            Contants.showToast(this, "提交成功");
            //重载CustomServiceSecondPage
            finish();
        }
    }
}
