/*
 * Holds a name, a code, two strings expiredStart and expiredEnd, integer type and status, and the
 * strings cid and evnumber, and makes them Parcelable. The parcel order is name, expiredStart,
 * code, type, status, expiredEnd, cid, evnumber, so code and expiredStart are swapped relative to
 * the field order. The reader follows that same order.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class EletronicEntity implements Parcelable{

	private String name;
	
	private String code;
	
	private String expiredStart;
	
	private int type;
	
	private int status;

	private String expiredEnd;
	
	private String cid;
	
	private String evnumber;
	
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

	public String getExpiredStart() {
		return expiredStart;
	}

	public void setExpiredStart(String expiredStart) {
		this.expiredStart = expiredStart;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getExpiredEnd() {
		return expiredEnd;
	}

	public void setExpiredEnd(String expiredEnd) {
		this.expiredEnd = expiredEnd;
	}
	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}
	
	public String getEvnumber() {
		return evnumber;
	}

	public void setEvnumber(String evnumber) {
		this.evnumber = evnumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		// expiredStart comes before code in the parcel, and createFromParcel reads them in this
		// order. Swapping only one side would put each value into the other field.
		dest.writeString(expiredStart);
		dest.writeString(code);
		// type and status are ints written between the string groups, so the reader must use
		// readInt at exactly these two positions.
		dest.writeInt(type);
		dest.writeInt(status);
		dest.writeString(expiredEnd);
		dest.writeString(cid);
		dest.writeString(evnumber);
	}
	
	public static final Parcelable.Creator<EletronicEntity> CREATOR=new Parcelable.Creator<EletronicEntity>() {

		@Override
		public EletronicEntity createFromParcel(Parcel source) {
			// A new entity is filled field by field in write order. The setters only store values,
			// so nothing is validated while unparcelling.
			EletronicEntity eletronicEntity=new EletronicEntity();
			eletronicEntity.setName(source.readString());
			eletronicEntity.setExpiredStart(source.readString());
			eletronicEntity.setCode(source.readString());
			eletronicEntity.setType(source.readInt());
			eletronicEntity.setStatus(source.readInt());
			eletronicEntity.setExpiredEnd(source.readString());
			eletronicEntity.setCid(source.readString());
			eletronicEntity.setEvnumber(source.readString());
			return eletronicEntity;
		}

		@Override
		public EletronicEntity[] newArray(int size) {
			return new EletronicEntity[size];
		}
	};
}
