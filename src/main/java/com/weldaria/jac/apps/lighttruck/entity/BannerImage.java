/*
 * Plain data holder for one carousel image; setParams fills every field except id, which stays 0
 * until setId is called.
 */
package com.weldaria.jac.apps.lighttruck.entity;

/**
 * 轮播图（首页与产品中心顶部推广），首页的轮播图缓存在本地数据库中
 */
public class BannerImage {
	/**
	 * 本地数据库主键
	 */
	private int id;
	/**
	 * 在轮播中的序号
	 */
	private int position;
	/**
	 * 图片地址
	 */
	private String url;
	/**
	 * 显示顺序
	 */
	private int sort;
	/**
	 * 点击后打开的链接
	 */
	private String clickurl;

	/**
	 * Leaves id untouched, so filling an object that already has a database key keeps that key.
	 */
	public void setParams(int position, String url, int sort, String clickurl) {
		setPosition(position);
		setUrl(url);
		setSort(sort);
		setClickurl(clickurl);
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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getClickurl() {
		return clickurl;
	}
	public void setClickurl(String clickurl) {
		this.clickurl = clickurl;
	}
}
