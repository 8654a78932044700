/*
 * Inflates a layout once and wraps that same view in a PopupWindow of the requested size, each
 * time iniPopupWindow is called.
 */
package com.weldaria.jac.apps.lighttruck.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 帮助菜单弹出窗口
 */
public class PopWindowUtils {

	private View popView;

	public PopWindowUtils(Context context, int layoutRes) {
		// With no parent, the root's layout_* attributes are ignored; the size comes only from
		// iniPopupWindow.
		popView = LayoutInflater.from(context).inflate(layoutRes, null);
	}

	public View getPopView() {
		return popView;
	}

	/**
	 * 以弹出视图创建指定宽高的窗口
	 */
	public PopupWindow iniPopupWindow(int width, int height) {
		PopupWindow popupWindow = new PopupWindow(popView, width, height);
		// 设置背景后点击窗口外部才能关闭窗口
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		return popupWindow;
	}
}
