/*
 * Holds one downloaded manual file: its name, category code, local path and server link. The class
 * is a plain bean with getters and setters and has no logic.
 */
package com.weldaria.jac.apps.lighttruck.entity;

/**
 * 行车备忘的pdf文件：名称、车型分类代码、本地路径、服务器下载地址（相对main_url）。
 * 已下载的文件经xUtils存表（id为自增主键）。
 */
public class PDFEntity {
	/**
	 * This is the auto-increment key, so it stays 0 until the storage layer assigns a value.
	 */
	private int id;
	private String name;
	private String code;
	private String path;
	private String link;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
