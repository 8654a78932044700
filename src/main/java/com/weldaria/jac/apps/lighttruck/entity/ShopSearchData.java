/*
 * Holds one dealer or service outlet: name, contact details, several business codes, distance and
 * coordinates. It is a plain bean with no logic.
 */
package com.weldaria.jac.apps.lighttruck.entity;

/**
 * 经销商/服务网点信息
 */
public class ShopSearchData {

	private int id;
	/** 网点名称 */
	private String companyName;
	private String address;
	private String tel;
	/** 距离（米） */
	private String distance;
	private String code;
	private String serviceCode;
	private String qka5Code;
	private String accessoriesCode;
	private String dealerCode;
	/**
	 * latitude and longitude default to 0.0 until they are set.
	 */
	private double latitude;
	private double longitude;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getCode() {
		return code;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getQka5Code() {
		return qka5Code;
	}

	public void setQka5Code(String qka5Code) {
		this.qka5Code = qka5Code;
	}

	public void setAccessoriesCode(String accessoriesCode) {
		this.accessoriesCode = accessoriesCode;
	}

	public String getDealerCode() {
		return dealerCode;
	}

	public void setDealerCode(String dealerCode) {
		this.dealerCode = dealerCode;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
