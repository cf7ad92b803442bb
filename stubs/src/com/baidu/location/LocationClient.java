// Stand-in for the Baidu Location SDK (not served by any registry): a location client with no positioning hardware behind it.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Location client. {@link #start()} and {@link #requestLocation()} each report one result to the
 * registered listeners, later on the main thread and only if the client has not been stopped since:
 * <ul>
 * <li>when the system property {@value #CITY_PROPERTY} is set (non-empty), a network fix
 * ({@link BDLocation#TypeNetWorkLocation}) whose {@link BDLocation#getCity()} is that value;</li>
 * <li>otherwise no fix: {@link BDLocation#TypeServerError} and no city.</li>
 * </ul>
 * The property is read at the time of each report. There is no repeated reporting by scan span.
 */
public class LocationClient {
    /** System property naming the city the stand-in reports as the device's location. */
    public static final String CITY_PROPERTY = "baidu.location.city";

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /** Counts stops, so that a result asked for before a stop is not delivered after it. */
    private int session;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Starts the client and reports one result; does nothing if already started. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        report();
    }

    /** Stops the client; results not yet delivered are dropped. */
    public void stop() {
        if (started) {
            started = false;
            session++;
        }
    }

    /**
     * Asks for one more result.
     *
     * @return 0 when a result will be reported, 1 when the client is not started
     */
    public int requestLocation() {
        // Returns 0 even with no listener registered, and never 6. The Baidu SDK's requestLocation
        // gives 2 when there is no listener and 6 when requests come too close together.
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        final int reportSession = session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started || session != reportSession) {
                    return;
                }
                BDLocation location = locate();
                for (BDLocationListener listener : listeners) {
                    if (!started || session != reportSession) {
                        return;
                    }
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    private static BDLocation locate() {
        String city = System.getProperty(CITY_PROPERTY);
        if (TextUtils.isEmpty(city)) {
            return new BDLocation(BDLocation.TypeServerError, null);
        }
        return new BDLocation(BDLocation.TypeNetWorkLocation, city);
    }
}
