// Stand-in for xUtils 2 RequestCallBack, written for this app: request callbacks, all run on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public void onCancelled() {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /** msg is error.getMessage(): the cause's toString() for I/O errors, the status reason for HTTP errors. */
    public abstract void onFailure(HttpException error, String msg);
}
