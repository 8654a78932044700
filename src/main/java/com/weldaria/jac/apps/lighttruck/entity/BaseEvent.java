/*
 * Pairs a data value with its source, plus an optional context set after construction.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.content.Context;

public class BaseEvent<T,Source> {

	public Context context;
	
	public T data;
	
	public Source source;
	
	public BaseEvent(T data,Source source) {
		this.data=data;
		this.source=source;
	}
	
	/**
	 * Returns the data value passed as the first constructor argument.
	 */
	public T getType() {
		return data;
	}

	public Source getSource() {
		return source;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
}
