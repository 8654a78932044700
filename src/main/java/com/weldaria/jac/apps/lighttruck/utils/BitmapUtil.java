/*
 * Reads a local image file shrunk so its longer side is at most about 800 px, and turns a bitmap
 * into a single-line Base64 JPEG string.
 */
package com.weldaria.jac.apps.lighttruck.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩与 Base64 转换
 */
public class BitmapUtil {

	/** 解码后图片的最大边长（像素） */
	private static final int MAX_SIZE = 800;

	/**
	 * 按比例缩小读取本地图片，无法解码时返回 null
	 */
	public static Bitmap getimage(String filePath) {
		if (filePath == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels; a missing
		// or unreadable file leaves them non-positive.
		BitmapFactory.decodeFile(filePath, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The sample grows in powers of two: for a 3000 × 2000 photo, 3000 and 1500 are too big,
		// 3000 / 4 = 750 fits, so the sample is 4 and the result is about 750 × 500.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * 以给定质量压缩为 JPEG 并转为 Base64 字符串
	 */
	public static String bitmaptoString(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
