/*
 * Decodes each given file into a Bitmap and appends it to the result list shared with
 * FileProcessTask.
 */
package com.weldaria.aos.platform.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * BitmapProcessTask converts a file to a bitmap.
 * 
 * @see FileProcessTask
 */
public class BitmapProcessTask extends FileProcessTask {
	@Override
	protected void parseObject(File... params) {
		// The superclass call creates the result list if it is still null.
		super.parseObject(params);
		for (int i = 0; i < params.length; i++) {
			FileInputStream stream = null;
			try {
				stream = new FileInputStream(params[i]);
				Bitmap bitmap = BitmapFactory.decodeStream(stream);
				_result.add(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
