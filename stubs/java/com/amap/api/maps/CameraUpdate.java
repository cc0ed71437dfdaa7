/* Stand-in for the AMap map SDK (com.amap.api.maps, vendor jar with a native map engine): where the camera is sent (the centre). */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
