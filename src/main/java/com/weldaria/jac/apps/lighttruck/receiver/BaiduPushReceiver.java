/*
 * Receives the push service bind result and keeps the channelId in the "baiduyun" preferences
 * under "channelid".
 */
package com.weldaria.jac.apps.lighttruck.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送绑定结果：保存 channelId，供向后台注册推送终端时使用
 */
public class BaiduPushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId,
			String channelId, String requestId) {
		// The value is stored only when the bind succeeded (errorCode 0) and the channelId is not
		// null. After a failed bind the previously stored id stays.
		if (errorCode == 0 && channelId != null) {
			SharedPreferences sp = context.getSharedPreferences("baiduyun", Context.MODE_PRIVATE);
			// commit writes to disk synchronously, so the id is stored by the time onBind returns.
			sp.edit().putString("channelid", channelId).commit();
		}
	}
}
