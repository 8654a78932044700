/*
 * A title-less loading dialog that outside touches cannot close; show does nothing for a finishing
 * activity, and hide really dismisses it.
 */
package com.weldaria.jac.apps.lighttruck.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.weldaria.jac.apps.lighttruck.R;

/**
 * 请求数据时显示的加载框
 */
public class Loading extends Dialog {

	public Loading(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		// 界面已关闭时不再显示
		if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
			return;
		}
		super.show();
	}

	/**
	 * 关闭加载框（界面销毁时调用也不会泄漏窗口）
	 */
	@Override
	public void hide() {
		if (isShowing()) {
			try {
				// This calls dismiss rather than super.hide so the window is removed; any
				// exception is printed and swallowed, so callers need not check the activity's
				// state.
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
