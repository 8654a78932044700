/*
 * Holds one booking record (identity, schedule, outlet, contact, status codes, car and service
 * details) and lets it be passed between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel form a pair: every field is written and read back in the same sequence
 * and with the same primitive types. Adding, removing or reordering a field therefore means
 * changing both in step. setParams fills the first group of ten fields in one call.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AgencyBookingEntity implements Parcelable{

	/**
	 * id（预约号）
	 */
	private int id;
	/**
	 * 员工信息
	 */
	private String staff;
	/**
	 * 预约时间
	 */
	private String bookingDate;
	/**
	 * 预约网点
	 */
	private String outlet;
	/**
	 * 联系人信息
	 */
	private PersonMessage personMessage;
	/**
	 * 所处的状态，2代表预约已完成，1代表预约成功，3代表预约已取消
	 */
	private int status;
	/**
	 * 服务状态（4代表服务开始，5代表服务完成）
	 */
	private int serviceStatus;
	/**
	 * 车牌
	 */
	private String carnum;
	/**
	 * 维修开始时间
	 */
	private String date;
	/**
	 * 预约状态(1为维修站预约；2为售后专家预约)
	 */
	private int type=1;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBookingDate() {
		return bookingDate;
	}
	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}
	public String getStaff() {
		return staff;
	}
	public void setStaff(String staff) {
		this.staff = staff;
	}
	public String getOutlet() {
		return outlet;
	}
	public void setOutlet(String outlet) {
		this.outlet = outlet;
	}
	public PersonMessage getPersonMessage() {
		return personMessage;
	}
	public void setPersonMessage(PersonMessage personMessage) {
		this.personMessage = personMessage;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getServiceStatus() {
		return serviceStatus;
	}
	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}
	public String getCarnum() {
		return carnum;
	}
	public void setCarnum(String carnum) {
		this.carnum = carnum;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 强制结束状态信息
	 */
	private String closeDownMsg;
	/**
	 * 到店时间
	 */
	private String arriveDate;
	/**
	 * 是否进厂 0:未进厂；1：已进厂
	 */
	private int isToStore;
	/**
	 * 创建时间
	 */
	private String createDate;
	/**
	 * 网点补充
	 */
	private String remark;
	/**
	 * 备件是否齐全 1:备件齐全，等待上线,2:备件不齐全，正在购买
	 */
	private String parts;
	/**
	 * 预约人名称
	 */
	private String userName;
	/**
	 * 条形码
	 */
	private String serialNum;
	/**
	 * flag,true:已选择,false:未选择
	 */
	private boolean isSelected=false;
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getArriveDate() {
		return arriveDate;
	}
	public void setArriveDate(String arriveDate) {
		this.arriveDate = arriveDate;
	}
	public String getCloseDownMsg() {
		return closeDownMsg;
	}
	public void setCloseDownMsg(String closeDownMsg) {
		this.closeDownMsg = closeDownMsg;
	}
	public int getIsToStore() {
		return isToStore;
	}
	public void setIsToStore(int isToStore) {
		this.isToStore = isToStore;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getParts() {
		return parts;
	}
	public void setParts(String parts) {
		this.parts = parts;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getSerialNum() {
		return serialNum;
	}
	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}
	
	/**
	 * Sets only the ten fields declared first, from id through type. closeDownMsg, arriveDate and
	 * the later fields keep their current values.
	 */
	public void setParams(int id,String staff,String bookingDate,String outlet,PersonMessage personMessage,int status,
			int serviceStatus,String carnum,String date,int type){
		setId(id);
		setStaff(staff);
		setBookingDate(bookingDate);
		setOutlet(outlet);
		setPersonMessage(personMessage);
		setStatus(status);
		setServiceStatus(serviceStatus);
		setCarnum(carnum);
		setDate(date);
		setType(type);
	}
	
	/**
	 * Returns 0, reporting that the flattened form holds no special objects such as file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(staff);
		dest.writeString(bookingDate);
		dest.writeString(outlet);
		// The nested contact object is written with its class name, so the reader must supply a
		// class loader that can find PersonMessage. A null value is written as null and read back
		// as null.
		dest.writeParcelable(personMessage,flags);//实体类对象
		dest.writeInt(status);		
		dest.writeInt(serviceStatus);
		dest.writeString(carnum);
		dest.writeString(date);
		dest.writeInt(type);
		
		// The second group is written in a different order from its declarations, with arriveDate
		// before closeDownMsg. createFromParcel follows this write order, not the declaration
		// order.
		dest.writeString(arriveDate);
		dest.writeString(closeDownMsg);
		dest.writeInt(isToStore);
		dest.writeString(createDate);
		dest.writeString(remark);
		dest.writeString(parts);
		// The boolean travels as an int: true becomes 1 and false becomes 0.
		dest.writeInt(isSelected?1:0);
		dest.writeString(userName);
		dest.writeString(serialNum);
	}
	
	/**
	 * Rebuilds an entity by reading values in the order writeToParcel wrote them. A mismatch in
	 * order or type would shift every later value into the wrong field.
	 */
	public static final Parcelable.Creator<AgencyBookingEntity> CREATOR=new Creator<AgencyBookingEntity>() {

		@Override
		public AgencyBookingEntity createFromParcel(Parcel source) {
			AgencyBookingEntity abe=new AgencyBookingEntity();
			abe.setId(source.readInt());
			abe.setStaff(source.readString());
			abe.setBookingDate(source.readString());
			abe.setOutlet(source.readString());
			// Uses PersonMessage's class loader so the nested object can be instantiated while
			// unparcelling.
			abe.setPersonMessage((PersonMessage)source.readParcelable(PersonMessage.class.getClassLoader()));
			abe.setStatus(source.readInt());
			abe.setServiceStatus(source.readInt());
			abe.setCarnum(source.readString());
			abe.setDate(source.readString());
			abe.setType(source.readInt());
			
			abe.setArriveDate(source.readString());
			abe.setCloseDownMsg(source.readString());
			abe.setIsToStore(source.readInt());
			abe.setCreateDate(source.readString());
			abe.setRemark(source.readString());
			abe.setParts(source.readString());
			// Any value other than 1 reads back as false, so only 1 means selected.
			abe.setIsSelected(source.readInt()==1);
			abe.setUserName(source.readString());
			abe.setSerialNum(source.readString());
			return abe;
		}

		@Override
		public AgencyBookingEntity[] newArray(int size) {
			return new AgencyBookingEntity[size];
		}
	};
}
