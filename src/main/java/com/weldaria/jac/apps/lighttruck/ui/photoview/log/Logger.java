/*
 * Declares leveled logging calls, verbose, debug, info, warning and error, each taking a tag and
 * message and optionally a Throwable, and returning an int whose meaning the implementation
 * decides.
 */
package com.weldaria.jac.apps.lighttruck.ui.photoview.log;

public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);

}
