/*
 * Callback that a help menu uses to run a method in the current web page when its extra item is
 * tapped.
 */
package com.weldaria.jac.apps.lighttruck.inf;

/**
 * 帮助菜单的额外选项被点击时执行网页中的方法
 */
public interface ExtraHelpItemListener {

	public void runWebMethod();
}
