/*
 * Holds one rescue order, made up of an id, the nested PersonMessage, a progress code, an address
 * and a creation time, and parcels them in that order. The PersonMessage is written with
 * writeParcelable, which stores its class name ahead of its contents. It is read back with
 * readParcelable using PersonMessage's class loader, so the class can be found on the reading
 * side.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class RescueOrders implements Parcelable {
    private int id;
    private PersonMessage personMessage;

    private int serviceStatus;//进度，预约进度
    private String address;//地址
    private String createDate;//创建时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public PersonMessage getPersonMessage() {
        return personMessage;
    }

    public void setPersonMessage(PersonMessage personMessage) {
        this.personMessage = personMessage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getServiceStatus() {
        return serviceStatus;
    }

    public void setServiceStatus(int serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    /**
     * Overwrites all five fields, and personMessage is kept by reference.
     */
    public void setParams(int id, PersonMessage personMessage, int serviceStatus, String address, String createDate) {
        setId(id);
        setPersonMessage(personMessage);
        setServiceStatus(serviceStatus);
        setAddress(address);
        setCreateDate(createDate);
    }

    public static final Creator<RescueOrders> CREATOR = new Creator<RescueOrders>() {
        @Override
        public RescueOrders createFromParcel(Parcel source) {
            RescueOrders item = new RescueOrders();
            item.setId(source.readInt());
            // A null personMessage written by writeParcelable comes back as null here, so callers
            // of getPersonMessage must allow for null.
            item.setPersonMessage(source.readParcelable(PersonMessage.class.getClassLoader()));
            item.setServiceStatus(source.readInt());
            item.setAddress(source.readString());
            item.setCreateDate(source.readString());
            return item;
        }

        @Override
        public RescueOrders[] newArray(int size) {
            return new RescueOrders[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        // flags are passed through so that the nested object is written under the same conditions
        // as this one.
        dest.writeParcelable(personMessage, flags);
        dest.writeInt(serviceStatus);
        dest.writeString(address);
        dest.writeString(createDate);
    }


}
