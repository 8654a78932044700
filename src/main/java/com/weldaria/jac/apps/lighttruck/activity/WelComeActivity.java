/*
 * Shows the welcome screen, starts a version check and network setup, then opens IndexActivity
 * after three seconds. The timer is created on each onStart and cancelled in onStop, so leaving
 * the screen first drops the pending launch.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.service.UpdateService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面
 */
public class WelComeActivity extends NativeBaseActivity {
	private static final int SKIPINDEX = 1001;
	private String link;
 Timer timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wel_come);
			setBackKeyStatus(BACK_KEY_CLICK_NONE);
			UpdateService.startActionCheckVersion(this, "4", "e");
			startNetwork();
	}

	class WelComeTask extends  TimerTask{


		@Override
		public void run() {
			// Runs on the Timer thread, not the UI thread.
			Intent intent = requestIntent(WelComeActivity.this,
					IndexActivity.class);
			startActivity(intent);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		timer =new Timer();
		timer.schedule(new WelComeTask(), 3000);
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling also stops the timer thread; onStart builds a new one.
		timer.cancel();
	}

	@Override
	public void otherViewClick(View v) {

	}
	@Override
	public boolean isHasSpecActionbar() {
		return false;
	}

	@Override
	public int setActivityMenu() {
		return R.menu.menu_wel_come;
	}

}
