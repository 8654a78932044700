/*
 * Forwards each message this Handler receives to an optional BaseListener, wrapped in a BaseEvent
 * that carries the handler as its data, the message as its source and the context given at
 * construction.
 */
package com.weldaria.jac.apps.lighttruck.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;

public class BaseHandler extends Handler{

	private Context context;
	private BaseListener listener;
	public BaseHandler(Context context){
			this.context=context;
	}
	
	
	/**
	 * With no listener set, the message goes only to the superclass and is then dropped.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(listener!=null){
			BaseEvent<Handler, Message> be=new BaseEvent<Handler, Message>(this, msg);
			be.setContext(context);
			listener.onCall(be);
		}
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * 设置处理监听器
	 * @param listener
	 * @return
	 */
	public BaseHandler setListener(BaseListener listener) {
		this.listener = listener;
		// Returning this lets construction and listener assignment be chained in one expression.
		return this;
	}
}
