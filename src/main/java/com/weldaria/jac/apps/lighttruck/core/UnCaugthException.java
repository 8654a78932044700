/*
 * Installs a process-wide uncaught-exception handler. For any non-null throwable it shows a toast
 * from a new looper thread and then asks the application object to exit. The handler it replaces
 * is kept for the null case. The constructor does the registration, so getInstance must be called
 * once to put it in place.
 */
package com.weldaria.jac.apps.lighttruck.core;

import android.content.Context;
import android.os.Looper;

import com.weldaria.jac.apps.lighttruck.utils.Contants;

public class UnCaugthException implements Thread.UncaughtExceptionHandler{

	private static UnCaugthException unCaugthException;
	/**
	 * Creates the single instance lazily. Only the first call's context is kept, and later calls
	 * return that instance unchanged.
	 */
	public static UnCaugthException getInstance(Context context){
		if(unCaugthException==null){
			unCaugthException=new UnCaugthException(context);
		}
		return unCaugthException;
	}
	
	private Context context;
	private UnCaugthException(Context context) {
		this.context=context;
		// The previous default is saved before being replaced so that uncaughtException can
		// delegate to it.
		uncaughtExceptionHandler=Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handlerException returns false only for a null throwable, so delegation happens only
		// then and only when a previous handler was saved. Every other case goes to exit.
		if(!handlerException(ex)&&uncaughtExceptionHandler!=null){
			uncaughtExceptionHandler.uncaughtException(thread, ex);
		}
		else{
			getBaseApplication().exit();
		}
	}

	/**
	 * 主要处理各种非法异常
	 * @param ex
	 * @return true 是否捕获了异常
	 */
	private boolean handlerException(Throwable ex){
		if(ex==null){
			return false;
		}else{
			new Thread(){

				@Override
				public void run() {
					// A Toast needs a thread with a Looper. prepare gives this worker one, and
					// loop keeps it running so the toast can be shown.
					Looper.prepare();
					Contants.showToast(context, "应用出错即将退出");
					Looper.loop();
				}
				
			}.start();
			return true;
		}
	}
	/**
	 * 获取应用信息
	 * @return baseApplication
	 */
	public JacApplication getBaseApplication(){
		// Returns null when the stored context is not a JacApplication.
		if(context instanceof JacApplication){
			return (JacApplication)context;
		}
		return null;
	}
}
