/*
 * Holds one second-hand vehicle record as plain mutable fields and lets it cross Android component
 * boundaries as a Parcelable. Values go in through single setters or one of two setParams
 * overloads, where the longer one calls the shorter one first. writeToParcel flattens all sixteen
 * fields, and CREATOR rebuilds a new instance by reading them back in the same order through the
 * setters. That shared order is the only contract between the two halves, so adding, removing or
 * reordering a field means changing both together.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SecondHandCarEntity implements Parcelable {
    private int id;
    private int orderId;
    private String name;
    private String models;
    private String driveMiles;
    private String people;
    private String price;
    private String contactNum;
    private int serviceStatus;
    private String place;
    private String years;
    /**
     * Held by reference: the getter returns this same list and the setter stores the caller's
     * list, so a change made through either side shows up in this object.
     */
    private ArrayList<String> imageUrl;
    private String budget;
    private String miles;
    private String serialnum;
    private String type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeople() {
        return people;
    }

    public void setPeople(String people) {
        this.people = people;
    }


    public String getDriveMiles() {
        return driveMiles;
    }

    public void setDriveMiles(String driveMiles) {
        this.driveMiles = driveMiles;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContactNum() {
        return contactNum;
    }

    public void setContactNum(String contactNum) {
        this.contactNum = contactNum;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public ArrayList<String> getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(ArrayList<String> imageUrl) {
        this.imageUrl = imageUrl;
    }


    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getModels() {
        return models;
    }

    public void setModels(String models) {
        this.models = models;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the parcel carries no special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    //写入顺序须与CREATOR读取顺序一致
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Two ints lead the stream. Swapping the id and orderId writes without swapping the
        // matching reads would still parse, but it would silently exchange the values: id 5 and
        // orderId 9 would come back as 9 and 5.
        dest.writeInt(id);
        dest.writeInt(orderId);
        dest.writeString(name);
        dest.writeString(models);
        dest.writeString(driveMiles);
        dest.writeString(people);
        dest.writeString(price);//价格字符串
        dest.writeString(contactNum);
        // serviceStatus is the only int among the later strings. If its position differs from the
        // read side, a readInt consumes string data and every field after it shifts.
        dest.writeInt(serviceStatus);
        dest.writeString(place);
        dest.writeString(years);//改款年份
        // A null list is written as a length marker, and createStringArrayList returns it as null,
        // not as an empty list.
        dest.writeStringList(imageUrl);//图片路径
        dest.writeString(budget);
        dest.writeString(miles);
        dest.writeString(serialnum);
        dest.writeString(type);

    }

    /**
     * Fills ten display fields in one call; id, orderId, budget, miles, serialnum and type keep
     * whatever values they held before.
     */
    public void setParams(String name, String models, String driveMiles, String people, String price, String contactNum,
                          int serviceStatus, String place, String years, ArrayList<String> imageUrl) {
        setName(name);
        setModels(models);
        setDriveMiles(driveMiles);
        setPeople(people);
        setPrice(price);
        setContactNum(contactNum);
        setServiceStatus(serviceStatus);
        setPlace(place);
        setYears(years);
        setImageUrl(imageUrl);
    }

    /**
     * Sets the same ten fields through the shorter overload, then the four extra ones; id and
     * miles are still left untouched.
     */
    public void setParams(String name, String models, String driveMiles, String people, String price, String contactNum,
                          int serviceStatus, String place, String years, ArrayList<String> imageUrl, int orderId,
                          String budget, String serialnum, String type) {
        setParams(name, models, driveMiles, people, price, contactNum, serviceStatus, place, years, imageUrl);
        setOrderId(orderId);
        setBudget(budget);
        setSerialnum(serialnum);
        setType(type);
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    //返回存储为parcel的对象
    public static final Parcelable.Creator<SecondHandCarEntity> CREATOR = new Creator<SecondHandCarEntity>() {
        @Override
        public SecondHandCarEntity createFromParcel(Parcel source) {
            // Fills a fresh instance through its setters; each read must match the type and
            // position of the matching write in writeToParcel.
            SecondHandCarEntity sec = new SecondHandCarEntity();
            sec.setId(source.readInt());
            sec.setOrderId(source.readInt());
            sec.setName(source.readString());
            sec.setModels(source.readString());
            sec.setDriveMiles(source.readString());
            sec.setPeople(source.readString());
            sec.setPrice(source.readString());//价格字符串
            sec.setContactNum(source.readString());
            sec.setServiceStatus(source.readInt());
            sec.setPlace(source.readString());
            sec.setYears(source.readString());//改款年份
            // Pairs with writeStringList and yields a new ArrayList, so the rebuilt object does
            // not share its list with the sender.
            sec.setImageUrl(source.createStringArrayList());//图片路径
            sec.setBudget(source.readString());
            sec.setMiles(source.readString());
            sec.setSerialnum(source.readString());
            sec.setType(source.readString());
            return sec;
        }

        @Override
        public SecondHandCarEntity[] newArray(int size) {
            // Required by the Creator contract; the array starts filled with nulls.
            return new SecondHandCarEntity[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBudget() {
        return budget;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public String getSerialnum() {
        return serialnum;
    }

    public void setSerialnum(String serialnum) {
        this.serialnum = serialnum;
    }


    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }


}
