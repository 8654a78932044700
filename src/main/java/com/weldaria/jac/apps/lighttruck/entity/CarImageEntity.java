/*
 * Holds a car title, spec, banner and detail texts together with a list of example images, and
 * makes them Parcelable. The four strings are written and read in the order title, spec, detail,
 * banner, which differs from the field order. The image list goes last as a typed list.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CarImageEntity implements Parcelable {

	private String title;
	
	private ArrayList<CarExamleImage> examleImages;
	
	private String spec;
	
	private String banner;
	
	private String detail;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ArrayList<CarExamleImage> getExamleImages() {
		return examleImages;
	}

	public void setExamleImages(ArrayList<CarExamleImage> examleImages) {
		this.examleImages = examleImages;
	}

	public String getSpec() {
		return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	
	/**
	 * Arguments come in the order title, spec, detail, banner, images, which matches the parcel
	 * order rather than the field order.
	 */
	public void setParams(String title,String spec,String detail,String banner,ArrayList<CarExamleImage> examleImages){
		setTitle(title);
		setSpec(spec);
		setDetail(detail);
		setBanner(banner);
		setExamleImages(examleImages);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(spec);
		dest.writeString(detail);
		dest.writeString(banner);
		// Written as a typed list, so each element is flattened through its own writeToParcel
		// without class names. The reader must therefore use the element type's CREATOR.
		dest.writeTypedList(examleImages);
	}
	
	public static final Parcelable.Creator<CarImageEntity> CREATOR=new Parcelable.Creator<CarImageEntity>() {

		@Override
		public CarImageEntity createFromParcel(Parcel source) {
			CarImageEntity carImageEntity=new CarImageEntity();
			carImageEntity.setTitle(source.readString());
			carImageEntity.setSpec(source.readString());
			carImageEntity.setDetail(source.readString());
			carImageEntity.setBanner(source.readString());
			// The reader always supplies a fresh list for readTypedList to fill.
			ArrayList<CarExamleImage> examleImages=new ArrayList<CarExamleImage>();
			source.readTypedList(examleImages, CarExamleImage.CREATOR);
			carImageEntity.setExamleImages(examleImages);
			return carImageEntity;
		}

		@Override
		public CarImageEntity[] newArray(int size) {
			return new CarImageEntity[size];
		}
	};

}
