/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): a line on the map. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public class Polyline {
    private final AMap map;
    public final List<LatLng> points;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.points = options.points;
    }

    public void remove() {
        map.polylines.remove(this);
    }
}
