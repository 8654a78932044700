/*
 * Models a vehicle series with its id, name, image URL, code and a list of ProductCarDetail
 * variants. The xUtils Table annotation maps the class to a database table, and the class is
 * passed between components as a Parcel. writeToParcel emits id, name, iconUrl, code and then the
 * variant list, and CREATOR reads them back in that sequence, rebuilding each variant with
 * ProductCarDetail.CREATOR.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;

/**
 * 商品实体类
 * description:车系
 */
@Table(name = "ProductCar")
public class ProductCar implements Parcelable {
    private int id; //车型id

    private String name;//该车型
    private String iconUrl;//车型图片
    private String code;//车型型号代码


    private ArrayList<ProductCarDetail> carDetail;//车系详情

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCarDetail(ArrayList<ProductCarDetail> carDetail) {
        this.carDetail = carDetail;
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

    public ArrayList<ProductCarDetail> getCarDetail() {
        return carDetail;
    }


    /**
     * Fills name, iconUrl, code and carDetail but not id. id keeps its previous value, which is 0
     * on a new object, and is written to the Parcel as it stands.
     */
    public void setParams(String name, String iconUrl, String code,  ArrayList<ProductCarDetail> carDetail) {
        setName(name);
        setIconUrl(iconUrl);
        setCode(code);

        setCarDetail(carDetail);
    }

    public static final Creator<ProductCar> CREATOR = new Creator<ProductCar>() {
        @Override
        public ProductCar createFromParcel(Parcel source) {
            // Reading into a new list means carDetail is never null after unparceling, even when
            // no variants were written.
            ArrayList<ProductCarDetail> parts = new ArrayList<>();

            ProductCar item = new ProductCar();
            item.setId(source.readInt());
            item.setName(source.readString());
            item.setIconUrl(source.readString());
            item.setCode(source.readString());

            source.readTypedList(parts, ProductCarDetail.CREATOR);
            item.setCarDetail(parts);
            return item;
        }

        @Override
        public ProductCar[] newArray(int size) {
            return new ProductCar[size];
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
        dest.writeString(iconUrl);
        dest.writeString(code);

        // The list goes last, so any scalar field added later must sit on the same side of it in
        // both writeToParcel and createFromParcel.
        dest.writeTypedList(carDetail);


    }
}
