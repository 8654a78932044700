/*
 * Shows the stored user's details for a service booking, lets the user edit them, and forwards
 * them to the first booking step. onCreate reads the application's person message, so one must be
 * stored before this screen starts. nextMove checks the form, writes the edited values onto that
 * person message and starts BookingServiceStepOne for a result. onActivityResult either fills the
 * sex label from the picker or closes this screen after the booking step returns.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookingConfirmMsg extends NativeBaseActivity {

    @ViewInject(R.id.confirm_name)
    private EditText confirm_name;

    @ViewInject(R.id.confirm_sex)
    private TextView confirm_sex;

    @ViewInject(R.id.confirm_phone)
    private EditText confirm_phone;

    @ViewInject(R.id.confirm_mail)
    private EditText confirm_mail;

    @ViewInject(R.id.confirm_address)
    private EditText confirm_address;

    @ViewInject(R.id.confirm_next)
    private TextView confirm_next;

    private int userId;
    /**
     * Records which name field was shown, so nextMove writes the edited name back to that same
     * field.
     */
    private boolean haveRealName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_confirm_msg);
        getActionBarTextView().setText("预约服务");
        // Dereferences the stored person message directly, so a missing one fails here.
        userId = getBaseApplication().getPersonMessage().getUserId();
        iniMessage(getBaseApplication().getPersonMessage());
    }

    @Override
    public void otherViewClick(View view) {
        if(view.getId() == R.id.confirm_next){
            nextMove(getBaseApplication().getPersonMessage());
        }else if(view.getId() == R.id.confirm_sex){
            Intent intent=requestIntent(this, ShopConditionSelectActivity.class);
            intent.putExtra("shop_condition_list_type", "sex_selection_list");
            startActivityForResult(intent, 111);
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

    /**
     * Sex 0 shows "保密", 1 shows "男" and any other value shows "女", matching the reverse mapping in
     * nextMove.
     */
    public void iniMessage(PersonMessage personMessage){
        if(personMessage.getRealName().length() > 0){
            confirm_name.setText(personMessage.getRealName());
            haveRealName = true;
        }
        else{
            confirm_name.setText(personMessage.getLoginName());
            haveRealName = false;
        }
        String sex;
        if(personMessage.getSex() == 0)
            sex = "保密";
        else if(personMessage.getSex() == 1)
            sex = "男";
        else
            sex = "女";
        confirm_sex.setText(sex);
        confirm_phone.setText("" +personMessage.getTelephone());
        confirm_mail.setText(personMessage.getEmail());
        confirm_address.setText(personMessage.getAddress());
    }

    private void nextMove(PersonMessage personMessage){
        String name = confirm_name.getText().toString();
        int sex = 1;
        // "男" maps to 1, "保密" to 0 and every other text to 2.
        if(confirm_sex.getText().equals("男"))
            sex = 1;
        else if(confirm_sex.getText().equals("保密"))
            sex = 0;
        else
            sex = 2;
        String phone = confirm_phone.getText().toString();
        String mail = confirm_mail.getText().toString();
        String address = confirm_address.getText().toString();
        // Unlike the online booking form, e-mail is required here and the address may be empty. A
        // non-empty e-mail is then checked with checkEmail.
        if(name.equals("") || phone.equals("") || mail.equals("")){
            Contants.showToast(BookingConfirmMsg.this, getResources().getString(R.string.COMPLETE_PERSONMSG_NULLWRONG));

        }else{
            if(!checkEmail(mail)){
                Contants.showToast(BookingConfirmMsg.this, getString(R.string.COMPLETE_PERSONMSG_EMAILWRONG));
            } else{
                Intent intent = requestIntent(this, BookingServiceStepOne.class);
                if(personMessage == null){
                    personMessage = new PersonMessage();
                }
                // Writes the edited name to the real name if one was shown, otherwise to the login
                // name.
                if(haveRealName)
                    personMessage.setRealName(name);
                else
                    personMessage.setLoginName(name);
                personMessage.setSex(sex);
                personMessage.setTelephone(phone);
                personMessage.setEmail(mail);
                personMessage.setAddress(address);
                intent.putExtra("personMessage", personMessage);
                // Request code 222 is not tested by name in onActivityResult; any RESULT_OK reply
                // not tagged 111 closes this screen.
                startActivityForResult(intent, 222);
            }
        }
    }

    public boolean checkEmail(String mail){
        boolean flag = false;
        try{
            String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(mail);
            flag = matcher.matches();
        }catch(Exception e){
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == RESULT_OK){
            // Code 111 is the sex picker started in otherViewClick, and its chosen text is shown
            // directly.
            if(requestCode == 111){
                String paramsShopConditonMap = data.getStringExtra("sex_selection_list");
                confirm_sex.setText(paramsShopConditonMap);
            }else{
                finish();
            }
        }
    }
}
