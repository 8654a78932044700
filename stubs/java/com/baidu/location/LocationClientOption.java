// Stand-in for Baidu location SDK's LocationClientOption: of the app's settings only "need address" is used (by LocationClient).
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
    }
}
