/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): the map's controls, kept. */
package com.amap.api.maps;

public class UiSettings {
    private boolean compass, scale, zoom, myLocationButton;

    public boolean isCompassEnabled() { return compass; }
    public void setCompassEnabled(boolean on) { compass = on; }
    public boolean isScaleControlsEnabled() { return scale; }
    public void setScaleControlsEnabled(boolean on) { scale = on; }
    public boolean isZoomControlsEnabled() { return zoom; }
    public void setZoomControlsEnabled(boolean on) { zoom = on; }
    public boolean isMyLocationButtonEnabled() { return myLocationButton; }
    public void setMyLocationButtonEnabled(boolean on) { myLocationButton = on; }
}
