/*
 * Represents one service booking order, filled either through setters or through one of two
 * setParams overloads, and passed between components as a Parcel. The two overloads set different
 * subsets of the fields, while writeToParcel always writes all fourteen fields and
 * createFromParcel reads them back in the same sequence. Ints and strings are interleaved on the
 * Parcel, so each read must match its write by type as well as by position.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单实体类
 */
public class MyBookingOrder implements Parcelable {
    private int isAllowComment;//是否允许评价  0不允许；1允许，默认一开始是0

    private int id;//保养订单id
    private String staff;//保养人员
    private String outlet;//网点
    private int serviceStatus;//状态(已支持备注) 0 预约成功 等待服务 1 预约成功 预约失败 2 预约中 预约处理中 4 预约成功 换件中 5 预约成功 已对接 6 预约成功 已发车 7 预约成功 已到店 8 预约成功 进厂检测 9 预约成功 保养中 10 预约成功 保养完毕 11 预约成功 精品推荐 12 预约成功 已结算 13 预约成功 已完成
    private int status;//1普通预约 2套餐预约

    private int type;//驾驶员端：类型：1普通修理  2救援推送
    private String date;//预约时间

    private int outletId;//网点id
    private String parts;//预约配件
    private String remark;//预约备注

    private String vin;//vin码
    private String carnum;//车牌号

    private String serialNum;//订单编号

    public int getIsAllowComment() {
        return isAllowComment;
    }

    public void setIsAllowComment(int isAllowComment) {
        this.isAllowComment = isAllowComment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStaff() {
        return staff;
    }

    public void setStaff(String staff) {
        this.staff = staff;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getOutlet() {
        return outlet;
    }

    public void setOutlet(String outlet) {
        this.outlet = outlet;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getOutletId() {
        return outletId;
    }

    public void setOutletId(int outletId) {
        this.outletId = outletId;
    }

    public String getParts() {
        return parts;
    }

    public void setParts(String parts) {
        this.parts = parts;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getCarnum() {
        return carnum;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    /**
     * Sets nine fields: isAllowComment, id, staff, outlet, serviceStatus, status, type, date and
     * serialNum. outletId, parts, remark, vin and carnum keep whatever the object already held,
     * which is 0 or null on a new object, and writeToParcel sends those defaults.
     */
    public void setParams(int isAllowComment, int id, String staff, String outlet, int serviceStatus, int status, int type, String date, String serialNum) {
        setIsAllowComment(isAllowComment);
        setId(id);
        setStaff(staff);
        setOutlet(outlet);
        setServiceStatus(serviceStatus);
        setStatus(status);
        setType(type);
        setDate(date);
        setSerialNum(serialNum);
    }

    /**
     * Sets thirteen fields, every one except isAllowComment, which keeps its current value (0 on a
     * new object). Several ints come in a row, such as type, status and serviceStatus, so swapping
     * two of them still compiles but stores the wrong code.
     */
    public void setParams(int id, int outletId, String outlet, String date, int type, int status, int serviceStatus, String staff, String vin, String carnum, String remark, String parts, String serialNum) {
        setId(id);
        setOutletId(outletId);
        setOutlet(outlet);
        setDate(date);
        setType(type);
        setStatus(status);
        setServiceStatus(serviceStatus);
        setStaff(staff);
        setVin(vin);
        setCarnum(carnum);
        setRemark(remark);
        setParts(parts);
        setSerialNum(serialNum);
    }

    public static final Creator<MyBookingOrder> CREATOR = new Creator<MyBookingOrder>() {
        @Override
        public MyBookingOrder createFromParcel(Parcel source) {
            // Reads in the writeToParcel sequence: int, int, string, string, int, int, int,
            // string, then outletId as an int and five strings ending with serialNum. parts is
            // read after remark, which follows the write side rather than the field declarations.
            MyBookingOrder item = new MyBookingOrder();
            item.setIsAllowComment(source.readInt());
            item.setId(source.readInt());
            item.setStaff(source.readString());
            item.setOutlet(source.readString());
            item.setServiceStatus(source.readInt());
            item.setStatus(source.readInt());
            item.setType(source.readInt());
            item.setDate(source.readString());

            item.setOutletId(source.readInt());
            item.setVin(source.readString());
            item.setCarnum(source.readString());
            item.setRemark(source.readString());
            item.setParts(source.readString());
            item.setSerialNum(source.readString());
            return item;
        }

        @Override
        public MyBookingOrder[] newArray(int size) {
            return new MyBookingOrder[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is written no matter which setParams overload filled the object, so unset
        // fields travel as 0 or null and arrive the same way.
        dest.writeInt(isAllowComment);

        dest.writeInt(id);
        dest.writeString(staff);
        dest.writeString(outlet);
        dest.writeInt(serviceStatus);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(date);

        // This second group holds the fields that only the longer setParams overload sets. A new
        // field must be added at the same point both here and in createFromParcel.
        dest.writeInt(outletId);
        dest.writeString(vin);
        dest.writeString(carnum);
        dest.writeString(remark);
        dest.writeString(parts);
        dest.writeString(serialNum);

    }
}
