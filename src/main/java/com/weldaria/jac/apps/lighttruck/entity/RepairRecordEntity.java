/*
 * Holds one repair or expense record: date, type, dealer code and name, amount and order number.
 * It passes between screens as a Parcelable. setParams fills all six fields through the setters.
 * The CREATOR feeds the six parcel strings into setParams in the order writeToParcel wrote them.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 维修记录 / 费用记录
 */
public class RepairRecordEntity implements Parcelable {
    private String date;//维修时间
    private String type;//维修类型
    private String outletCode;//经销商代码
    private String outlet;//经销商名称
    /**
     * The amount is kept as text and never parsed here, so any formatting comes from the source as
     * it is.
     */
    private String cost;//维修金额
    private String recordId;//维修单号

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOutletCode() {
        return outletCode;
    }

    public void setOutletCode(String outletCode) {
        this.outletCode = outletCode;
    }

    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * The argument order is date, type, outletCode, outlet, cost, recordId, which is the same as
     * the write order in writeToParcel.
     */
    public void setParams(String date, String type, String outletCode, String outlet, String cost, String recordId) {
        setDate(date);
        setType(type);
        setOutletCode(outletCode);
        setOutlet(outlet);
        setCost(cost);
        setRecordId(recordId);
    }

    public static final Creator<RepairRecordEntity> CREATOR = new Creator<RepairRecordEntity>() {
        @Override
        public RepairRecordEntity createFromParcel(Parcel source) {
            RepairRecordEntity item = new RepairRecordEntity();
            // All six values are strings. If the order were wrong, nothing would fail when
            // reading; fields such as outlet and cost would just be silently swapped.
            item.setParams(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString());
            return item;
        }

        @Override
        public RepairRecordEntity[] newArray(int size) {
            return new RepairRecordEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the setParams parameter order used by the CREATOR.
        dest.writeString(date);
        dest.writeString(type);
        dest.writeString(outletCode);
        dest.writeString(outlet);
        dest.writeString(cost);
        dest.writeString(recordId);
    }
}
