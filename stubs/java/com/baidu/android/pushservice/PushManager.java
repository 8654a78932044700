// Stand-in for Baidu push SDK's PushManager: binding hands the app's PushMessageReceiver a stable channel id; no push server.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Random;

public class PushManager {
    /** Action of the broadcast that carries the bind result; the app's receiver declares it in the manifest. */
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String EXTRA_ERROR = "error_code", EXTRA_APP_ID = "app_id", EXTRA_USER_ID = "user_id",
            EXTRA_CHANNEL_ID = "channel_id", EXTRA_REQUEST_ID = "request_id";
    private static final String PREFS = "pushservice_stub";

    public static void startWork(Context context, int loginType, String apiKey) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Intent result = new Intent(ACTION_RECEIVE).setPackage(context.getPackageName())
                .putExtra(EXTRA_ERROR, 0)
                .putExtra(EXTRA_APP_ID, apiKey)
                .putExtra(EXTRA_USER_ID, stableId(prefs, "user_id"))
                .putExtra(EXTRA_CHANNEL_ID, stableId(prefs, "channel_id"))
                .putExtra(EXTRA_REQUEST_ID, newId());
        context.sendBroadcast(result);
    }

    /** No push server: the tags go nowhere. */
    public static void setTags(Context context, List<String> tags) {
    }

    /** Made once per install, then the same on every bind. */
    private static String stableId(SharedPreferences prefs, String key) {
        String id = prefs.getString(key, null);
        if (id == null) {
            id = newId();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private static String newId() {
        return Long.toString(new Random().nextLong() & Long.MAX_VALUE);
    }
}
