/*
 * Callback fired after both the region list and the car model list have finished loading.
 */
package com.weldaria.jac.apps.lighttruck.inf;

/**
 * 省市列表与车型列表都已加载完成时回调
 */
public interface IAreaAndCarInfo {

	public void AreaAndCarListComplete();
}
