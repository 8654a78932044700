// Stand-in for Baidu map SDK's MyLocationData: the user's position for the map, which the plain map does not show.
package com.baidu.mapapi.map;

public class MyLocationData {

    public static class Builder {

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
