/*
 * Formats millisecond times as local date-time text, and trims codes, turning null into an empty
 * string.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 文本格式转换
 */
public class TextUtil {

	/**
	 * 毫秒时间转为 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String changeDateTypeFormat(long time) {
		// A new formatter per call means no SimpleDateFormat is shared between threads; the
		// default time zone applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	/**
	 * 车系/车型代码转为提交线索时使用的文本：去掉首尾空白，空值转为 ""
	 */
	public static String exChange(String code) {
		return code == null ? "" : code.trim();
	}
}
