/*
 * Callback for a booking request built on TokenBaseCallBack. Its progress and result hooks are
 * empty, so the only visible effect here is on failure: Contants shows the failure message as a
 * toast on the callback's context.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;

import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;

public class BookingServiceCallBack extends TokenBaseCallBack {

		public BookingServiceCallBack(Context context, int request_tag) {
			super(context, request_tag);
		}
		// 获取店铺信息
		private static final String LIST = "list"; // 店铺列表
		private static final String OUTLET = "outlet"; // 店铺名字
		private static final String STAFF = "staff"; // 客服人员名字s
		private static final String ID = "id"; // 预约ID
		private static final String TYPE = "type"; // 预约类型
		private static final String DATE = "date"; // 预约时间
		private static final String STATUS = "status"; // 预约状态
		private static final String HASCOMMENT = "hasComment"; // 状态
		
		@Override
		public void loading(long total, long current, boolean isUploading) {

		}

		@Override
		public void dealWidthResult(String t) {

		}
		@Override
		public void failure(HttpException error, String msg) {
			// The text comes from the HTTP layer as given; the HttpException itself is not
			// inspected.
			Contants.showToast(getContext(), msg);
		}
		
	}
