/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): a point. */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
