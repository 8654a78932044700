/*
 * Holds one customer-service question with its answer and metadata, and passes it between screens
 * as a Parcelable. setParams takes the eleven fields in the same order the parcel stores them.
 * This lets the CREATOR rebuild an item by passing the reads straight into setParams. Apart from
 * the two answer-related setters, the object is only read after it is built.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 常见问题（客服问答）
 */
public class QuestionEntitiy implements Parcelable {
    private String answerUname;//回答者
    private int id;
    private String carModels;//车型
    private String department;
    private int ownerId;
    private String name;//提问者
    private String answer;//回答，未回答时为 "null"
    private String faqStatus;
    private String question;
    private String createDate;
    private String type;//问题分类

    /**
     * The parameter order is the parcel order: answerUname, id, carModels, department, ownerId,
     * name, answer, faqStatus, question, createDate, type.
     */
    public void setParams(String answerUname, int id, String carModels, String department, int ownerId, String name,
                          String answer, String faqStatus, String question, String createDate, String type) {
        this.answerUname = answerUname;
        this.id = id;
        this.carModels = carModels;
        this.department = department;
        this.ownerId = ownerId;
        this.name = name;
        this.answer = answer;
        this.faqStatus = faqStatus;
        this.question = question;
        this.createDate = createDate;
        this.type = type;
    }

    /**
     * Together with setAnswer, this lets an answer be filled into an existing question without
     * rebuilding the object.
     */
    public void setAnswerUnam(String answerUname) {
        this.answerUname = answerUname;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getCarModels() {
        return carModels;
    }

    public String getName() {
        return name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getAnswer() {
        return answer;
    }

    public static final Creator<QuestionEntitiy> CREATOR = new Creator<QuestionEntitiy>() {
        @Override
        public QuestionEntitiy createFromParcel(Parcel source) {
            QuestionEntitiy item = new QuestionEntitiy();
            // The arguments are evaluated left to right, so the reads line up with setParams. Of
            // the eleven, only the second (id) and the fifth (ownerId) are ints. Reordering either
            // side would shift the strings into the wrong fields without any error.
            item.setParams(source.readString(), source.readInt(), source.readString(), source.readString(),
                    source.readInt(), source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString());
            return item;
        }

        @Override
        public QuestionEntitiy[] newArray(int size) {
            return new QuestionEntitiy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must stay identical to the setParams parameter order that the CREATOR
        // relies on.
        dest.writeString(answerUname);
        dest.writeInt(id);
        dest.writeString(carModels);
        dest.writeString(department);
        dest.writeInt(ownerId);
        dest.writeString(name);
        dest.writeString(answer);
        dest.writeString(faqStatus);
        dest.writeString(question);
        dest.writeString(createDate);
        dest.writeString(type);
    }
}
