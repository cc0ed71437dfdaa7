/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): the map. It keeps the
 * markers and lines added and where the camera was sent; with my-location on, it reports the
 * device's fix (deviceLocation, set by whoever plays the device) on the main looper, as the SDK does. */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn: markers, lines and the camera centre are only stored, and setMyLocationStyle
 * ignores its style, so the listener gets a copy of the static deviceLocation every 5000 ms
 * whatever interval the style asks for.
 */
public class AMap {
    public static Location deviceLocation;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnMyLocationChangeListener locationListener;
    private InfoWindowAdapter infoWindowAdapter;
    private boolean myLocationEnabled;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Polyline> polylines = new ArrayList<>();
    public LatLng cameraTarget;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        locationListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        handler.removeCallbacksAndMessages(null);
        if (enabled) handler.post(this::reportLocation);
    }

    private void reportLocation() {
        if (!myLocationEnabled) return;
        if (deviceLocation != null && locationListener != null) locationListener.onMyLocationChange(new Location(deviceLocation));
        handler.postDelayed(this::reportLocation, 5000);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        return line;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        view.showInfoWindow(null);
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    /**
     * The move is instant and the callback is never called, whereas the SDK animates and then
     * calls onFinish or onCancel.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        cameraTarget = update.target;
    }

    /** Marker.showInfoWindow: the adapter's view for the marker goes on the map. */
    public void showInfoWindow(Marker marker) {
        view.showInfoWindow(marker == null || infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker));
    }
}
