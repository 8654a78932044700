/*
 * Describes one questionnaire question with its id, mode, text and its list of OptionItemEntity
 * choices, and parcels them so that a question travels between components together with all of its
 * options. The options list is written first as a typed list, then questionId, questionMode and
 * question. createFromParcel reads them back in that same sequence.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OptionDataEntity implements Parcelable {
    private String question;
    private int questionId;//题目id
    private int questionMode;
    private ArrayList<OptionItemEntity> optionItemEntities;//题目选项数组

    public ArrayList<OptionItemEntity> getOptionItemEntities() {
        return optionItemEntities;
    }

    public void setOptionItemEntities(ArrayList<OptionItemEntity> optionItemEntities) {
        this.optionItemEntities = optionItemEntities;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getQuestionMode() {
        return questionMode;
    }

    public void setQuestionMode(int questionMode) {
        this.questionMode = questionMode;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    /**
     * Replaces all four fields. The list is stored by reference, so later changes to the caller's
     * list also show through getOptionItemEntities.
     */
    public void setParams(ArrayList<OptionItemEntity> optionItemEntities, int questionId, int questionMode, String question) {
        setOptionItemEntities(optionItemEntities);
        setQuestionId(questionId);
        setQuestionMode(questionMode);
        setQuestion(question);
    }

    public static final Creator<OptionDataEntity> CREATOR = new Creator<OptionDataEntity>() {
        @Override
        public OptionDataEntity createFromParcel(Parcel source) {
            // The reader always starts from a new empty list, so an unparceled question always has
            // a non-null options list, even when no options were written. Each element is rebuilt
            // with OptionItemEntity.CREATOR.
            ArrayList<OptionItemEntity> parts=new ArrayList<>();
            OptionDataEntity item = new OptionDataEntity();
            source.readTypedList(parts,OptionItemEntity.CREATOR);
            item.setOptionItemEntities(parts);
            item.setQuestionId(source.readInt());
            item.setQuestionMode(source.readInt());
            item.setQuestion(source.readString());
            return item;
        }

        @Override
        public OptionDataEntity[] newArray(int size) {
            return new OptionDataEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(optionItemEntities);
        dest.writeInt(questionId);
        dest.writeInt(questionMode);
        dest.writeString(question);
    }
}
