/*
 * Returns the display width or height in pixels from the context's resources' DisplayMetrics, read
 * again on every call.
 */
package com.weldaria.aos.platform.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ApplicationUtils {

    public static int getDisplayWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
