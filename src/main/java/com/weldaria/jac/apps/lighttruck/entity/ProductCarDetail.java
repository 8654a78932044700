/*
 * Models a single vehicle variant with id, name, code, small and large image URLs, a hit count,
 * car_id, a cost string and lmsCode. The xUtils Table annotation maps it to a table named
 * CarDetail. It is the element type of ProductCar's variant list, so it is parceled inside
 * ProductCar as well as on its own. Nine values go onto the Parcel in a fixed order that
 * createFromParcel repeats.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 商品实体类
 * description:具体车型
 */
@Table(name = "CarDetail")
public class ProductCarDetail implements Parcelable {
    private int id; //车系详情id

    private String name;//该车系
    private String code;

    private String iconUrl;//图片
    private String bigPicture;

    private int hits; //网点录入量
    private int car_id;

    private String cost;//添加的价格

    private String lmsCode;//lms车型代码

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBigPicture() {
        return bigPicture;
    }

    public void setBigPicture(String bigPicture) {
        this.bigPicture = bigPicture;
    }

    public void setHits(int hits) {
        this.hits = hits;
    }

    public int getHits() {
        return hits;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }


    public int getId() {
        return id;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getCar_id() {
        return car_id;
    }

    public String getCost() {
        return cost;
    }

    public String getLmsCode() {
        return lmsCode;
    }

    public void setLmsCode(String lmsCode) {
        this.lmsCode = lmsCode;
    }


    /**
     * Sets seven fields. id and lmsCode are not among them, so a new object keeps 0 and null for
     * those and parcels them that way. The parameters come in a different order from the setter
     * calls, which is harmless because each setter writes only its own field.
     */
    public void setParams(String name, String code, String iconUrl, int car_id, String cost, String bigPicture, int hits) {
        setName(name);
        setIconUrl(iconUrl);
        setCode(code);

        setCar_id(car_id);
        setCost(cost);
        setBigPicture(bigPicture);
        setHits(hits);
    }

    public static final Creator<ProductCarDetail> CREATOR = new Creator<ProductCarDetail>() {
        @Override
        public ProductCarDetail createFromParcel(Parcel source) {

            // Reads the nine values in write order: id, name, code, iconUrl, bigPicture, hits,
            // car_id, cost, lmsCode. Three of them are ints, so reading one of them at the wrong
            // position shifts every value after it.
            ProductCarDetail item = new ProductCarDetail();
            item.setId(source.readInt());
            item.setName(source.readString());
            item.setCode(source.readString());
            item.setIconUrl(source.readString());

            item.setBigPicture(source.readString());
            item.setHits(source.readInt());

            item.setCar_id(source.readInt());
            item.setCost(source.readString());

            item.setLmsCode(source.readString());

            return item;
        }

        @Override
        public ProductCarDetail[] newArray(int size) {
            return new ProductCarDetail[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(iconUrl);

        dest.writeString(bigPicture);
        dest.writeInt(hits);

        dest.writeInt(car_id);
        dest.writeString(cost);
        dest.writeString(lmsCode);


    }
}
