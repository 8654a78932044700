/*
 * Wraps a BasedPagerAdapter so that a ViewPager appears endless. It reports Integer.MAX_VALUE
 * pages and maps each page position back onto the wrapped adapter with a modulo.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class CirclePagerAdapter extends PagerAdapter {
	private BasedPagerAdapter mAdpater;
	public CirclePagerAdapter(BasedPagerAdapter adapter) {
		mAdpater = adapter;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}
	
	public int getRealCount(){
		return mAdpater.getCount();
	}
	
	public int getRealPosition(Object object){
		return mAdpater.getItemPosition(object) ;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// With 3 real pages, position 7 maps to 7 % 3 = 1. The wrapped adapter needs at least one
		// page, because the modulo divides by its count.
		position = position % getRealCount();
		mAdpater.destroyItem(container, position, object);
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		position = position % getRealCount();
		return mAdpater.instantiateItem(container, position);
	}	
}
