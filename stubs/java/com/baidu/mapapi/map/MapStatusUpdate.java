// Stand-in for Baidu map SDK's MapStatusUpdate: a change of the map's centre or zoom, which the plain map does not show.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
