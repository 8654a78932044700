/*
 * Draws a filled red circle as a small unread marker, sized 8 dp square unless the parent's
 * measure spec forces another size, and centred in whatever box it is finally given.
 */
package com.weldaria.jac.apps.lighttruck.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 未读提示小红点
 */
public class DotView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotView(Context context) {
		this(context, null);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 8 dp in whole pixels, truncated, so 16 px at density 2.0; resolveSize keeps this under
		// an AT_MOST limit and gives way to an EXACTLY size.
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius comes from the shorter side, so a 20 × 12 box still gets a whole circle of
		// radius 6 instead of one cut off at the edges.
		float r = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
	}
}
