/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): the map view. It draws nothing;
 * it holds its AMap and shows the info window of a marker as its child view, so it can be tapped. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private AMap map;
    View infoWindow;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) map = new AMap(this);
        return map;
    }

    void showInfoWindow(View view) {
        if (infoWindow != null) removeView(infoWindow);
        infoWindow = view;
        if (view != null) addView(view);
    }

    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        if (map != null) map.setMyLocationEnabled(false);
    }

    public void onSaveInstanceState(Bundle state) {
    }
}
