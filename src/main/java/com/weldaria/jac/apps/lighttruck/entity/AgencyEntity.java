/*
 * Holds a user's group, token, name, organization and roles. The xUtils Table annotation maps it
 * to the "agency" table, and it can be passed between components as a Parcelable. The parcel
 * layout writes the roles as a length, followed by the array only when that length is positive.
 * createFromParcel mirrors that layout exactly.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Table;

@Table(name="agency")
public class AgencyEntity implements Parcelable{
	/**
	 * 主键
	 */
	private int id;
	private int groupId;
	private String groupName;
	/**
	 * 身份标识
	 */
	private String userToken;
	/**
	 * 用户名
	 */
	private String userName;
	/**
	 * 所属组织
	 */
	private String organize;
	/**
	 * Role names; rolesInString below is stored separately and is never derived from this array
	 * here.
	 */
	private String [] roles;
	/**
	 * Separate text form of the roles, set and read independently of the roles array.
	 */
	private String rolesInString;
	
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getUserToken() {
		return userToken;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getOrganize() {
		return organize;
	}
	public String[] getRoles() {
		return roles;
	}
	public void setRoles(String[] roles) {
		this.roles = roles;
	}
	public void setOrganize(String organize) {
		this.organize = organize;
	}
	/**
	 * Leaves roles untouched, while the six-argument overload below also sets them. Both overloads
	 * skip id and rolesInString.
	 */
	public void setParams(int groupId,String groupName,String userToken,String userName,String organize){
		this.groupId=groupId;
		this.groupName=groupName;
		this.userToken=userToken;
		this.userName=userName;
		this.organize=organize;
	}
	public void setParams(int groupId,String groupName,String userToken,String userName,String organize,String [] roles){
		this.groupId=groupId;
		this.groupName=groupName;
		this.userToken=userToken;
		this.userName=userName;
		this.organize=organize;
		setRoles(roles);
	}
	public String getRolesInString() {
		return rolesInString;
	}
	public void setRolesInString(String rolesInString) {
		this.rolesInString = rolesInString;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// id is neither written nor read, so an unparcelled copy has id 0.
		dest.writeInt(groupId);
		dest.writeString(groupName);
		dest.writeString(userToken);
		dest.writeString(userName);
		dest.writeString(organize);
		// A null array is encoded as length 0, the same as an empty one.
		if(roles!=null){
			dest.writeInt(roles.length);
		}else{
			dest.writeInt(0);
		}
		// the reader only reads the array when the length is positive
		if(roles!=null&&roles.length>0){
			dest.writeStringArray(roles);
		}
		dest.writeString(rolesInString);
	}
	
	public static final Parcelable.Creator<AgencyEntity> CREATOR =new Creator<AgencyEntity>() {
		
		@Override
		public AgencyEntity createFromParcel(Parcel source) {
			AgencyEntity agencyEntity=new AgencyEntity();
			agencyEntity.setGroupId(source.readInt());
			agencyEntity.setGroupName(source.readString());
			agencyEntity.setUserToken(source.readString());
			agencyEntity.setUserName(source.readString());
			agencyEntity.setOrganize(source.readString());
			// An array of the written length is always allocated, so a null roles field comes back
			// as an empty array rather than null. For example, roles {"a","b"} writes 2, two slots
			// are allocated here, and readStringArray fills them.
			int len=source.readInt();
			agencyEntity.roles=new String[len];
			if(len>0){
				source.readStringArray(agencyEntity.roles);
			}
			// Read after the roles block, matching the write order.
			agencyEntity.setRolesInString(source.readString());
			return agencyEntity;
		}
		
		@Override
		public AgencyEntity[] newArray(int size) {
			return new AgencyEntity[size];
		}
	};
}
