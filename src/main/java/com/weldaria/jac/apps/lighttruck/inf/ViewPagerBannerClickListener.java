package com.weldaria.jac.apps.lighttruck.inf;

import android.view.View;

/**
 * 轮播图的点击回调，view 的 tag 为图片的位置
 */
public interface ViewPagerBannerClickListener {

	public void bannerClick(View view);
}
