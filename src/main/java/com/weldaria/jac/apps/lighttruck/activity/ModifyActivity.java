/*
 * Changes the signed-in owner's password. The form requires all three fields, a new password of at
 * least 6 characters, and a matching confirmation. modifyPwd() then sends login name, old and new
 * password through the same encoded GET path as login. A what 2 reply puts the new password on the
 * application, stores its MD5 on the person, and replaces the saved person record.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldaria.aos.platform.dao.BaseDaos;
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

/**
 * 修改密码（个人信息修改页进入）
 */
public class ModifyActivity extends NativeBaseActivity implements BaseListener {
    /**
     * Query prefix for the password change, sent to the same user_login_url as login.
     */
    private static final String PARAMS = "?ac=modypwd&mod=user&input=";

    @ViewInject(R.id.modify_old_pwd)
    private EditText modify_old_pwd;
    @ViewInject(R.id.modify_new_pwd)
    private EditText modify_new_pwd;
    @ViewInject(R.id.modify_confirm_pwd)
    private EditText modify_confirm_pwd;

    /**
     * Holds the new password between the request and the what 2 reply, because the reply handler
     * needs it.
     */
    private String newPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        getActionBarTextView().setText("修改密码");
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
        if (v.getId() == R.id.modify_commit) {
            String oldPwd = modify_old_pwd.getText().toString();
            String pwd = modify_new_pwd.getText().toString();
            // Nothing is trimmed, so spaces count as characters, both here and in the length
            // check.
            if (oldPwd.equals("") || pwd.equals("") || modify_confirm_pwd.getText().toString().equals("")) {
                Contants.showToast(this, "请完善资料！");
            } else if (pwd.length() < 6) {
                Contants.showToast(this, "密码长度少于6位，请修改！");
            } else if (!pwd.equals(modify_confirm_pwd.getText().toString())) {
                Contants.showToast(this, "两次输入密码不一致，请修改！");
            } else {
                modifyPwd(oldPwd, pwd);
            }
        }
    }

    public void modifyPwd(String oldPwd, String pwd) {
        newPwd = pwd;
        String loginName = getBaseApplication().getPersonMessage().getLoginName();
        try {
            // Login name, old and new password are joined by the literal backslash-t pair; name u,
            // old a and new b give u\ta\tb.
            String input = URLEncoder.encode(loginName + "\\t" + oldPwd + "\\t" + pwd, "utf-8");
            input = URLEncoder.encode(new Client().uc_authcode(input, "ENCODE", "YOUR_UC_AUTH_KEY"), "utf-8");
            String url = getResources().getString(R.string.user_login_url) + PARAMS + input;
            getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, new ParamsData(),
                    new LoginCallBack(this, LoginCallBack.MODIFY));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        if (msg.what == 2) {
            // 新密码用于签到等请求，并随登录信息保存，下次启动时恢复
            getBaseApplication().setUser_pwd(newPwd);
            PersonMessage personMessage = getBaseApplication().getPersonMessage();
            // The person keeps Contants.MD5Encode of the new password, not the password itself.
            personMessage.setEncodePwd(Contants.MD5Encode(newPwd));
            BaseDaos<PersonMessage> personDaos = new BaseDaos<PersonMessage>(this, PersonMessage.class);
            // Every saved PersonMessage row is deleted before saving, so the table then holds only
            // this person.
            personDaos.deleteAllData(PersonMessage.class);
            personDaos.saveData(personMessage);
            // Only what 2 closes the screen; any other reply leaves the form open.
            finish();
        }
    }
}
