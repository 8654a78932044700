/*
 * Holds one user suggestion or complaint with the service side's reply, and passes it between
 * screens as a Parcelable. setParams takes the eleven fields in the order the parcel stores them,
 * so the CREATOR rebuilds an item by passing the reads straight into setParams. After that the
 * object is only read through getters.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户反馈（建议/投诉）及其回复
 */
public class UserFeedBackEntitiy implements Parcelable {
    private String answerUname;//回复的服务商，未回复时为 "null"
    private int id;
    private String answerTime;
    private String department;
    private int ownerId;
    private String name;
    private String answer;
    private String question;
    private String questionTime;//反馈时间
    private String type;//"意见" 或投诉
    private String feedbackStatus;

    /**
     * The parameter order is answerUname, id, answerTime, department, ownerId, name, answer,
     * question, questionTime, type, feedbackStatus, which is the same as the write order below.
     */
    public void setParams(String answerUname, int id, String answerTime, String department, int ownerId, String name,
                          String answer, String question, String questionTime, String type, String feedbackStatus) {
        this.answerUname = answerUname;
        this.id = id;
        this.answerTime = answerTime;
        this.department = department;
        this.ownerId = ownerId;
        this.name = name;
        this.answer = answer;
        this.question = question;
        this.questionTime = questionTime;
        this.type = type;
        this.feedbackStatus = feedbackStatus;
    }

    public String getName() {
        return name;
    }

    public String getQuestion() {
        return question;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns questionTime, the time the feedback was submitted. answerTime has no getter here.
     */
    public String getCreateDate() {
        return questionTime;
    }

    public String getAnswerUname() {
        return answerUname;
    }

    public String getAnswer() {
        return answer;
    }

    public static final Creator<UserFeedBackEntitiy> CREATOR = new Creator<UserFeedBackEntitiy>() {
        @Override
        public UserFeedBackEntitiy createFromParcel(Parcel source) {
            UserFeedBackEntitiy item = new UserFeedBackEntitiy();
            // The reads follow the write order. Only the second (id) and the fifth (ownerId) are
            // ints. Because the other nine are strings, an ordering mistake would swap text fields
            // silently instead of failing.
            item.setParams(source.readString(), source.readInt(), source.readString(), source.readString(),
                    source.readInt(), source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString());
            return item;
        }

        @Override
        public UserFeedBackEntitiy[] newArray(int size) {
            return new UserFeedBackEntitiy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answerUname);
        dest.writeInt(id);
        dest.writeString(answerTime);
        dest.writeString(department);
        dest.writeInt(ownerId);
        dest.writeString(name);
        dest.writeString(answer);
        dest.writeString(question);
        dest.writeString(questionTime);
        dest.writeString(type);
        dest.writeString(feedbackStatus);
    }
}
