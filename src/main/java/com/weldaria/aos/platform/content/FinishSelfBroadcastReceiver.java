/*
 * On any broadcast, traces the event and finishes the delivered context if it is an Activity; any
 * other context is left as it is.
 */
package com.weldaria.aos.platform.content;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldaria.aos.platform.utils.LogUtil;

public class FinishSelfBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.trace(context, this);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

}
