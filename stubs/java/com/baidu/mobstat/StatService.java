// Stand-in for Baidu mobstat's StatService: keeps page visit times in memory; nothing is sent.
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class StatService {
    static int logSenderDelay;
    static SendStrategyEnum strategy;
    /** Total resumed time per page (activity class name), in milliseconds. */
    static final Map<String, Long> pageTimes = new HashMap<String, Long>();
    private static final Map<String, Long> resumedAt = new HashMap<String, Long>();

    public static void setLogSenderDelayed(int seconds) {
        logSenderDelay = seconds;
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum sendStrategy, int timeInterval, boolean onlyWifi) {
        strategy = sendStrategy;
    }

    public static void onResume(Context context) {
        resumedAt.put(context.getClass().getName(), SystemClock.elapsedRealtime());
    }

    public static void onPause(Context context) {
        String page = context.getClass().getName();
        Long start = resumedAt.remove(page);
        if (start != null) {
            Long total = pageTimes.get(page);
            pageTimes.put(page, (total == null ? 0 : total) + SystemClock.elapsedRealtime() - start);
        }
    }
}
