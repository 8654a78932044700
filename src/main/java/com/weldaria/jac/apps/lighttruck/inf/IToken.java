package com.weldaria.jac.apps.lighttruck.inf;

/**
 * Token 获取的回调标记接口
 */
public interface IToken {
}
