/*
 * Writes debug log lines under one fixed tag: a message (String.valueOf turns null into "null"),
 * each stack frame on its own line, or a source's class name with its context's.
 */
package com.weldaria.aos.platform.utils;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    public static final String TAG = "gzgi";

    public static void trace(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void trace(StackTraceElement[] stack) {
        for (StackTraceElement e : stack) {
            Log.d(TAG, e.toString());
        }
    }

    public static void trace(Context context, Object source) {
        Log.d(TAG, source.getClass().getName() + " @ " + context.getClass().getName());
    }
}
