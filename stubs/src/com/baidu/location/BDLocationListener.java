// Stand-in for the Baidu Location SDK (not served by any registry): the listener of LocationClient, in the old API with onConnectHotSpotMessage.
package com.baidu.location;

public interface BDLocationListener {
    /** Called on the main thread with each location result. */
    void onReceiveLocation(BDLocation location);

    /** Hot-spot connection message; the stand-in never sends one. */
    void onConnectHotSpotMessage(String message, int state);
}
