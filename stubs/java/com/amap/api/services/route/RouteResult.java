/* Stand-in for the AMap search SDK (com.amap.api.services; its searches go to the vendor's servers): a search's start and end. */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    RouteResult(RouteSearch.FromAndTo ft) {
        startPos = ft.getFrom();
        targetPos = ft.getTo();
    }

    public LatLonPoint getStartPos() { return startPos; }
    public LatLonPoint getTargetPos() { return targetPos; }
}
