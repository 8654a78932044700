/*
 * Parcelable record for one traffic violation; writeToParcel and the creator move the five string
 * fields in one fixed order.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条违章记录：违章代码、车牌、时间、地点、违章内容
 */
public class BreakRulesEntity implements Parcelable {
    private String code;
    private String carNum;
    private String date;
    private String address;
    private String info;

    /**
     * All-fields setter used by the creator; its parameter order matches the write order.
     */
    public void setParams(String code, String carNum, String date, String address, String info) {
        this.code = code;
        this.carNum = carNum;
        this.date = date;
        this.address = address;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getAddress() {
        return address;
    }

    public String getInfo() {
        return info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is what createFromParcel relies on: code, carNum, date, address, info.
        dest.writeString(code);
        dest.writeString(carNum);
        dest.writeString(date);
        dest.writeString(address);
        dest.writeString(info);
    }

    public static final Creator<BreakRulesEntity> CREATOR = new Creator<BreakRulesEntity>() {
        @Override
        public BreakRulesEntity createFromParcel(Parcel source) {
            BreakRulesEntity entity = new BreakRulesEntity();
            // Reads five strings in write order. All fields are strings, so swapping two in one
            // place gives mixed-up values rather than an error.
            entity.setParams(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString());
            return entity;
        }

        @Override
        public BreakRulesEntity[] newArray(int size) {
            return new BreakRulesEntity[size];
        }
    };
}
