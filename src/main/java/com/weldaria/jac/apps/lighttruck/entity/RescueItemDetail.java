/*
 * Holds the details of one rescue order: customer, location, time, service state, dispatch state
 * and the reason it was closed. It is a plain bean that is filled through setters and is not
 * Parcelable.
 */
package com.weldaria.jac.apps.lighttruck.entity;

/**
 * 救援单详情
 */
public class RescueItemDetail {
    private int id;
    private int uid;//客户id
    private String userName;//客户姓名
    private String address;//救援地址
    /**
     * lat and lng stay at 0.0 if they are never set, so 0.0 cannot be told apart from a real
     * coordinate.
     */
    private double lat;
    private double lng;
    /**
     * The millisecond timestamp is kept as a string, so a caller has to parse it before doing any
     * date arithmetic.
     */
    private String date;//创建时间，毫秒数
    private int serviceStatus;//0未受理 1未派遣 2已派遣 3已结案
    private String tel;
    private String carnum;
    /**
     * This flag repeats the dispatch part of serviceStatus: 1 here matches serviceStatus 1, and 2
     * matches serviceStatus 2.
     */
    private int isDispatch;//1未派遣 2已派遣
    private String msg;//结案原因

    public void setId(int id) {
        this.id = id;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCarnum(String carnum) {
        this.carnum = carnum;
    }

    public int getIsDispatch() {
        return isDispatch;
    }

    public void setIsDispatch(int isDispatch) {
        this.isDispatch = isDispatch;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
