/*
 * Value object for one service-provider staff member, passed between screens as a Parcelable.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务商员工（分配预约单时选择的人员）
 */
public class AgencyMember implements Parcelable {
    /**
     * Written to the parcel but not exposed by any getter here.
     */
    private int id;
    private String username;//登录名
    private String nickname;//显示名
    private int role;//1 经理

    /**
     * Single setter for all four fields; the creator calls it with values in the order
     * writeToParcel wrote them.
     */
    public void setParams(int id, String username, String nickname, int role) {
        this.id = id;
        this.username = username;
        this.nickname = nickname;
        this.role = role;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    public static final Creator<AgencyMember> CREATOR = new Creator<AgencyMember>() {
        @Override
        public AgencyMember createFromParcel(Parcel source) {
            AgencyMember member = new AgencyMember();
            // Java evaluates arguments left to right, so the reads happen in write order: id,
            // username, nickname, role. Changing the parameter order or the write order breaks
            // this pairing.
            member.setParams(source.readInt(), source.readString(), source.readString(), source.readInt());
            return member;
        }

        @Override
        public AgencyMember[] newArray(int size) {
            return new AgencyMember[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeInt(role);
    }
}
