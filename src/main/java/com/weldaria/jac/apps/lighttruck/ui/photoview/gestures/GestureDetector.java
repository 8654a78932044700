/*
 * Feeds MotionEvents in, reports gestures to a settable listener, and exposes whether scaling or
 * dragging.
 */
package com.weldaria.jac.apps.lighttruck.ui.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

    boolean isScaling();

    boolean isDragging();

}
