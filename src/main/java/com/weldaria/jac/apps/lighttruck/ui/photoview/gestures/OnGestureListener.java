/*
 * Callback receiving drag offsets, fling start and velocity, and a scale factor with its focus
 * point.
 */
package com.weldaria.jac.apps.lighttruck.ui.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
