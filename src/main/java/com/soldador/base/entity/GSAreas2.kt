/*
 * 校区（地图导航的参数，调课筛选的地点）
 */
package com.soldador.base.entity

class GSAreas2 {
    var code: String? = null
    var name: String? = null
    var address: String? = null
    var location: GSSchoolLocation? = null
    var isSelected: Boolean = false
}
