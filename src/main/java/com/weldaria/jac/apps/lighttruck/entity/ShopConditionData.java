/*
 * Describes one vehicle-model catalog item, which the xUtils Table annotation maps to a database
 * table named CarModels and which also passes between Android components as a Parcelable.
 * writeToParcel writes ten fields, and CREATOR reads them back into a new instance in exactly that
 * order. id is the only int, written between the strings, so its position is the easiest part of
 * the format to break.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 数据库表（CarModels）
 */
@Table(name = "CarModels")
public class ShopConditionData implements Parcelable {
    private String itemName;
    private String code;
    private String icon_url;
    private String qka5Code;
    private String seriesDescription;
    private String dealerCode;
    private int id; //数据库编号

    private String parentName;
    private String parentCode;
    private String lmsCode;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getQka5Code() {
        return qka5Code;
    }

    public void setQka5Code(String qka5Code) {
        this.qka5Code = qka5Code;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public String getDealerCode() {
        return dealerCode;
    }

    public void setDealerCode(String dealerCode) {
        this.dealerCode = dealerCode;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getParentCode() {
        return parentCode;
    }


    public String getLmsCode() {
        return lmsCode;
    }

    public void setLmsCode(String lmsCode) {
        this.lmsCode = lmsCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the wire format, with itemName first and id seventh. CREATOR must read the
        // same sequence or values land in the wrong fields.
        dest.writeString(itemName);
        dest.writeString(code);
        dest.writeString(icon_url);
        dest.writeString(qka5Code);
        dest.writeString(seriesDescription);
        dest.writeString(dealerCode);
        // If this int moves without the matching readInt on the read side, readString consumes its
        // bytes and every later field shifts.
        dest.writeInt(id);
        dest.writeString(parentName);
        dest.writeString(parentCode);
        dest.writeString(lmsCode);

    }

    //返回存储为parcel的对象
    public static final Parcelable.Creator<ShopConditionData> CREATOR = new Creator<ShopConditionData>() {
        @Override
        public ShopConditionData createFromParcel(Parcel source) {
            // Built with the implicit no-argument constructor and filled setter by setter,
            // mirroring writeToParcel line for line; a string written as null comes back as null.
            ShopConditionData shop = new ShopConditionData();
            shop.setItemName(source.readString());
            shop.setCode(source.readString());
            shop.setIcon_url(source.readString());
            shop.setQka5Code(source.readString());
            shop.setSeriesDescription(source.readString());
            shop.setDealerCode(source.readString());
            shop.setId(source.readInt());
            shop.setParentName(source.readString());
            shop.setParentCode(source.readString());
            shop.setLmsCode(source.readString());
            return shop;
        }

        @Override
        public ShopConditionData[] newArray(int size) {
            // Returns an empty array of the requested size, as the Creator contract requires.
            return new ShopConditionData[size];
        }
    };
}
