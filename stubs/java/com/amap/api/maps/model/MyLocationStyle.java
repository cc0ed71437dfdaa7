/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): how the own position is drawn, kept. */
package com.amap.api.maps.model;

public class MyLocationStyle {
    public int type;
    public long interval;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
