/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): a marker icon (the resource it came from; 0 the default pin). */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
