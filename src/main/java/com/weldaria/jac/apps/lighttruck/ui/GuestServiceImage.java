/*
 * Builds a vertical card with a picture on top and two centred dark grey text lines below it,
 * filled by setCarNum and setCarType; setImage fetches the picture by URL through the Universal
 * Image Loader singleton.
 */
package com.weldaria.jac.apps.lighttruck.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 认证车辆卡片：车辆图片、车牌号和车系名称
 */
public class GuestServiceImage extends LinearLayout {

	private ImageView image;
	private TextView carNum;
	private TextView carType;

	public GuestServiceImage(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Height 0 with weight 1 gives the image all the height left after the two wrap-content
		// text lines, so the text is never pushed off the card.
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// createText appends each view as it makes it, so the order of creation is the order on
		// screen: the number line, then the type line.
		carNum = createText(context);
		carType = createText(context);
	}

	private TextView createText(Context context) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.DKGRAY);
		addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	public void setCarNum(String num) {
		carNum.setText(num);
	}

	public void setCarType(String type) {
		carType.setText(type);
	}

	public void setImage(String url) {
		// The loader singleton has to be initialised before this call; the image then loads into
		// the view asynchronously.
		ImageLoader.getInstance().displayImage(url, image);
	}
}
