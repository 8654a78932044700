/*
 * Answers a successful version-check response by posting a notification built for the calling
 * activity's class; the response text itself is not inspected.
 */
package com.weldaria.aos.platform.http;

import android.content.Context;
import android.util.Log;

import com.weldaria.aos.platform.R;
import com.weldaria.aos.platform.utils.NotificationUtils;
import com.lidroid.xutils.exception.HttpException;

/**
 * 版本检测请求<br>
 * 该类继承的是RequestDataCallBack<br>
 * 
 */
public class UpdateRequestdata extends RequestDataCallBack {

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param request_tag
	 */
	public UpdateRequestdata(Context context, int request_tag) {
		super(context, request_tag);
	}

	@Override
	public void handleMethod(String string) {
		// Without an Activity context, success does nothing.
		if(getActivity()!=null){
			NotificationUtils newUtils = new NotificationUtils(getContext());
			newUtils.createNotification(getActivity().getClass());
			newUtils.setSmallIcon(R.drawable.ic_launcher)
			.setTicker("有新版本更新！")
			.setContentTitle("Notification Title")
			.setContentText("This is the notification message")
			.setNumber(1);
			newUtils.showNotification(); 
		}
	}

	@Override
	public void failure(HttpException arg0, String arg1) {
		 // Failures are only logged at info level, and no notification is shown.
		 Log.i("gzgi", arg1);
	}

	/**
	 * Upload and download progress is ignored.
	 */
	@Override
	public void loading(long total, long current, boolean isUploading) {
	}

}
