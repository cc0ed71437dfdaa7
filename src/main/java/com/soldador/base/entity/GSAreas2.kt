/*
 * 校区（地图导航的参数，调课筛选的地点）；按离当前位置（MapVariables）由近到远排序
 */
package com.soldador.base.entity

import com.soldador.base.global.MapVariables

class GSAreas2 : Comparable<GSAreas2> {
    var code: String? = null
    var name: String? = null
    var address: String? = null
    var tel: String? = null
    var location: GSSchoolLocation? = null
    var isSelected: Boolean = false

    /**
     * Gives a flat-map distance in degrees: the latitude difference and the longitude difference
     * scaled by cos(latitude). For example, from (30, 120) to an area at (30, 121) it gives 1 ×
     * cos 30° ≈ 0.866. A missing or unparsable coordinate gives Double.MAX_VALUE.
     */
    private fun distance(): Double {
        val lat = location?.lat?.toDoubleOrNull() ?: return Double.MAX_VALUE
        val lng = location?.lng?.toDoubleOrNull() ?: return Double.MAX_VALUE
        return Math.hypot(lat - MapVariables.Latitude, (lng - MapVariables.Longitude) * Math.cos(Math.toRadians(lat)))
    }

    /**
     * The current position is read at each comparison, and areas without coordinates compare equal
     * to one another and sort after all others.
     */
    override fun compareTo(other: GSAreas2): Int = distance().compareTo(other.distance())
}
