package com.weldaria.jac.apps.lighttruck.inf;

import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;

/**
 * 统一的事件回调：BaseHandler 的消息与 NativeBaseActivity 的点击都经由 onCall 分发
 */
public interface BaseListener<T, S> {

	public void onCall(BaseEvent<T, S> event);
}
