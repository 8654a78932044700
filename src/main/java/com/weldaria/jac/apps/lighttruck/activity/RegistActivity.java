/*
 * Registration form. otherViewClick checks the fields, then regist joins department, username,
 * password, phone and email into one string, URL-encodes it, passes it through Client.uc_authcode
 * in ENCODE mode, encodes the result again and sends it as the input query parameter.
 * LoginCallBack replies reach onCall: what 4 calls loginAfterRegist with the name and password
 * saved by regist, and what 0 stores the password and opens PersonCenterPageOne in a new task. The
 * back button, the back-to-login link and the hardware back key all return to LoginActivity.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.LoginCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Client;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegistActivity extends NativeBaseActivity implements BaseListener {

    @ViewInject(R.id.regist_phone)
    private EditText regist_phone;
    @ViewInject(R.id.regist_pwd)
    private EditText regist_pwd;
    @ViewInject(R.id.regist_confirmpwd)
    private EditText regist_confirmpwd;
    @ViewInject(R.id.regist_regist_button)
    private TextView regist_regist_button;

    @ViewInject(R.id.regist_username)
    private EditText regist_username;
    @ViewInject(R.id.regist_email)
    private EditText regist_email;
    @ViewInject(R.id.regist_back2login)
    private TextView regist_back2login;

    /**
     * Query prefix for the login URL; the encoded credentials are appended after input=.
     */
    private static final String PARAMS = "?ac=getprofile&mod=user&input=";

    /**
     * Set in regist so the automatic login after registration can reuse the same name and
     * password.
     */
    private PersonMessage personMessage;
    private String pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        getHandler().setListener(this);
        getBackButton().setTag(BACKSPECTAG);
        topbarInit();
    }

    private void topbarInit() {
        getActionBarTextView().setText(getString(R.string.member_regist));
    }

    @Override
    public void otherViewClick(View v) {
        if (v.getId() == R.id.regist_regist_button) {
            String username = regist_username.getText().toString();
            String email = regist_email.getText().toString();
            String phone = regist_phone.getText().toString();
            String pwd = regist_pwd.getText().toString();
            String confirmpwd = regist_confirmpwd.getText().toString();

            // Errors are reported one at a time in this order: any empty field, bad email format,
            // password under 6 characters, then mismatched confirmation.
            if (username.equals("") || email.equals("") || phone.equals("") || pwd.equals("") || confirmpwd.equals("")) {
                Contants.showToast(this, "请完善资料！");
            } else {
                if (!checkEmail(email)) {
                    Contants.showToast(this, getString(R.string.COMPLETE_PERSONMSG_EMAILWRONG));
                } else if (pwd.length() < 6) {
                    Contants.showToast(this, "密码长度少于6位，请修改！");
                } else if (!pwd.equals(confirmpwd)) {
                    Contants.showToast(this, "两次输入密码不一致，请修改！");
                } else {
                    this.regist(username, phone, email, pwd, confirmpwd);
                }
            }

        } else if (v.getId() == R.id.actionbar_back) {
            Intent intent = requestIntent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.regist_back2login) {
            Intent intent = requestIntent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Sends the registration as a GET with every value packed into one encoded query parameter;
     * the reply goes through LoginCallBack to onCall.
     */
    public void regist(String username, String telephone, String E_mail, String password, String password2) {
        personMessage = new PersonMessage();
        personMessage.setLoginName(username);
        personMessage.setTelephone(telephone);
        personMessage.setEmail(E_mail);
        pwd = password;
        StringBuffer stringBuffer = new StringBuffer();
        String department = "2";
        stringBuffer.append(department + "\\t" + username + "\\t" + password + "\\t" + telephone + "\\t" + E_mail);
        Client clien = new Client();
        String input = null;
        try {
            // Encodes, then runs uc_authcode, then encodes again, so the authcode output is
            // escaped before it goes into the query string.
            input = URLEncoder.encode(stringBuffer.toString(), "utf-8");
            input = clien.uc_authcode(input, "ENCODE", "UC_AUTH_KEY_PLACEHOLDER");
            input = URLEncoder.encode(input, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        String url_login = getResources().getString(R.string.regist_url);
        // All data travels in the URL; the ParamsData passed along is empty.
        url_login = url_login + "?input=" + input;
        ParamsData paramsData = new ParamsData();
        httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url_login, paramsData, new LoginCallBack(this, LoginCallBack.REGIST));
    }


    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_regist;
    }


    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        switch (msg.what) {
            case 4:
                // Registration reply: logs in automatically with the saved credentials.
                Log.i("plus", personMessage.getLoginName());
                loginAfterRegist(personMessage, pwd);
                break;
            case 0:

                // Login reply: keeps the password in the application object before opening the
                // person center.
                getBaseApplication().setUser_pwd(pwd);
                Intent intent = requestIntent(this, PersonCenterPageOne.class);
                // NEW_TASK with CLEAR_TASK removes the registration and login screens from the
                // back stack, so back does not return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Logs in by joining name and password with the same backslash-t separator and running the
     * same encode, authcode, encode steps. The result is appended to the login URL after PARAMS,
     * and pwd is also handed to the callback.
     */
    public void loginAfterRegist(PersonMessage personMessage, String pwd) {
        HttpRequestUtil httpRequestUtil = getHttpRequest();
        String get_url = null;
        Client client = new Client();

        try {
            get_url = URLEncoder.encode(personMessage.getLoginName() + "\\t" + pwd, "utf-8");
            get_url = URLEncoder.encode(client.uc_authcode(get_url, "ENCODE", "UC_AUTH_KEY_PLACEHOLDER"), "utf-8");

            ParamsData paramsData = new ParamsData();
            String url_hj = getResources().getString(R.string.user_login_url);
            url_hj = url_hj + PARAMS + get_url;
            httpRequestUtil.http_request(HttpRequest.HttpMethod.GET, url_hj, paramsData, new LoginCallBack(this, Contants.HTTPREQUEST_USERLOGIN_TAG, pwd));

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    public boolean checkEmail(String email) {
        boolean flag = false;
        try {
            String check = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
        }

        if (flag)
            return true;
        else
            return false;
    }

    /**
     * While the popup is showing, any key press only closes it. Otherwise the first press of key
     * code 4, the back key, opens login; held repeats are ignored. Returning false reports the
     * event as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else if (keyCode == 4 && event.getRepeatCount() == 0) {
            Intent intent = requestIntent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }

        return false;
    }
}
