/*
 * Adapts the xUtils request callback to three abstract hooks. On success the response goes to
 * handleMethod as a string, while failure and progress pass straight to failure and loading. It
 * also keeps the caller's context, and the activity when that context is an Activity, for
 * subclasses to use.
 */
package com.weldaria.aos.platform.http;

import android.app.Activity;
import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class RequestDataCallBack extends RequestCallBack {
	/**
	 * Caller-chosen tag from the constructor, readable by subclasses and callers.
	 */
	public int request_tag;// 网络请求标识
	private Context context;// 当前上下文对象
	private Activity mActivity;
	
	/**
	 * 重构此方法，获取对应的返回数组
	 */
	public abstract void handleMethod(String string);

	/**
	 * 该方法因网络问题出现异常而返回 此处做错误处理
	 */
	public abstract void failure(HttpException arg0, String arg1);

	/**
	 * 文件上传请求回调
	 * 
	 * @param total
	 * @param current
	 * @param isUploading
	 */
	public abstract void loading(long total, long current, boolean isUploading);

	private static final String  STATUS ="status";
	private static final String  MSG ="msg";
	public RequestDataCallBack(Context context, int request_tag) {
		this.request_tag = request_tag;
		setContext(context);
		setActivity(context);
	}

	/**
	 * 处理返回结果，当请求成功的时候调用
	 * 
	 * @param responseInfo
	 *            返回处理结果
	 */
	@Override
	public void onSuccess(ResponseInfo responseInfo) {
		// The result is turned into text with toString before handleMethod sees it.
		handleMethod(responseInfo.result.toString());
	}
	
	/**
	 * 当请求失败的时候调用
	 */
	@Override
	public void onFailure(HttpException arg0, String arg1) {
			failure(arg0,arg1);
	}

	/**
	 *  该方法在文件上传时候会回调
	 */
	@Override
	public void onLoading(long total, long current, boolean isUploading) {
			loading(total, current, isUploading);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * A non-Activity context leaves mActivity unchanged, so getActivity returns null for, say, an
	 * application context.
	 */
	public void setActivity(Context context) {
		if(context instanceof Activity ){
			this.mActivity = (Activity) context;
		}
	}

}
