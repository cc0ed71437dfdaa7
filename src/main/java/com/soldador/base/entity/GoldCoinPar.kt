/*
 * The student's gold coins: the total and a page of records (G12).
 */
package com.soldador.base.entity

import com.soldador.base.net.model.BaseListEntity

class GoldCoinPar {
    var totalGold: Int = 0
    var goldInfos: BaseListEntity<GoldCoinItem> = BaseListEntity()
}

/** 一条金币记录：事由、数量（有正负）、时间 */
class GoldCoinItem {
    var desc: String? = null
    var amount: Int = 0
    var createdOn: String? = null
}
