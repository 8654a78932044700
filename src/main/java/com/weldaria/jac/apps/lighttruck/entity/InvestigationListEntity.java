/*
 * Pairs an integer paper id with a status text and makes the pair Parcelable, writing and reading
 * the id first and the status second.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class InvestigationListEntity implements Parcelable {

	/**
	 * id
	 */
	private int paperId;
	
	/**
	 * 状态
	 */
	private String status;

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
	/**
	 * Convenience for setting both fields in one call.
	 */
	public void setParams(int paperId,String status){
		setPaperId(paperId);
		setStatus(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(paperId);
		dest.writeString(status);
	}
	
	public static final Parcelable.Creator<InvestigationListEntity> CREATOR=new Parcelable.Creator<InvestigationListEntity>() {

		@Override
		public InvestigationListEntity createFromParcel(Parcel source) {
			// Reads in write order: the int paper id first, then the status string, which comes
			// back null if it was written as null.
			InvestigationListEntity investigationListEntity=new InvestigationListEntity();
			investigationListEntity.setPaperId(source.readInt());
			investigationListEntity.setStatus(source.readString());
			return investigationListEntity;
		}

		@Override
		public InvestigationListEntity[] newArray(int size) {
			return new InvestigationListEntity[size];
		}
	};
}
