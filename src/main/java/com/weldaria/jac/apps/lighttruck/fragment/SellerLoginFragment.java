/*
 * Shows a seller login form with name and password fields. The login button's clicks go to the
 * hosting LoginActivity, which can read the typed values through getAgencyName and getPassword.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.LoginActivity;

public class SellerLoginFragment extends Fragment {


    private EditText username;
    private EditText password;
    private TextView login;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view tree is inflated on each call, so the fields start empty.
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.seller_regist_fragment, null);
        iniView(viewGroup);
        return viewGroup;
    }


    public void iniView(View convertview) {
        username = (EditText) convertview.findViewById(R.id.seller_login_fragment_username);
        password = (EditText) convertview.findViewById(R.id.seller_login_fragment_pwd);
        login = (TextView) convertview.findViewById(R.id.seller_login_fragment_login);
        // The host must be a LoginActivity, or this cast throws ClassCastException.
        login.setOnClickListener((LoginActivity)getActivity());
    }

    public String getPassword() {
        return password.getText().toString();
    }

    /**
     * Returns the text of the username field.
     */
    public String getAgencyName() {
        return username.getText().toString();
    }
}
