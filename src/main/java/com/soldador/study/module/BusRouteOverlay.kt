/*
 * A bus path on the map; its nodes are the stations where a line is taken and left.
 */
package com.soldador.study.module

import android.content.Context
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusPath

class BusRouteOverlay(context: Context, aMap: AMap?, private val path: BusPath, start: LatLonPoint?, end: LatLonPoint?) :
    RouteOverlay(context, aMap, start, end) {

    override fun points(): List<LatLonPoint> = path.steps.flatMap { it.busLine?.polylines ?: emptyList() }

    override fun nodePoints(): List<LatLonPoint> =
        path.steps.mapNotNull { it.busLine?.polylines }.flatMap { listOfNotNull(it.firstOrNull(), it.lastOrNull()) }
}
