// Stand-in for Baidu mobstat's StatService: the app's statistics calls, which record and send nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void setLogSenderDelayed(int seconds) {
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum sendStrategy, int timeInterval, boolean onlyWifi) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
