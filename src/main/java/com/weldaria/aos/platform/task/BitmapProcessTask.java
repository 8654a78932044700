package com.weldaria.aos.platform.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * BitmapProcessTask converts a file to a bitmap.
 * 
 * @see FileProcessTask
 */
public class BitmapProcessTask extends FileProcessTask {
	@Override
	protected void parseObject(File... params) {
		super.parseObject(params);
		for (int i = 0; i < params.length; i++) {
			try {
				// A missing file is skipped and an undecodable one adds null, so the result size
				// can differ from the input.
				Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(params[i]));
				_result.add(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
}
