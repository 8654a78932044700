/*
 * Extends ViewPager with three independent switches. Circle mode starts a CirclePagerAdapter near
 * Integer.MAX_VALUE / 2 so paging can go both ways. A flag lets touches pass through unhandled.
 * Timed auto-paging is driven by the hosting NativeBaseActivity's handler. isCircle must be called
 * before setAdapter, because the jump only happens inside setAdapter, and both handler message
 * codes are cleared on detach.
 */
package com.weldaria.jac.apps.lighttruck.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.adapter.CirclePagerAdapter;

/**
 * 可循环的 ViewPager：配合 CirclePagerAdapter 无限左右翻页，可禁止手动滑动、定时自动翻页
 */
public class LoopViewPager extends ViewPager {

	/** 自动翻页间隔（毫秒） */
	private static final long LOOP_DELAY = 5000;

	private boolean circle = false;
	private boolean scrollable = true;
	private Handler loopHandler;

	public LoopViewPager(Context context) {
		super(context);
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设为循环模式：之后设置 CirclePagerAdapter 时从中间位置的第一页开始
	 */
	public void isCircle() {
		circle = true;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		if (circle && adapter instanceof CirclePagerAdapter) {
			int realCount = ((CirclePagerAdapter) adapter).getRealCount();
			if (realCount > 0) {
				// 已布局过时上面会先建好第 0 页（与中间页共用图片），跳转后它们停在屏幕外：清掉重设，跳转留到下次布局
				super.setAdapter(null);
				super.setAdapter(adapter);
				int middle = Integer.MAX_VALUE / 2;
				// This starts on the highest multiple of realCount at or below the midpoint.
				// MAX_VALUE / 2 is 1073741823, which is already divisible by 3, so three real
				// pages start there; with 4 pages the remainder is 3 and the start is 1073741820.
				setCurrentItem(middle - middle % realCount, false);
			}
		}
	}

	/**
	 * 禁止手动滑动翻页
	 */
	public void disableScroll() {
		scrollable = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while disabled leaves touches to the children, so page views stay
		// clickable even though swiping is off.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}

	/**
	 * 开始自动翻页：由所在界面的 handler 处理（消息 1 开始，消息 0 翻到下一页并继续计时）
	 */
	public void startLooper() {
		if (getContext() instanceof NativeBaseActivity) {
			loopHandler = ((NativeBaseActivity) getContext()).getHandler();
			// Both codes are cleared first so that repeated calls restart one timer rather than
			// stacking several.
			loopHandler.removeMessages(0);
			loopHandler.removeMessages(1);
			loopHandler.sendEmptyMessageDelayed(1, LOOP_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 界面关闭后停止自动翻页
		if (loopHandler != null) {
			loopHandler.removeMessages(0);
			loopHandler.removeMessages(1);
		}
	}

	/**
	 * 实际页数（循环模式下为 CirclePagerAdapter 包装的页数）
	 */
	public int getRealCount() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		if (adapter instanceof CirclePagerAdapter) {
			return ((CirclePagerAdapter) adapter).getRealCount();
		}
		return adapter.getCount();
	}
}
