/*
 * Collects a car booking form and hands its values to IndexActivity. Sex and province/city are not
 * typed but chosen in ShopConditionSelectActivity, which is started for a result with a list type.
 * onActivityResult wraps each returned string in a Message sent to the base handler. onCall,
 * registered as that handler's listener in onCreate, writes the string into the matching text
 * view. nextMove checks the typed fields and, when they pass, starts IndexActivity with them as
 * extras.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BookCarOnline extends NativeBaseActivity implements BaseListener {

    @ViewInject(R.id.bookcaronline_name)
    private EditText online_name;
    @ViewInject(R.id.bookcaronline_phone)
    private EditText online_phone;
    @ViewInject(R.id.bookcaronline_email)
    private EditText online_email;
    @ViewInject(R.id.bookcaronline_address)
    private EditText online_address;
    @ViewInject(R.id.bookcaronline_remark)
    public EditText online_remark;
    @ViewInject(R.id.bookcaronline_sex)
    private TextView online_sex;
    @ViewInject(R.id.bookcaronline_province_city)
    private TextView online_province_city;
    @ViewInject(R.id.bookcaronline_next)
    private TextView online_next;
    /**
     * Message codes that tell onCall which text view a result belongs to; the two must differ.
     */
    private int handler_sex_position = 1001, handler_province_city_position = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_car_online);
        getHandler().setListener(this);
    }

    @Override
    public void otherViewClick(View view) {
        switch (view.getId()) {
        case R.id.bookcaronline_sex:
            // The list type extra selects which list ShopConditionSelectActivity shows; the
            // request code decides in onActivityResult which extra to read.
            Intent intent = requestIntent(BookCarOnline.this, ShopConditionSelectActivity.class);
            intent.putExtra("shop_condition_list_type", "sex_selection_list");
            startActivityForResult(intent, Contants.INTENT_REQUEST_CODE_SEX);
            break;
        case R.id.bookcaronline_province_city:
            intent = requestIntent(BookCarOnline.this, ShopConditionSelectActivity.class);
            intent.putExtra("shop_condition_list_type", "shop_condition_area_list");
            startActivityForResult(intent, Contants.INTENT_REQUEST_CODE_PROVINCE_CITY);
            break;
        case R.id.bookcaronline_next:
            nextMove();
            break;
        }
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_book_car_online;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks leave the fields unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == Contants.INTENT_REQUEST_CODE_SEX) {
                // The picked sex comes back under the same key that was sent as the list type.
                String sex = data.getStringExtra("sex_selection_list");
                Message msg = new Message();
                msg.what = handler_sex_position;
                msg.obj = sex;
                getHandler().sendMessage(msg);
            } else if (requestCode == Contants.INTENT_REQUEST_CODE_PROVINCE_CITY) {
                String province_city = data.getStringExtra("shop_city_and_province");
                Message msg = new Message();
                msg.what = handler_province_city_position;
                msg.obj = province_city;
                getHandler().sendMessage(msg);
            }
        }
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        // Codes other than the two above are ignored.
        if (msg.what == handler_sex_position) {
            String sex = (String) msg.obj;
            online_sex.setText(sex);
        } else if (msg.what == handler_province_city_position) {
            String city = (String) msg.obj;
            online_province_city.setText(city);
        }
    }

    public void nextMove() {
        String name = online_name.getText().toString();
        long phone_number = 0;
        // An empty or non-numeric phone makes Long.valueOf throw, so the toast shows and the
        // method returns before the other fields are read.
        if (online_phone.getText().toString() != null) {
            try {
                phone_number = Long.valueOf(online_phone.getText().toString());
            } catch (Exception e) {
                Contants.showToast(BookCarOnline.this, "所填号码不能为空！");
                return;
            }
        }
        String email = online_email.getText().toString();
        String address = online_address.getText().toString();
        String remark = online_remark.getText().toString();
        // A phone parsed as 0, e.g. "0" or "000", counts as missing, like an empty name, email or
        // address; the remark may be empty, and sex and province/city are not checked.
        if (!name.equals("") && phone_number != 0 && !email.equals("") && !address.equals("")) {
            if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
                Contants.showToast(BookCarOnline.this, getResources().getString(R.string.COMPLETE_PERSONMSG_EMAILWRONG));
            } else {
                Intent intent = new Intent(BookCarOnline.this, IndexActivity.class);
                intent.putExtra(Contants.BOOKCAR_NAME, name);
                // The phone goes as a long, so leading zeros are dropped, e.g. "0123" arrives as
                // 123.
                intent.putExtra(Contants.BOOKCAR_PHONE, phone_number);
                intent.putExtra(Contants.EMAIL, email);
                intent.putExtra(Contants.ADDRESS, address);
                intent.putExtra(Contants.REMARK, remark);
                startActivity(intent);
            }
        } else {
            Contants.showToast(BookCarOnline.this, getResources().getString(R.string.COMPLETE_PERSONMSG_NULLWRONG));
        }
    }
}
