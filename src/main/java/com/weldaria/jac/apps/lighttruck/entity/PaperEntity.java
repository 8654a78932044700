/*
 * Carries a whole questionnaire: its sectionId, name, description, the mode value and the ordered
 * list of questions as OptionDataEntity objects. Parcelling is nested, because each question
 * writes its own option list in turn, so one writeToParcel call flattens the full questionnaire
 * and one createFromParcel call rebuilds it. The wire sequence is sectionId, description, name,
 * the question list, then mode.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PaperEntity implements Parcelable {
    private String name;//问卷名称
    private int sectionId;//问卷id
    private String description;//问卷描述
    private int mode;//是否有图
    private ArrayList<OptionDataEntity> optionDataEntities;//问卷所有题目数组

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<OptionDataEntity> getOptionDataEntities() {
        return optionDataEntities;
    }

    public void setOptionDataEntities(ArrayList<OptionDataEntity> optionDataEntities) {
        this.optionDataEntities = optionDataEntities;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The parameter order follows the Parcel sequence rather than the field declarations, and the
     * question list is kept by reference.
     */
    public void setParams(int sectionId, String description, String name, ArrayList<OptionDataEntity> optionDataEntities,int mode) {
        setSectionId(sectionId);
        setDescription(description);
        setName(name);
        setOptionDataEntities(optionDataEntities);
        setMode(mode);
    }

    public static final Creator<PaperEntity> CREATOR=new Creator<PaperEntity>() {
        @Override
        public PaperEntity createFromParcel(Parcel source) {
            // A fresh list is filled by readTypedList only after sectionId, description and name
            // have been consumed, so the questions are read from the right position. The resulting
            // list is non-null even for an empty questionnaire.
            ArrayList<OptionDataEntity> parts=new ArrayList<>();
            PaperEntity item=new PaperEntity();
            item.setSectionId(source.readInt());
            item.setDescription(source.readString());
            item.setName(source.readString());
            source.readTypedList(parts,OptionDataEntity.CREATOR);
            item.setOptionDataEntities(parts);
            item.setMode(source.readInt());
            return item;
        }

        @Override
        public PaperEntity[] newArray(int size) {
            return new PaperEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionId);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeTypedList(optionDataEntities);
        // mode comes after the list on the wire, so its read must also come after readTypedList.
        dest.writeInt(mode);
    }
}
