/*
 * Form for adding one vehicle expense record: a type picked from a string-array spinner, an amount
 * typed as text, and an accounting time that defaults to now and can be replaced through a date
 * picker. setAccountingDate updates both the stored millisecond value and the shown text, so the
 * two always match. publish checks that the amount parses as a number, POSTs the fields with the
 * user's id and token, and closes the form only when the JSON status is 1.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.http.TokenBaseCallBack;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：添加一条用车费用（类型、金额、记账时间），保存后回到ToolsCostRecord，由其onResume重新加载。
 */
public class ToolsCostRecordPublish extends NativeBaseActivity {
    /**
     * Request code that lets onActivityResult tell the date picker's result apart from any other.
     */
    private static final int DATE_REQUEST = 1001;
    @ViewInject(R.id.cost_record_publish_type)
    private Spinner cost_record_publish_type;
    @ViewInject(R.id.cost_record_publish_amount)
    private EditText cost_record_publish_amount;
    @ViewInject(R.id.cost_record_publish_date)
    private TextView cost_record_publish_date;
    /**
     * 记账时间，毫秒数，默认为当前时间
     */
    private long accountingDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_cost_record_publish);
        getActionBarTextView().setText("添加费用");
        getIconButton().setVisibility(View.GONE);
        cost_record_publish_type.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.tools_cost_record_types)));
        // Gives a record saved without opening the picker the current time.
        setAccountingDate(System.currentTimeMillis());
    }

    @Override
    public void otherViewClick(View view) {
        switch (view.getId()) {
            case R.id.cost_record_publish_date:
                // The chosen time comes back in onActivityResult under DATE_REQUEST.
                startActivityForResult(requestIntent(this, DatePickerActivity.class), DATE_REQUEST);
                break;
            case R.id.cost_record_publish_commit:
                publish();
                break;
        }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any other result code, leaves the current accounting time
        // untouched.
        if (requestCode == DATE_REQUEST && resultCode == Activity.RESULT_OK) {
            Calendar calendar = Calendar.getInstance();
            // month is 1-based in the picker's result
            calendar.set(data.getIntExtra("year", 0), data.getIntExtra("month", 1) - 1, data.getIntExtra("day", 1),
                    data.getIntExtra("hour", 0), data.getIntExtra("minute", 0), 0);
            setAccountingDate(calendar.getTimeInMillis());
        }
    }

    public void setAccountingDate(long time) {
        accountingDate = time;
        // The text shows minutes only; the stored long keeps the full value that is sent to the
        // server.
        cost_record_publish_date.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time)));
    }

    /**
     * POSTs the record with the same department/uid/secret as the list and delete requests.
     */
    public void publish() {
        // The trimmed text is what gets sent, so the server receives exactly the string that
        // passed the parse check.
        String amount = cost_record_publish_amount.getText().toString().trim();
        try {
            // Parse check only; the result is discarded. Empty input throws NumberFormatException
            // and stops here with a toast.
            Double.valueOf(amount);
        } catch (NumberFormatException e) {
            Contants.showToast(this, "请输入正确的金额");
            return;
        }
        String url = getResources().getString(R.string.main_url) + getResources().getString(R.string.tools_cost_record_add);
        ParamsData paramsData = new ParamsData();
        // department is the constant "2"; uid and secret come from the session data held by the
        // application object.
        paramsData.add("department", "2")
                .add("uid", String.valueOf(getBaseApplication().getPersonMessage().getUserId()))
                .add("secret", getBaseApplication().getUser_token())
                .add("type", cost_record_publish_type.getSelectedItem().toString())
                .add("amount", amount)
                .add("accountingDate", String.valueOf(accountingDate));
        getHttpRequest().http_request(HttpRequest.HttpMethod.POST, url, paramsData, new TokenBaseCallBack(this, 1, paramsData, url) {
            @Override
            public void dealWidthResult(String result) {
                try {
                    // Only status 1 counts as saved and closes the form; any other status keeps
                    // the entered values so the user can retry.
                    if (new JSONObject(result).getInt("status") == 1) {
                        Contants.showToast(ToolsCostRecordPublish.this, "保存成功");
                        finish();
                    } else {
                        Contants.showToast(ToolsCostRecordPublish.this, "保存失败请稍后再试");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
