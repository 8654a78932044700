/*
 * Stores a token reply for request tag 0 in the application object and in the private preferences
 * file token, and shows HTTP failure messages as toasts. It inherits the expired check and the
 * status handling of TokenBaseCallBack. With no saved ParamsData, the base class never replays a
 * request for it.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.inf.IToken;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenCallBack extends TokenBaseCallBack {

    public TokenCallBack(Context context, int request_tag) {
        super(context, request_tag);
    }

    private static final String TOKEN = "token";
    private IToken tokenInterface;

    @Override
    public void dealWidthResult(String jsonContent) {

        // A body with token but without expired still stores the token, because token is assigned
        // before the getInt that throws.
        if (this.request_tag == 0) {
            String token = null;
            try {
                JSONObject json = new JSONObject(jsonContent);
                token = json.getString(TOKEN);
                // "expired" is read only as a parse check and its value is discarded. If "token"
                // is missing, token stays null and nothing is stored.
                json.getInt("expired");
            } catch (JSONException e) {
                e.printStackTrace();
                if (e.toString().indexOf("expired") == -1) {
                }
            }
            if (token == null) {
                return;
            }
            ((NativeBaseActivity) getActivity()).getBaseApplication()
                    .setUser_token(token);
            SharedPreferences sp = this.getActivity().getSharedPreferences(
                    "token", Context.MODE_PRIVATE);
            sp.edit().putString(TOKEN, token).commit();
        }
    }

    @Override
    public void failure(HttpException exception, String errorMsg) {
        // Shows the raw failure message; TokenBaseCallBack.onFailure may already have shown a
        // timeout or refused toast before this.
        Contants.showToast(this.getActivity(), errorMsg);
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {
    }

}
