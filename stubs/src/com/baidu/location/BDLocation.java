// Stand-in for the Baidu Location SDK (not served by any registry): one location result as the app reads it (city and result type).
package com.baidu.location;

/**
 * A location result. {@link LocationClient} makes it: either no fix ({@link #TypeServerError}, no
 * city) or a network fix whose city is the one configured for the stand-in.
 */
public class BDLocation {
    /** Network location result. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server could not give a result. */
    public static final int TypeServerError = 167;

    private final int locType;
    private final String city;

    BDLocation(int locType, String city) {
        this.locType = locType;
        this.city = city;
    }

    public int getLocType() {
        return locType;
    }

    /** City name, or null when there is no fix. */
    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "BDLocation{locType=" + locType + ", city=" + city + "}";
    }
}
