/*
 * Abstract base for news and activity items. It holds their shared fields, writes them to a
 * parcel, and gives subclasses readFromParcel, so each subclass's creator only has to create an
 * instance and call it. The parcel carries id, the local database key, but setParams does not.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 企业资讯条目（新闻与活动共有的字段），保存在本地数据库中（按newsId查重），并作为Parcelable在Bundle中传递
 */
public abstract class ComInfoItem implements Parcelable {
	/**
	 * 本地数据库主键
	 */
	private int id;
	/**
	 * 在所在页中的序号
	 */
	private int position;
	private String image_url;
	private String date;
	private String title;
	private String content;
	private String link;
	/**
	 * 服务器上的资讯id
	 */
	private int newsId;

	/**
	 * Sets everything except id; a caller that needs the database key calls setId separately.
	 */
	public void setParams(int position, String image_url, String date, String title,
			String content, String link, int newsId) {
		setPosition(position);
		setImage_url(image_url);
		setDate(date);
		setTitle(title);
		setContent(content);
		setLink(link);
		setNewsId(newsId);
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public int getNewsId() {
		return newsId;
	}
	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order id, position, image_url, date, title, content, link, newsId is what
		// readFromParcel relies on.
		dest.writeInt(id);
		dest.writeInt(position);
		dest.writeString(image_url);
		dest.writeString(date);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(link);
		dest.writeInt(newsId);
	}

	/**
	 * 读回writeToParcel写下的字段
	 */
	protected void readFromParcel(Parcel source) {
		// id is read first and set by itself because setParams does not take it. The other reads
		// feed setParams left to right in write order, so the second int read becomes position and
		// the last int becomes newsId.
		setId(source.readInt());
		setParams(source.readInt(), source.readString(), source.readString(),
				source.readString(), source.readString(), source.readString(), source.readInt());
	}
}
