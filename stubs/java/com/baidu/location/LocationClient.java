// Stand-in for Baidu location SDK's LocationClient: a device with a fixed position read from the app's location_* string settings.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable deliver = new Runnable() {
        public void run() {
            String lat = setting("location_latitude"), lng = setting("location_longitude");
            if (lat == null || lng == null) {
                return; // no position set on this machine: no fix
            }
            boolean address = option.needAddress;
            BDLocation location = new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng),
                    address ? setting("location_address") : null, address ? setting("location_city") : null,
                    address ? setting("location_province") : null);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    private String setting(String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Posts the fix: a device's fix comes after the screen's first frame, so this waits one more turn. */
    private final Runnable later = () -> handler.post(deliver);

    /** One fix per call (scan span 0), delivered on the main looper. */
    public void start() {
        stop();
        handler.post(later);
    }

    public void stop() {
        handler.removeCallbacks(later);
        handler.removeCallbacks(deliver);
    }
}
