package com.weldaria.aos.platform.inf;

import android.view.View;

/**
 * Single callback that receives the View that was clicked.
 */
public interface BaseItemAdapterClick {
	void onBaseClick(View view);
}
