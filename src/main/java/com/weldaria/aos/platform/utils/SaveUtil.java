/*
 * Stores booleans in a private SharedPreferences file with a fixed name. Writes use apply(), so
 * the disk write happens in the background while a read right afterwards already sees the new
 * value.
 */
package com.weldaria.aos.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The platform's own preferences.
 */
public class SaveUtil {

    private static final String PREFERENCE_NAME = "com.weldaria.aos.platform";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreferenceBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A key that was never saved reads as false.
     */
    public static boolean getPreferenceBoolean(Context context, String key) {
        return getPreferenceBoolean(context, key, false);
    }

    public static boolean getPreferenceBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }
}
