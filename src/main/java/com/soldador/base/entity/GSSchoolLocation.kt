/*
 * 校区位置：名称、地址和经纬度
 */
package com.soldador.base.entity

class GSSchoolLocation {
    var code: String? = null
    var name: String? = null
    var address: String? = null
    /**
     * Coordinates are text defaulting to "0", so parse them before use.
     */
    var lat: String = "0"
    var lng: String = "0"
}
