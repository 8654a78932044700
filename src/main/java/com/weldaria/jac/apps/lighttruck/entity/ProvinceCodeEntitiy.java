/*
 * Pairs a province name with its list of CityCodeEntity entries and parcels both, the name first
 * and then the typed city list. CREATOR reads them back in that same order.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProvinceCodeEntitiy implements Parcelable{
    private String provinceName;
    private ArrayList<CityCodeEntity> cityMsg;

    /**
     * The list is stored by reference. It is later passed to writeTypedList, so its elements need
     * to be CityCodeEntity objects for createFromParcel to rebuild them with
     * CityCodeEntity.CREATOR.
     */
    public void setParams(String provinceName,ArrayList cityMsg) {
        setProvinceName(provinceName);
        setCityMsg(cityMsg);
    }

    public ArrayList<CityCodeEntity> getCityMsg() {
        return cityMsg;
    }

    public void setCityMsg(ArrayList<CityCodeEntity> cityMsg) {
        this.cityMsg = cityMsg;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public static final Creator<ProvinceCodeEntitiy> CREATOR=new Creator<ProvinceCodeEntitiy>() {
        @Override
        public ProvinceCodeEntitiy createFromParcel(Parcel source) {
            // A new list is always handed to readTypedList, so getCityMsg returns a non-null list
            // after unparceling.
            ArrayList<CityCodeEntity> parts=new ArrayList<>();
            ProvinceCodeEntitiy item=new ProvinceCodeEntitiy();
            item.setProvinceName(source.readString());
            source.readTypedList(parts,CityCodeEntity.CREATOR);
            item.setCityMsg(parts);
            return item;
        }

        @Override
        public ProvinceCodeEntitiy[] newArray(int size) {
            return new ProvinceCodeEntitiy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provinceName);
        dest.writeTypedList(cityMsg);
    }
}
