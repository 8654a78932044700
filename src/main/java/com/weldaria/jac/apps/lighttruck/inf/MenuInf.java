package com.weldaria.jac.apps.lighttruck.inf;

/**
 * 提供当前界面需要隐藏的菜单组 id，-1 表示没有
 */
public interface MenuInf {

	public int setMenuId();
}
