/*
 * Converts dp to whole pixels using the density read once at construction, rounding positive
 * values to nearest: 7 dp at density 1.5 is 10.5, which gives 11.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

	private float density;

	public DensityUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public int dip2px(float dpValue) {
		return (int) (dpValue * density + 0.5f);
	}
}
