/*
 * Callback whose progress, result and failure overrides are all empty. dealWithCarMsg only parses
 * the text into a JSONObject that it does not keep.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;
import org.json.JSONObject;

public class ComfirmCarCallBack extends TokenBaseCallBack {

	public ComfirmCarCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}

	@Override
	public void loading(long total, long current, boolean isUploading) {

	}

	@Override
	public void dealWidthResult(String t) {

	}

	@Override
	public void failure(HttpException error, String msg) {

	}

	private void dealWithCarMsg(final String t) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(t);
		} catch (JSONException e) {
			// A parse error is only printed.
			e.printStackTrace();
		}
	}
}
