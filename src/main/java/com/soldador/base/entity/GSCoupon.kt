/*
 * A coupon. In MineCountInfo only isHaveNew (a new coupon arrived) is read.
 */
package com.soldador.base.entity

class GSCoupon {
    var isHaveNew: Boolean = false
}
