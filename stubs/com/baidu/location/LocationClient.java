/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient. No package registry
 * serves the Baidu SDK, so this plain class takes its place. This device has no location service:
 * the location is the province named by the system property "standin.province" (default 北京).
 * After start() it is delivered to the registered listeners on the main thread, later rather than
 * inside start(), and again every scan span (when the option sets one of 1000 ms or more) until
 * stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    static final String PROVINCE_PROPERTY = "standin.province";
    static final String DEFAULT_PROVINCE = "北京";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation(System.getProperty(PROVINCE_PROPERTY, DEFAULT_PROVINCE));
            // A copy, so a listener may unregister itself or stop the client while it is called.
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }
}
