/*
 * Inflates the login layout, hands the root view to setListener, and then caches the input and
 * button views that getUserName and getPassword read.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;

public class UserLoginFragment extends BaseFragment{
    private EditText username;
    private EditText password;
    private TextView login;
    private TextView regist;
    private TextView login_qq;
    private TextView login_wx;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.user_login_fragment, null);
        setListener(rootView);
        // The fields are only filled here, so the getters need onCreateView to have run first.
        iniView(rootView);
        return rootView;
    }
    public void iniView(View convertview){
        this.username=(EditText) convertview.findViewById(R.id.login_fragment_username);
        this.password=(EditText) convertview.findViewById(R.id.login_fragment_pwd);

        this.login=(TextView) convertview.findViewById(R.id.login_fragment_login);
        this.regist=(TextView) convertview.findViewById(R.id.login_fragment_regist);

        this.login_qq=(TextView) convertview.findViewById(R.id.login_fragment_qqlogin);
        this.login_wx=(TextView) convertview.findViewById(R.id.login_fragment_wxlogin);
    }
    public String getUserName(){
        // Returns null only when the field has no text object; otherwise it returns the current
        // text, which may be empty.
        return username.getText() ==null ? null : username.getText().toString();
    }
    public String getPassword(){
        return password.getText()==null ? null : password.getText().toString();
    }


}
