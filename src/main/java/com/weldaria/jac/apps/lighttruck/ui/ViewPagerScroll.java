/*
 * A Scroller that ignores any requested duration and always animates over 800 ms;
 * initViewPagerScroll puts it into a pager by reflection so that pager's page changes use it.
 */
package com.weldaria.jac.apps.lighttruck.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 放慢 ViewPager 的翻页动画
 */
public class ViewPagerScroll extends Scroller {

	/** 翻页动画时长（毫秒） */
	private int mScrollDuration = 800;

	public ViewPagerScroll(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mScrollDuration);
	}

	/**
	 * 替换 ViewPager 内部的 Scroller
	 */
	public void initViewPagerScroll(ViewPager viewPager) {
		try {
			// This relies on the support ViewPager's private field being named mScroller; if it is
			// missing, the exception is printed and the pager keeps its own scroller.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
