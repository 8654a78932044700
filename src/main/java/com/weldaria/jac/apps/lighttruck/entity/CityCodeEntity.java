/*
 * City name and weather code, passed between screens as a Parcelable.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市名称与天气城市代码。收藏的城市经xUtils存表（id为自增主键，不写入parcel）。
 */
public class CityCodeEntity implements Parcelable {
    /**
     * Not written to the parcel, so an instance read from a parcel has id 0.
     */
    private int id;
    private String cityName;
    private String cityCode;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Sets the name, then the code; the creator passes its two reads in that order.
     */
    public void setParams(String cityName, String cityCode) {
        setCityName(cityName);
        setCityCode(cityCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only name and code are written, matching the two reads in the creator.
        dest.writeString(cityName);
        dest.writeString(cityCode);
    }

    public static final Creator<CityCodeEntity> CREATOR = new Creator<CityCodeEntity>() {
        @Override
        public CityCodeEntity createFromParcel(Parcel source) {
            CityCodeEntity city = new CityCodeEntity();
            city.setParams(source.readString(), source.readString());
            return city;
        }

        @Override
        public CityCodeEntity[] newArray(int size) {
            return new CityCodeEntity[size];
        }
    };
}
