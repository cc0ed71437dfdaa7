/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): a marker on the map; showing its info window puts the map's window view on the map. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    private final LatLng position;
    private String title;
    private boolean clickable = true;
    public final BitmapDescriptor icon;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.icon = options.icon;
    }

    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean clickable) { this.clickable = clickable; }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
    }

    public void remove() {
        map.markers.remove(this);
    }
}
