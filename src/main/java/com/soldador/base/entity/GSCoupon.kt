/*
 * A coupon. In MineCountInfo only isHaveNew (a new coupon arrived) is read; the coupon list
 * (S22) and the redeem preview (S18/S19) read the rest.
 */
package com.soldador.base.entity

class GSCoupon {
    var isHaveNew: Boolean = false
    var ruleId: String = ""
    var name: String? = null
    /** 开始、结束、使用时间，形如 2026-12-01T00:00:00 */
    var startOn: String = ""
    var endOn: String? = null
    var usedOn: String = ""
    /** 满多少元可用 */
    var minimumOrderAmount: String = "0"
    /** 1 减固定金额（fixedAmount），否则打折（discount） */
    var moneyOffType: String? = null
    var fixedAmount: String = "0"
    var discount: String = "1"
    /** 1、2、3 券的档次；3 为课程体验卡 */
    var level: String = ""
    /** 4 已使用，5 已过期 */
    var status: String = ""
    var condition: String? = null
    /** 仅本地使用：使用说明是否展开 */
    var isCanSee: Boolean = false
}
