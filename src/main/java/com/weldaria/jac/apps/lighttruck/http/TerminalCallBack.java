/*
 * Logs the raw response body and does nothing else; it extends RequestDataCallBack directly, so
 * there is no token refresh, loading dialog or failure handling.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.util.Log;

import com.weldaria.aos.platform.http.RequestDataCallBack;
import com.lidroid.xutils.exception.HttpException;

public class TerminalCallBack extends RequestDataCallBack {

    public TerminalCallBack(Context context, int request_tag) {
        super(context, request_tag);
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {
    }

    @Override
    public void failure(HttpException exception, String errorMsg) {
    }

    @Override
    public void handleMethod(String jsonContent) {
        Log.i("wt","pushpushpush"+jsonContent);
    }
}
