/*
 * Process-wide state held by the Application object: the logged-in user's details and token, the
 * current province, city, brand and vehicle choices, a selected vehicle record, and a share
 * controller set up at start. Screens read and write it through getters and setters, and nothing
 * here validates or persists values, so each field stays null or zero until some caller sets it.
 * The static lists follow a parallel-index rule: cityList entry i belongs to provinceList entry i,
 * and carList entry i to brandList entry i.
 */
package com.weldaria.jac.apps.lighttruck.core;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;
import com.weldaria.aos.platform.core.BaseApplication;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.IndexActivity;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.entity.ShopConditionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用全局数据：登录信息、token、省市与车型列表及其默认选择、分享控制器
 */
public class JacApplication extends BaseApplication {

	/** 省份列表，null 表示尚未加载 */
	public static ArrayList<ShopConditionData> provinceList;
	/** 各省份的城市列表，与 provinceList 一一对应 */
	public static ArrayList<List<ShopConditionData>> cityList;
	/** 品牌列表 */
	public static ArrayList<ShopConditionData> brandList;
	/** 各品牌的车型列表，与 brandList 一一对应 */
	public static ArrayList<List<ShopConditionData>> carList;

	/** 本次进程是否还未加载首页数据 */
	public boolean isFirstExecute = true;
	/** 车型类别："2" 轻卡，"3" 重卡 */
	public String CAR_CHOOSE_TYPE = "2";
	/** 工具类别："2" 轻卡，"3" 重卡 */
	public String toolsType = "2";

	/**
	 * Public and also exposed through getProvinceId and setProvinceId, so it can be changed either
	 * way.
	 */
	public int provinceId;
	private String province;
	private String provinceCode;
	private String city;
	private String cityCode;
	private int cityId;
	private String brand;
	private String brandCode;
	private String car;
	private String carCode;

	/**
	 * Null until a caller sets it; requests such as the cost-record POST read the user id from it.
	 */
	private PersonMessage personMessage;
	private AgencyEntity agencyEntity;
	/**
	 * Sent as the secret parameter with requests such as the cost-record POST.
	 */
	private String user_token;
	private String user_pwd;
	private String cookieValue;
	private CarMessageEntity carMessageEntity;
	private ArrayList<ShopConditionData> shopConditionDatas;
	private ArrayList<ShopConditionData> allCars;

	/**
	 * 友盟分享
	 */
	private UMSocialService mController;

	@Override
	public void onCreate() {
		super.onCreate();
		UnCaugthException.getInstance(this);
		// Created once per process with the default share text from resources; callers reach it
		// through getmController.
		mController = new UMSocialService();
		mController.setShareContent(getString(R.string.share_content));
	}

	@Override
	public Class<? extends Activity> getHome() {
		// Returns the index activity class to the base application.
		return IndexActivity.class;
	}

	public UMSocialService getmController() {
		return mController;
	}

	public PersonMessage getPersonMessage() {
		return personMessage;
	}

	public void setPersonMessage(PersonMessage personMessage) {
		this.personMessage = personMessage;
	}

	public AgencyEntity getAgencyEntity() {
		return agencyEntity;
	}

	public void setAgencyEntity(AgencyEntity agencyEntity) {
		this.agencyEntity = agencyEntity;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	public String getUser_pwd() {
		return user_pwd;
	}

	public void setUser_pwd(String user_pwd) {
		this.user_pwd = user_pwd;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}

	public CarMessageEntity getCarMessageEntity() {
		return carMessageEntity;
	}

	public void setCarMessageEntity(CarMessageEntity carMessageEntity) {
		this.carMessageEntity = carMessageEntity;
	}

	/**
	 * 当前选择的认证车辆的车架号
	 */
	public String getVIN() {
		// Returns null instead of throwing when no vehicle record is selected.
		return carMessageEntity == null ? null : carMessageEntity.getVin();
	}

	/**
	 * 当前选择的认证车辆的车牌号
	 */
	public String getPN() {
		// Follows the same null rule as getVIN.
		return carMessageEntity == null ? null : carMessageEntity.getCarNum();
	}

	public ArrayList<ShopConditionData> getShopConditionDatas() {
		return shopConditionDatas;
	}

	public void setShopConditionDatas(ArrayList<ShopConditionData> shopConditionDatas) {
		this.shopConditionDatas = shopConditionDatas;
	}

	public void setAllCars(ArrayList<ShopConditionData> allCars) {
		this.allCars = allCars;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getBrandCode() {
		return brandCode;
	}

	public void setBrandCode(String brandCode) {
		this.brandCode = brandCode;
	}

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}
}
