/*
 * A delivery address as the address list (api/userDeliveryAddress/Addresses) returns it, as the
 * editor posts it field by field, and as orders and class transfers carry it (DeliveryAddress).
 * It travels between screens as a Serializable extra and as fastjson text. areaId is the district
 * code, cityId and provinceId the city and province codes. choose is screen state only: the
 * address list marks the address the caller passed in.
 */
package com.soldador.base.entity

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

class GSAddress : Serializable {
    var id: String? = null

    /**
     * 收货人
     */
    var contacts: String? = null

    /**
     * 收货人手机号；order pages read it without a null check once it is not empty, so it is never null
     */
    var contactNumber: String = ""
    var province: String? = null
    var provinceId: String? = null
    var city: String? = null
    var cityId: String? = null
    var area: String? = null
    var areaId: String? = null

    /**
     * 详细地址
     */
    var address: String? = null

    /**
     * 是否默认地址（JSON 名 isDefault）
     */
    @get:JSONField(name = "isDefault")
    @set:JvmName("setIsDefault")
    var isDefault: Boolean = false

    /**
     * 是否为当前选中的地址
     */
    var isChoose: Boolean = false
}
