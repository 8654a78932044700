// Stand-in for xUtils 2 ViewUtils, written for this app: fills an activity's @ViewInject fields by view id.
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

    /** Fields of the activity's own classes; views not found (no content view yet) are skipped. */
    public static void inject(Activity activity) {
        if (activity.getWindow() == null || activity.getWindow().peekDecorView() == null) {
            return;
        }
        for (Class<?> c = activity.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = activity.findViewById(inject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(activity, view);
                } catch (Exception e) {
                    Log.e("ViewUtils", "inject " + c.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
