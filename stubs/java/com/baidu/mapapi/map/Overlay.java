// Stand-in for Baidu map SDK's Overlay: something drawn on the map, above overlays of lower zIndex.
package com.baidu.mapapi.map;

public abstract class Overlay {
    final int zIndex;

    Overlay(int zIndex) {
        this.zIndex = zIndex;
    }
}
