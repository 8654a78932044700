/*
 * Describes one car linked to a user: identification number, series and model codes and names,
 * plate, engine, sale date and outlet, owner, moblie, icon and user id. The xUtils Table
 * annotation maps it to the "AuthenCars" table. As a Parcelable, writeToParcel sends id first,
 * then the thirteen strings in field order, then userId, and createFromParcel reads the same
 * sequence back, so both must change together. Two setParams overloads fill different subsets, and
 * any field that neither sets keeps its prior value.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="AuthenCars")
public class CarMessageEntity implements Parcelable {
	/**
	 * 统建id
	 */
	private int id;
	/**
	 * 车辆识别代号
	 */
	private String vin;
	/**
	 * 系列名称 
	 */
	private String seriesName;
	/**
	 * 型号名称
	 */
	private String modelName;
	/**
	 * 车辆系列
	 */
	private String series;
	/**
	 * 车辆型号
	 */
	private String model;
	/**
	 * 车牌号码
	 */
	private String carNum;
	/**
	 * 发动机型号 
	 */
	private String engine;
	/**
	 * 销售时间
	 */
	private String saleDay;
	/**
	 * 销售网点
	 */
	private String saleOutlet;
	/**
	 * 车主的名字
	 */
	private String owner_name;
	private String moblie;
	/**
	 * 销售网点代码
	 */
	private String saleOutletCode;
	/**
	 * 车图标
	 */
	private String img;
	private int userId;
	
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getSeries() {
		return series;
	}
	public void setSeries(String series) {
		this.series = series;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getEngine() {
		return engine;
	}
	public void setEngine(String engine) {
		this.engine = engine;
	}
	public String getCarNum() {
		return carNum;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public String getSaleDay() {
		return saleDay;
	}
	public void setSaleDay(String saleDay) {
		this.saleDay = saleDay;
	}
	public String getSaleOutlet() {
		return saleOutlet;
	}
	public void setSaleOutlet(String saleOutlet) {
		this.saleOutlet = saleOutlet;
	}
	public String getOwner_name() {
		return owner_name;
	}
	public void setOwner_name(String owner_name) {
		this.owner_name = owner_name;
	}
	public String getSaleOutletCode() {
		return saleOutletCode;
	}
	public void setSaleOutletCode(String saleOutletCode) {
		this.saleOutletCode = saleOutletCode;
	}
	
	public String getMoblie() {
		return moblie;
	}
	public void setMoblie(String moblie) {
		this.moblie = moblie;
	}

	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	/**
	 * Fills the descriptive fields from vin through saleOutlet. id, owner_name, moblie,
	 * saleOutletCode, img and userId are not touched.
	 */
	public void setParams(String vin,String seriesName,String modelName,String series,String model,String carNum,
			String engine,String saleDay,String saleOutlet){
		setVin(vin);
		setSeriesName(seriesName);
		setModelName(modelName);
		setSeries(series);
		setModel(model);
		setCarNum(carNum);
		setEngine(engine);
		setSaleDay(saleDay);
		setSaleOutlet(saleOutlet);
		
	}
	
	/**
	 * Fills a shorter set that includes img and userId. modelName, model, engine, saleDay,
	 * owner_name, moblie, saleOutletCode and id keep their values.
	 */
	public void setParams(String vin,String seriesName,String series,String carNum,String saleOutlet,String img,int userId){
		setVin(vin);
		setSeries(series);
		setSeriesName(seriesName);
		setCarNum(carNum);
		setSaleOutlet(saleOutlet);
		setImg(img);
		setUserId(userId);
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id leads the parcel, so createFromParcel must read an int before vin.
		dest.writeInt(id);
		dest.writeString(vin);
		dest.writeString(seriesName);
		dest.writeString(modelName);
		dest.writeString(series);
		dest.writeString(model);
		dest.writeString(carNum);
		dest.writeString(engine);
		dest.writeString(saleDay);
		dest.writeString(saleOutlet);
		dest.writeString(owner_name);
		dest.writeString(moblie);
		dest.writeString(saleOutletCode);
		dest.writeString(img);
		// userId closes the parcel, so any new field added after it must also be read after
		// setUserId.
		dest.writeInt(userId);
	}
	
	public static final Parcelable.Creator<CarMessageEntity> CREATOR=new Creator<CarMessageEntity>() {
		
		// Each read consumes the next value in write order. A string read where an int was written
		// would misalign all the fields that follow.
		@Override
		public CarMessageEntity createFromParcel(Parcel source) {
			CarMessageEntity carMessageEntity=new CarMessageEntity();
			carMessageEntity.setId(source.readInt());
			carMessageEntity.setVin(source.readString());
			carMessageEntity.setSeriesName(source.readString());
			carMessageEntity.setModelName(source.readString());
			carMessageEntity.setSeries(source.readString());
			carMessageEntity.setModel(source.readString());
			carMessageEntity.setCarNum(source.readString());
			carMessageEntity.setEngine(source.readString());
			carMessageEntity.setSaleDay(source.readString());
			carMessageEntity.setSaleOutlet(source.readString());
			carMessageEntity.setOwner_name(source.readString());
			carMessageEntity.setMoblie(source.readString());
			carMessageEntity.setSaleOutletCode(source.readString());
			carMessageEntity.setImg(source.readString());
			carMessageEntity.setUserId(source.readInt());
			return carMessageEntity; 
		}
		
		@Override
		public CarMessageEntity[] newArray(int size) {
			return new CarMessageEntity[size];
		}
	};
	/**
	 * Plain accessor for id. In this code only parcelling and setId change it; neither setParams
	 * overload assigns it.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
