/*
 * Counts and states behind the badges of the "mine" page (ApiService.getMineCountInfo, read with
 * Gson): cart and unpaid-order counts, renewal count, wallet news, evaluation news, the student's
 * verify state and the grade-upgrade state.
 */
package com.soldador.base.entity

class MineCountInfo {
    /** 选课单（购物车）数量，数字文本 */
    var cartItemCount: String? = null

    /** 待付款订单 */
    var payingOrderState: StateCount = StateCount()

    /** 可续报班级 */
    var promoteState: StateCount = StateCount()

    /** 有退费状态变化 */
    var isRefundStateChanged: Boolean = false

    /** 需要补全退费账户 */
    var isNeedToCompleteRefundAccount: Boolean = false

    var account: AccountInfo? = null
    var coin: GoldCoinInfo? = null
    var coupon: GSCoupon? = null
    var evaluation: GSEvaluationInfo? = null

    /** 学籍认证状态 "1"…"6" */
    var verifyState: String? = null

    var upgradeState: GSUpgradeState? = null

    /**
     * A counted state: count is a number as text.
     */
    class StateCount {
        var count: String? = null
    }
}
