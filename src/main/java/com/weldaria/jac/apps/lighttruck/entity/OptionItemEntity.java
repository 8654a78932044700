/*
 * Holds one answer option of a questionnaire item and passes it between components as a
 * Parcelable. The CREATOR and writeToParcel must handle the three fields in the same order.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 问卷题目的一个选项
 */
public class OptionItemEntity implements Parcelable {
    private int optionId;
    private String name;//选项文字，作为答案提交
    private String value;

    /**
     * Sets all three fields at once. The parameter order is the same as the parcel order, and the
     * CREATOR depends on that.
     */
    public void setParams(int optionId, String name, String value) {
        this.optionId = optionId;
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public static final Creator<OptionItemEntity> CREATOR = new Creator<OptionItemEntity>() {
        @Override
        public OptionItemEntity createFromParcel(Parcel source) {
            OptionItemEntity item = new OptionItemEntity();
            // Java evaluates the arguments left to right, so the reads run as int, string, string,
            // which matches the writes in writeToParcel.
            item.setParams(source.readInt(), source.readString(), source.readString());
            return item;
        }

        @Override
        public OptionItemEntity[] newArray(int size) {
            return new OptionItemEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(optionId);
        dest.writeString(name);
        dest.writeString(value);
    }
}
