/*
 * A walking path on the map.
 */
package com.soldador.study.module

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.WalkPath

class WalkRouteOverlay(context: Context, aMap: AMap?, private val path: WalkPath, start: LatLonPoint?, end: LatLonPoint?) :
    RouteOverlay(context, aMap, start, end) {

    /**
     * Joins each step's polyline in step order. With no steps the list is empty, and the base
     * class then draws a straight line from start to end. No node points are given, so node icons
     * never appear.
     */
    override fun points(): List<LatLonPoint> = path.steps.flatMap { it.polyline }
}
