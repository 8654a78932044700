// Stand-in for Baidu map SDK's Overlay: something the app put on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
