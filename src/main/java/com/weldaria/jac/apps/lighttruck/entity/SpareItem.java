/*
 * Holds one spare-part dictionary entry for the local cache and for passing as a Parcelable. The
 * parcel stores id, value, name and status in that order, and the CREATOR reads them back in the
 * same order.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 备件（字典项），缓存在本地数据库
 */
public class SpareItem implements Parcelable {
    private int id;
    private String value;
    private String name;//备件名称
    private int status;

    /**
     * The id arrives as text and is converted here. For example, "12" becomes 12. A null or
     * non-numeric value throws NumberFormatException and leaves the old id in place.
     */
    public void setId(String id) {
        this.id = Integer.parseInt(id);
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public static final Creator<SpareItem> CREATOR = new Creator<SpareItem>() {
        @Override
        public SpareItem createFromParcel(Parcel source) {
            SpareItem item = new SpareItem();
            // The fields are assigned directly in the write order (int, string, string, int),
            // which skips the string parse in setId.
            item.id = source.readInt();
            item.value = source.readString();
            item.name = source.readString();
            item.status = source.readInt();
            return item;
        }

        @Override
        public SpareItem[] newArray(int size) {
            return new SpareItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(value);
        dest.writeString(name);
        dest.writeInt(status);
    }
}
