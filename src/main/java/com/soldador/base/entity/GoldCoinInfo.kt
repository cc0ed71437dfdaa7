/*
 * Gold-coin part of MineCountInfo: unopened gift bags and whether there is news.
 */
package com.soldador.base.entity

class GoldCoinInfo {
    var giftBagNum: Int = 0
    var isHaveNew: Boolean = false
}
