/*
 * A route drawn on the map: its line (the points of the path's steps, or a straight line from the
 * start to the end when the path has none) and the start and end markers; zoomToSpan centres the
 * camera on it. Node icons (the stations of a bus path) are shown when asked.
 */
package com.soldador.study.module

import android.content.Context
import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.soldador.study.utils.AMapUtil

open class RouteOverlay(
    protected val context: Context,
    protected val aMap: AMap?,
    private val start: LatLonPoint?,
    private val end: LatLonPoint?
) {
    lateinit var startMarker: Marker
    lateinit var endMarker: Marker
    private var line: Polyline? = null
    private val nodes = ArrayList<Marker>()
    protected var nodeIconVisible = false
    protected open val lineColor = Color.parseColor("#4F80F6")

    fun setNodeIconVisibility(visible: Boolean) {
        nodeIconVisible = visible
    }

    /** The points of the path, in order; empty for a path that has no steps. */
    protected open fun points(): List<LatLonPoint> = emptyList()

    /** The places of the path's nodes (shown with node icons). */
    protected open fun nodePoints(): List<LatLonPoint> = emptyList()

    fun addToMap() {
        val map = aMap ?: return
        val path = points().ifEmpty { listOfNotNull(start, end) }
        line = map.addPolyline(PolylineOptions().addAll(path.mapNotNull { AMapUtil.convertToLatLng(it) }).color(lineColor).width(18f))
        if (nodeIconVisible) nodePoints().forEach { nodes.add(map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(it)))) }
        startMarker = map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(start)).icon(BitmapDescriptorFactory.defaultMarker()))
        endMarker = map.addMarker(MarkerOptions().position(AMapUtil.convertToLatLng(end)).icon(BitmapDescriptorFactory.defaultMarker()))
    }

    fun removeFromMap() {
        line?.remove()
        nodes.forEach { it.remove() }
        nodes.clear()
        if (this::startMarker.isInitialized) startMarker.remove()
        if (this::endMarker.isInitialized) endMarker.remove()
    }

    fun zoomToSpan() {
        val points = listOfNotNull(start, end) + points()
        if (points.isEmpty()) return
        val bounds = LatLngBounds.builder()
        points.forEach { bounds.include(LatLng(it.latitude, it.longitude)) }
        aMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50))
    }
}
