// Stand-in for Baidu location (com.baidu.location.LocationClient): the position is a device, so the fix comes
// from a setting: the system properties location.lat, location.lng (in the coordinate type the client asks
// for, gcj02 in this app) and location.addr, read at each fix; unset ones take the fixed default below.
// Fixes go to the listeners on the main thread, once a start, then every scan span (if 1000 ms or more).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final double DEFAULT_LAT = 22.543096;
    private static final double DEFAULT_LNG = 114.057865;
    private static final String DEFAULT_ADDR = "广东省深圳市福田区福华路1号";
    private static final float RADIUS = 10f;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = currentLocation();
            for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
            if (started && option.scanSpan >= 1000) handler.postDelayed(this, option.scanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) return;
        started = true;
        handler.post(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation currentLocation() {
        String lat = System.getProperty("location.lat");
        String lng = System.getProperty("location.lng");
        String addr = System.getProperty("location.addr");
        return new BDLocation(lat == null ? DEFAULT_LAT : Double.parseDouble(lat),
                lng == null ? DEFAULT_LNG : Double.parseDouble(lng), RADIUS, addr == null ? DEFAULT_ADDR : addr);
    }
}
