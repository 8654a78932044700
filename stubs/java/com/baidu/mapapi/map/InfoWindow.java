// Stand-in for Baidu map SDK's InfoWindow: the view the map shows for a marker (position and offset are not used: nothing is projected).
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
    final View view;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
    }
}
