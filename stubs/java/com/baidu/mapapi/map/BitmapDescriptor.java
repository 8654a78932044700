// Stand-in for Baidu map SDK's BitmapDescriptor: a marker image, which nothing draws.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
