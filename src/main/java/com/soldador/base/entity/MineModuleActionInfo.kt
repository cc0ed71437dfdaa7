/*
 * One entry of a "mine" page section: label, icon, badge (point and optional count), BI click id
 * and the ARouter path opened with its extras. The page changes point, count, path and extras as
 * its count requests return.
 */
package com.soldador.base.entity

class MineModuleActionInfo(
    name: String,
    imageRes: Int,
    showPoint: Boolean,
    tagRes: Int,
    trackKey: Int,
    targetRouter: String?,
    param: HashMap<String, Any>?
) {
    var actionName: String = name

    var actionIcon: Int = imageRes

    /** 是否显示角标 */
    var isShowPoint: Boolean = showPoint

    val showPoint: Boolean
        get() = isShowPoint

    /** 角标数字，null 或 ≤0 时只显示圆点 */
    var pointCount: Int? = null

    /** 点击埋点 id，0 表示不上报 */
    var eventId: Int = trackKey

    var routePath: String? = targetRouter

    /** 跳转时带的参数（String / Int / Boolean） */
    var param: HashMap<String, Any>? = param
}
