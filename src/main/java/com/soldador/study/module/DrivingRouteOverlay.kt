/*
 * A driving path on the map, through the points passed by (none here).
 */
package com.soldador.study.module

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath

class DrivingRouteOverlay(
    context: Context, aMap: AMap?, private val path: DrivePath, start: LatLonPoint?, end: LatLonPoint?,
    private val throughPoints: List<LatLonPoint>?
) : RouteOverlay(context, aMap, start, end) {

    private var colorful = false

    /** 是否用颜色展示交通拥堵情况 (the stand-in's paths carry no traffic: a green line) */
    fun setIsColorfulline(colorful: Boolean) {
        this.colorful = colorful
    }

    override val lineColor: Int get() = if (colorful) Color.parseColor("#4DCA10") else super.lineColor

    override fun points(): List<LatLonPoint> = path.steps.flatMap { it.polyline }

    override fun nodePoints(): List<LatLonPoint> = throughPoints ?: emptyList()
}
