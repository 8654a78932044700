/*
 * Holds one company news item. It adds nothing to ComInfoItem except the CREATOR that Android
 * needs to rebuild a NewsItem from a Parcel.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 企业资讯条目（新闻），保存在本地数据库中（按newsId查重），并作为Parcelable在Bundle中传递
 */
public class NewsItem extends ComInfoItem {
	public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
		@Override
		public NewsItem createFromParcel(Parcel source) {
			// The fields are filled by the inherited readFromParcel, so the read order is set in
			// ComInfoItem and must match what it writes.
			NewsItem item = new NewsItem();
			item.readFromParcel(source);
			return item;
		}

		@Override
		public NewsItem[] newArray(int size) {
			return new NewsItem[size];
		}
	};
}
