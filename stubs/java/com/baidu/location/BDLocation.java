// Stand-in for Baidu location SDK's BDLocation: one position fix (bd09ll) with its address.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61, TypeCacheLocation = 65, TypeOffLineLocation = 66, TypeNetWorkLocation = 161;
    private final double latitude, longitude;
    private final String addrStr, city, province;

    BDLocation(double latitude, double longitude, String addrStr, String city, String province) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
        this.city = city;
        this.province = province;
    }

    /** A fix from these settings counts as a network fix. */
    public int getLocType() {
        return TypeNetWorkLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
