/*
 * Gallery image record with a title, a small picture URL and a large one. It can travel as a
 * Parcelable or, inside a list, through Java serialization.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 车型图库中的一张图片（标题、小图、大图），作为Parcelable列表传递；
 * 图库点击时整张列表以Serializable放入intent，所以也实现Serializable
 */
public class CarExamleImage implements Parcelable, Serializable {
	/**
	 * All fields are Strings, so default Java serialization covers them without custom methods.
	 */
	private String title;
	private String picUrl;
	private String bigPicUrl;

	public void setParams(String title, String picUrl, String bigPicUrl) {
		setTitle(title);
		setPicUrl(picUrl);
		setBigPicUrl(bigPicUrl);
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public void setBigPicUrl(String bigPicUrl) {
		this.bigPicUrl = bigPicUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order title, picUrl, bigPicUrl must match the three reads in createFromParcel.
		dest.writeString(title);
		dest.writeString(picUrl);
		dest.writeString(bigPicUrl);
	}

	public static final Parcelable.Creator<CarExamleImage> CREATOR = new Parcelable.Creator<CarExamleImage>() {
		@Override
		public CarExamleImage createFromParcel(Parcel source) {
			CarExamleImage image = new CarExamleImage();
			image.setParams(source.readString(), source.readString(), source.readString());
			return image;
		}

		@Override
		public CarExamleImage[] newArray(int size) {
			return new CarExamleImage[size];
		}
	};
}
