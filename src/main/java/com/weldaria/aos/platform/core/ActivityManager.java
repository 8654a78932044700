/*
 * Keeps one process-wide list of weak references to activities so that exit() can finish every one
 * still alive, without the list itself keeping any activity in memory. add() and exit() both lock
 * the single instance, so calls from different threads take turns on the list.
 */
package com.weldaria.aos.platform.core;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Keeps every activity that the screens add, so that exit() can finish them all.
 */
public class ActivityManager {

    private static ActivityManager instance;
    private final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    private ActivityManager() {
    }

    /**
     * The context is not used. The first call creates the instance and every later call returns
     * that same one.
     */
    public static synchronized ActivityManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    /**
     * Added on every setContentView: an activity already kept is not added twice.
     */
    public synchronized void add(Activity activity) {
        // Walking from the end means removing index i does not shift entries that are still to be
        // checked. Dead, finishing or destroyed activities are dropped along the way. A match
        // returns at once, so entries below it are only pruned on a later call.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a.isFinishing() || a.isDestroyed()) {
                activities.remove(i);
            } else if (a == activity) {
                return;
            }
        }
        activities.add(new WeakReference<Activity>(activity));
    }

    public synchronized void exit() {
        // Finishes only live activities that are not already finishing, then empties the list.
        for (WeakReference<Activity> ref : activities) {
            Activity a = ref.get();
            if (a != null && !a.isFinishing()) {
                a.finish();
            }
        }
        activities.clear();
    }
}
