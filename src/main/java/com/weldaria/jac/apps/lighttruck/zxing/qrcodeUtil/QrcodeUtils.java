/*
 * Encodes text as a black-on-white QR bitmap 240 dp square; the pixel size is worked out once from
 * the display density at construction. Empty text, or text the writer cannot encode, gives null.
 */
package com.weldaria.jac.apps.lighttruck.zxing.qrcodeUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QrcodeUtils {

	/** 二维码边长（dp） */
	private static final int QR_SIZE_DP = 240;
	private int size;

	public QrcodeUtils(Context context) {
		size = (int) (QR_SIZE_DP * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 把文本编码为二维码，文本为空或无法编码时返回 null
	 */
	public Bitmap createQrCode(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// Margin 1 keeps the white border to one module, and UTF-8 is set so non-ASCII text
		// encodes.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// The size is read back from the matrix rather than reusing size, so the pixel array
		// always matches what the writer returned.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major fill: module (x, y) lands at index y * width + x, which setPixels
				// reads back with stride width.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
