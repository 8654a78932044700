// Stand-in for Baidu map SDK's BaiduMap (a renderer, not rebuilt): keeps the overlays the app adds, shows the info window's view in the MapView and keeps the listeners; no projection, no drawing.
package com.baidu.mapapi.map;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private View infoWindow;
    /** Handed a marker's tap by the host (the map itself does not hit-test). */
    OnMarkerClickListener markerClickListener;
    OnMapTouchListener mapTouchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlays.add(overlay);
        return overlay;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    /** Centre and zoom: nothing is drawn, so nothing moves. */
    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window.view;
        view.addView(infoWindow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow);
            infoWindow = null;
        }
    }

    /** The user's dot is not drawn. */
    public void setMyLocationData(MyLocationData data) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }
}
