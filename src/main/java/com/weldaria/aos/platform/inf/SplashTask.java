package com.weldaria.aos.platform.inf;

/**
 * 启动界面加载相关的
 */
public interface SplashTask {
	/*
	 * 界面请求等待的时间
	 */
	public void start(long time, long step);
}
