/*
 * Runs a version check in the background as an IntentService. Callers go through
 * startActionCheckVersion, which puts an action and two string extras into an intent.
 * onHandleIntent runs on the worker thread and hands only that action on to the handler.
 */
package com.weldaria.jac.apps.lighttruck.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.weldaria.aos.platform.utils.LogUtil;

/**
 * 启动时的版本检查服务（后台线程中执行）
 */
public class UpdateService extends IntentService {

	/**
	 * The action and extra keys are private. Callers should start the service through
	 * startActionCheckVersion and not build the intent themselves.
	 */
	private static final String ACTION_CHECK_VERSION = "com.weldaria.jac.apps.lighttruck.service.action.CHECK_VERSION";
	private static final String EXTRA_PARAM1 = "com.weldaria.jac.apps.lighttruck.service.extra.PARAM1";
	private static final String EXTRA_PARAM2 = "com.weldaria.jac.apps.lighttruck.service.extra.PARAM2";

	public UpdateService() {
		super("UpdateService");
	}

	/**
	 * 启动服务执行版本检查
	 */
	public static void startActionCheckVersion(Context context, String param1, String param2) {
		Intent intent = new Intent(context, UpdateService.class);
		intent.setAction(ACTION_CHECK_VERSION);
		intent.putExtra(EXTRA_PARAM1, param1);
		intent.putExtra(EXTRA_PARAM2, param2);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent or any other action is ignored.
		if (intent != null && ACTION_CHECK_VERSION.equals(intent.getAction())) {
			handleActionCheckVersion(intent.getStringExtra(EXTRA_PARAM1), intent.getStringExtra(EXTRA_PARAM2));
		}
	}

	/**
	 * 记录本次检查的参数与当前安装的版本号；服务端没有提供版本接口，不发起请求
	 */
	private void handleActionCheckVersion(String param1, String param2) {
		// If the package lookup fails, versionCode stays 0 and the trace still runs.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		LogUtil.trace("update check " + param1 + "/" + param2 + ", installed version " + versionCode);
	}
}
