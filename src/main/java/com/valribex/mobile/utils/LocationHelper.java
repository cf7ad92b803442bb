/*
 * Wraps one Baidu LocationClient and fans its callbacks out to any number of listeners through a
 * single internal dispatcher, which is the only listener the client itself holds. A caller builds
 * the helper, can pass an option (such as the one from getDefaultOption) to setLocationOption,
 * registers its listeners and then calls start. Every location and hotspot message reaches every
 * listener registered at that moment, and stop ends the client's updates.
 */
package com.valribex.mobile.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One Baidu LocationClient with its own list of listeners. A listener may unregister itself (and
 * stop the helper) from inside its callback.
 */
public class LocationHelper {

    private final LocationClient client;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    /**
     * Each callback loops over a copy of the list, so a listener that registers or unregisters
     * during delivery does not change the loop in progress and does not trigger a
     * ConcurrentModificationException.
     */
    private final BDLocationListener dispatcher = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }

        @Override
        public void onConnectHotSpotMessage(String message, int state) {
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onConnectHotSpotMessage(message, state);
            }
        }
    };

    public LocationHelper(Context context) {
        client = new LocationClient(context);
        client.registerLocationListener(dispatcher);
    }

    public void registerListener(BDLocationListener listener) {
        // Null and duplicate listeners are ignored, so a listener registered twice still gets each
        // location once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(BDLocationListener listener) {
        // Removing a listener that was never registered, or null, changes nothing.
        listeners.remove(listener);
    }

    /**
     * Address included (so the city is known), GPS allowed, bd09ll coordinates, a new fix every
     * 2 s until stopped.
     */
    public LocationClientOption getDefaultOption() {
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(2000);
        return option;
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void start() {
        client.start();
        client.requestLocation();
    }

    public void stop() {
        client.stop();
    }
}
