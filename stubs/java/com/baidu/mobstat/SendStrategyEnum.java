// Stand-in for Baidu mobstat's SendStrategyEnum.
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START
}
