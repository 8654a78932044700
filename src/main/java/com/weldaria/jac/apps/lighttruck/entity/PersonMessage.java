/*
 * Holds the logged-in user's profile, or a customer's profile in a dealer's view, and passes it
 * between screens as a Parcelable. One setParams overload fills the full profile and the other
 * fills the subset that comes with an appointment. Each overload leaves the fields it does not
 * name unchanged. The parcel carries sixteen fields in a fixed order, and the CREATOR reads them
 * back in that same order. After a round trip through a Parcel the local key id is 0.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人用户信息，登录后通过 xUtils 保存在本地。id 为本地主键，不参与序列化。
 */
public class PersonMessage implements Parcelable {
	/**
	 * 主键
	 */
	private int id;
	/**
	 * This is the user id on the server side, which is separate from the local key id.
	 */
	private int userId;
	/** 登录名 */
	private String loginName;
	private String email;
	/**
	 * Gender is stored as an int. The meaning of each value is not defined here.
	 */
	private int sex;
	private String telephone;
	private String address;
	private String birthday;
	/** 签名 */
	private String signature;
	private String sightml;
	private String realName;
	/** 积分 */
	private String extcredits2;
	private String province;
	private String city;
	/** 头像地址 */
	private String savatar;
	/** 车牌号 */
	private String carnum;
	/** 加密后的密码 */
	private String encodePwd;

	/**
	 * Fills the full profile. It does not touch carnum, encodePwd or id, so those keep their
	 * earlier values.
	 */
	public void setParams(int userId, String loginName, String email, int sex, String telephone,
			String address, String birthday, String signature, String sightml, String realName,
			String extcredits2, String province, String city, String savatar) {
		this.userId = userId;
		this.loginName = loginName;
		this.email = email;
		this.sex = sex;
		this.telephone = telephone;
		this.address = address;
		this.birthday = birthday;
		this.signature = signature;
		this.sightml = sightml;
		this.realName = realName;
		this.extcredits2 = extcredits2;
		this.province = province;
		this.city = city;
		this.savatar = savatar;
	}

	/**
	 * 经销商查看预约时的用户信息
	 */
	public void setParams(int userId, String loginName, String carnum, int sex, String telephone,
			String address, String province, String city) {
		// Fills only the fields that come with an appointment. email, birthday, signature,
		// sightml, realName, extcredits2, savatar and encodePwd keep whatever they held before.
		this.userId = userId;
		this.loginName = loginName;
		this.carnum = carnum;
		this.sex = sex;
		this.telephone = telephone;
		this.address = address;
		this.province = province;
		this.city = city;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSignature() {
		return signature;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getExtcredits2() {
		return extcredits2;
	}

	public void setExtcredits2(String extcredits2) {
		this.extcredits2 = extcredits2;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSavatar() {
		return savatar;
	}

	public String getCarnum() {
		return carnum;
	}

	public String getEncodePwd() {
		return encodePwd;
	}

	public void setEncodePwd(String encodePwd) {
		this.encodePwd = encodePwd;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes sixteen fields in a fixed order: userId, then fourteen strings with sex as an int
		// in fourth place, ending with carnum and encodePwd. The CREATOR below must keep exactly
		// this order.
		dest.writeInt(userId);
		dest.writeString(loginName);
		dest.writeString(email);
		dest.writeInt(sex);
		dest.writeString(telephone);
		dest.writeString(address);
		dest.writeString(birthday);
		dest.writeString(signature);
		dest.writeString(sightml);
		dest.writeString(realName);
		dest.writeString(extcredits2);
		dest.writeString(province);
		dest.writeString(city);
		dest.writeString(savatar);
		dest.writeString(carnum);
		dest.writeString(encodePwd);
	}

	public static final Parcelable.Creator<PersonMessage> CREATOR = new Creator<PersonMessage>() {

		@Override
		public PersonMessage createFromParcel(Parcel source) {
			// The fields are assigned directly instead of through setParams, because neither
			// overload covers carnum together with encodePwd. id is not read, so it stays 0.
			PersonMessage p = new PersonMessage();
			p.userId = source.readInt();
			p.loginName = source.readString();
			p.email = source.readString();
			p.sex = source.readInt();
			p.telephone = source.readString();
			p.address = source.readString();
			p.birthday = source.readString();
			p.signature = source.readString();
			p.sightml = source.readString();
			p.realName = source.readString();
			p.extcredits2 = source.readString();
			p.province = source.readString();
			p.city = source.readString();
			p.savatar = source.readString();
			p.carnum = source.readString();
			p.encodePwd = source.readString();
			return p;
		}

		@Override
		public PersonMessage[] newArray(int size) {
			return new PersonMessage[size];
		}
	};
}
