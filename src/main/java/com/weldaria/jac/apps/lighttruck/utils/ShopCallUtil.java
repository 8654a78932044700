/*
 * Opens the dialer with the given number filled in; the user still places the call.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 打开拨号界面拨打网点电话
 */
public class ShopCallUtil {

	public static void call(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context needs a new task, otherwise
			// startActivity throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
