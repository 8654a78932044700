/*
 * Holds one rescue record from the user's history, passed between screens as a Parcelable.
 * setParams fills all twelve fields in one call. Its parameter order is the parcel order, which
 * lets the CREATOR feed the reads into it directly. After that only isAllowComment can be changed,
 * through its own setter.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户的救援记录
 */
public class UserRescueEntity implements Parcelable {
    private String serialNum;//救援单号
    private String address;//救援地址
    private double lng;
    private int serviceStatus;//0未受理 1未派遣 2已派遣 3已结案
    private String name;//客户姓名
    /**
     * The phone number is stored as a long.
     */
    private long mobile;//客户电话
    private int id;
    private String outlet;//网点
    private double lat;
    private int status;//0已撤销
    /**
     * The creation time is a long, while RescueItemDetail keeps its time as a string.
     */
    private long createDate;//创建时间
    private int isAllowComment;//0已评论 1可评论 2评论中

    public String getSerialNum() {
        return serialNum;
    }

    public String getAddress() {
        return address;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public int getId() {
        return id;
    }

    public String getOutlet() {
        return outlet;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getIsAllowComment() {
        return isAllowComment;
    }

    /**
     * This is the only single-field setter, so the comment state can be updated in place (for
     * example from 1 to 0) without rebuilding the record.
     */
    public void setIsAllowComment(int isAllowComment) {
        this.isAllowComment = isAllowComment;
    }

    public void setParams(String serialNum, String address, double lng, int serviceStatus, String name, long mobile,
                          int id, String outlet, double lat, int status, long createDate, int isAllowComment) {
        this.serialNum = serialNum;
        this.address = address;
        this.lng = lng;
        this.serviceStatus = serviceStatus;
        this.name = name;
        this.mobile = mobile;
        this.id = id;
        this.outlet = outlet;
        this.lat = lat;
        this.status = status;
        this.createDate = createDate;
        this.isAllowComment = isAllowComment;
    }

    public static final Creator<UserRescueEntity> CREATOR = new Creator<UserRescueEntity>() {
        @Override
        public UserRescueEntity createFromParcel(Parcel source) {
            UserRescueEntity item = new UserRescueEntity();
            // The read types must match the write types one for one: String, String, double, int,
            // String, long, int, String, double, int, long, int. A mismatch would misread the
            // bytes of every field that follows.
            item.setParams(source.readString(), source.readString(), source.readDouble(), source.readInt(),
                    source.readString(), source.readLong(), source.readInt(), source.readString(),
                    source.readDouble(), source.readInt(), source.readLong(), source.readInt());
            return item;
        }

        @Override
        public UserRescueEntity[] newArray(int size) {
            return new UserRescueEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serialNum);
        dest.writeString(address);
        dest.writeDouble(lng);
        dest.writeInt(serviceStatus);
        dest.writeString(name);
        dest.writeLong(mobile);
        dest.writeInt(id);
        dest.writeString(outlet);
        dest.writeDouble(lat);
        dest.writeInt(status);
        dest.writeLong(createDate);
        dest.writeInt(isAllowComment);
    }
}
