/*
 * Callback for feedback submissions. Once TokenBaseCallBack has handled the result, it posts an
 * empty message 0 to the base activity's Handler, whatever the response contains. The
 * NORMALQUESTION and USERFEEDBACK tags do not change this.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.os.Message;

import com.weldaria.aos.platform.http.ParamsData;

public class FeedBackCallBack extends TokenBaseCallBack {

	public static final int NORMALQUESTION=1001;
	public static final int USERFEEDBACK=1002;
	
	public FeedBackCallBack(Context context, int request_tag, ParamsData pd,
			String url) {
		super(context, request_tag, pd, url);
	}
	
	public FeedBackCallBack(Context context, int request_tag) {
		super(context, request_tag);
	}
	

	@Override
	public void tryAgainYourRequest() {
		// Retry is passed to TokenBaseCallBack unchanged.
		super.tryAgainYourRequest();
	}

	@Override
	public void dealWidthResult(String t) {
		super.dealWidthResult(t);
		// Built after the super call, so the base handling runs before the screen is notified.
		Message msg=new Message();
		msg.what=0;
		getBaseActivity().getHandler().sendMessage(msg);
	}

}
