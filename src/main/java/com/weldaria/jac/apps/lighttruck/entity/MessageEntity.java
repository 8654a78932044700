/*
 * Holds one message record as plain fields and moves it between Android components through a
 * Parcel. Values arrive either one at a time through the setters or all at once through setParams.
 * writeToParcel flattens them, and CREATOR rebuilds a new instance by reading them back. The
 * Parcel carries no field names, so writeToParcel and createFromParcel must list the same twelve
 * values in the same order: one int followed by eleven strings.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息实体类
 */
public class MessageEntity implements Parcelable {
    private int id;//消息ID
    private String content;//消息内容
    private String title;//标题
    private String source;//消息来源
    private String fromUser;//发送者/推送者
    private String toOwnerId;//接收者/拥有者
    private String department;//部门
    private String classs;//分类
    private String sendType;//类型
    private String isSuccess;//成功/失败
    private String createDate;//发送时间
    private String toUname;//用户名

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getToOwnerId() {
        return toOwnerId;
    }

    public void setToOwnerId(String toOwnerId) {
        this.toOwnerId = toOwnerId;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getClasss() {
        return classs;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(String isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getToUname() {
        return toUname;
    }

    public void setToUname(String toUname) {
        this.toUname = toUname;
    }

    /**
     * Assigns all twelve fields in one call through the individual setters, so every earlier value
     * is overwritten. Arguments are positional and eleven of them are String, so swapping two
     * neighbours such as title and source still compiles but stores each value in the wrong field.
     */
    public void setParams(int id, String content, String title, String source,
                          String fromUser, String toOwnerId, String department,
                          String classs, String sendType, String isSuccess,
                          String createDate, String toUname) {
        setId(id);
        setContent(content);
        setTitle(title);
        setSource(source);
        setFromUser(fromUser);
        setToOwnerId(toOwnerId);
        setDepartment(department);
        setClasss(classs);
        setSendType(sendType);
        setIsSuccess(isSuccess);
        setCreateDate(createDate);
        setToUname(toUname);

    }

    /**
     * Rebuilds instances for the Android Parcel machinery; newArray lets the framework allocate a
     * typed array when a whole array of messages is unparceled.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel source) {
            // Starts from a blank object and fills it through the setters in exactly the order
            // writeToParcel wrote the values. readInt takes the id first, then each readString
            // takes the next string slot. A null string written by writeToParcel comes back as
            // null here.
            MessageEntity item = new MessageEntity();
            item.setId(source.readInt());
            item.setContent(source.readString());
            item.setTitle(source.readString());
            item.setSource(source.readString());
            item.setFromUser(source.readString());
            item.setToOwnerId(source.readString());
            item.setDepartment(source.readString());
            item.setClasss(source.readString());
            item.setSendType(source.readString());
            item.setIsSuccess(source.readString());
            item.setCreateDate(source.readString());
            item.setToUname(source.readString());
            return item;
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors or other special objects, which matches
        // the fact that only an int and strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format. A new field needs a write appended here and a matching
        // read at the same position in createFromParcel, otherwise every later value is read into
        // the wrong property.
        dest.writeInt(id);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(source);
        dest.writeString(fromUser);
        dest.writeString(toOwnerId);
        dest.writeString(department);
        dest.writeString(classs);
        dest.writeString(sendType);
        dest.writeString(isSuccess);
        dest.writeString(createDate);
        dest.writeString(toUname);
    }
}
