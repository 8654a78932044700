/*
 * Holds one manual category (a name and a code) so it can be returned in a Bundle. writeToParcel
 * and the CREATOR both handle the name first and the code second.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 驾驶手册的车型分类（名称与分类代码），选中后以Parcelable返回
 */
public class PdfListEntity implements Parcelable {
	private String name;
	private String code;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The name is written before the code. createFromParcel reads them in the same order, so
		// swapping either side would swap the two values.
		dest.writeString(name);
		dest.writeString(code);
	}

	public static final Parcelable.Creator<PdfListEntity> CREATOR = new Parcelable.Creator<PdfListEntity>() {
		@Override
		public PdfListEntity createFromParcel(Parcel source) {
			PdfListEntity entity = new PdfListEntity();
			entity.setName(source.readString());
			entity.setCode(source.readString());
			return entity;
		}

		@Override
		public PdfListEntity[] newArray(int size) {
			return new PdfListEntity[size];
		}
	};
}
