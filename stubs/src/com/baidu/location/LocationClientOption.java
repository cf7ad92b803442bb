// Stand-in for the Baidu Location SDK (not served by any registry): the options of LocationClient, kept as set.
package com.baidu.location;

/**
 * Location request options. The stand-in keeps them; it reports the same result whatever they
 * say (it has no GPS and no coordinate systems).
 */
public class LocationClientOption {
    private String addrType;
    private boolean openGps;
    private String coorType;
    private int scanSpan;

    /** "all" asks for the address (city and so on) with each result. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Coordinate system of the results, e.g. "bd09ll". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Interval of repeated requests in ms; the stand-in reports once per start/request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    @Override
    public String toString() {
        return "LocationClientOption{addrType=" + addrType + ", openGps=" + openGps
                + ", coorType=" + coorType + ", scanSpan=" + scanSpan + "}";
    }
}
