/*
 * Concrete ComInfoItem for activity entries. It adds no fields and only supplies the Parcelable
 * creator, which rebuilds an item through the parent's readFromParcel so the read order matches
 * writeToParcel.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 企业资讯的活动条目，保存在本地数据库中（按newsId查重），并作为Parcelable在Bundle中传递
 */
public class ActivityItem extends ComInfoItem {
	public static final Parcelable.Creator<ActivityItem> CREATOR = new Parcelable.Creator<ActivityItem>() {
		@Override
		public ActivityItem createFromParcel(Parcel source) {
			ActivityItem item = new ActivityItem();
			item.readFromParcel(source);
			return item;
		}

		@Override
		public ActivityItem[] newArray(int size) {
			return new ActivityItem[size];
		}
	};
}
