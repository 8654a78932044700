/*
 * Draws one dot per page of a ViewPager, centred horizontally, and fills the dot for the current
 * page. The view registers itself as the pager's page change listener. It records the selected
 * position and redraws, using modulo by the real page count so that positions past the end wrap
 * onto the dots.
 */
package com.weldaria.jac.apps.lighttruck.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.weldaria.jac.apps.lighttruck.adapter.CirclePagerAdapter;

/**
 * ViewPager 的圆点页码指示器，当前页为深灰实心点，其余为浅灰点（浅色底上也分得清）
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private int currentPage;
	private float radius;
	private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp converted to pixels. For example, density 2 gives 6px.
		radius = 3 * getResources().getDisplayMetrics().density;
		fillPaint.setColor(Color.DKGRAY);
		pagePaint.setColor(Color.LTGRAY);
	}

	public void setViewPager(ViewPager view) {
		// The listener moves only when the pager changes. Calling again with the same pager just
		// refreshes the current page.
		if (viewPager != view) {
			if (viewPager != null) {
				viewPager.removeOnPageChangeListener(this);
			}
			viewPager = view;
			viewPager.addOnPageChangeListener(this);
		}
		currentPage = viewPager.getCurrentItem();
		invalidate();
	}

	/**
	 * 页数：CirclePagerAdapter 取其实际页数
	 */
	private int getCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return 0;
		}
		if (adapter instanceof CirclePagerAdapter) {
			// CirclePagerAdapter reports its real page count, so the dot count follows the real
			// pages and not the adapter's getCount.
			return ((CirclePagerAdapter) adapter).getRealCount();
		}
		return adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is the dot diameter plus vertical padding plus 1px. With a 6px radius and no
		// padding, this gives 13px. Width comes from the parent's measure spec.
		int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float spacing = radius * 3;
		float cy = getHeight() / 2f;
		// This centres the row of dot centres. For example, width 100, radius 6 and 3 pages give a
		// spacing of 18 and a startX of (100 - 36) / 2 = 32, so the dots sit at 32, 50 and 68.
		float startX = (getWidth() - spacing * (count - 1)) / 2f;
		// Positions past the end wrap. For example, position 7 with 3 pages gives 7 % 3 = 1, so
		// the second dot is filled.
		int current = currentPage % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(startX + spacing * i, cy, radius, i == current ? fillPaint : pagePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
