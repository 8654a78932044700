/*
 * An ImageView that, on double tap, scales the whole view through its scale properties, toggling
 * between 1 and 2.5 with the pivot at the tap point; touches the detector does not consume still
 * go to ImageView.
 */
package com.weldaria.jac.apps.lighttruck.ui.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放的图片：双击在原始大小与放大之间切换（以点击处为中心）
 */
public class PhotoView extends ImageView {

	private static final float ZOOM_SCALE = 2.5f;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// True here makes onTouchEvent return true for the down event, so the view keeps
				// getting the rest of the gesture and double taps can be detected.
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (getScaleX() > 1f) {
					setScaleX(1f);
					setScaleY(1f);
				} else {
					setPivotX(e.getX());
					setPivotY(e.getY());
					setScaleX(ZOOM_SCALE);
					setScaleY(ZOOM_SCALE);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
