/*
 * The gold coins: the total and the records, a page at a time.
 */
package com.soldador.user.ui.account.gold

import com.soldador.base.entity.GoldCoinPar
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.net.model.HttpResult

interface MyGoldCoinContract {

    interface View {
        fun showNoData(msg: String?)
        fun showNoNet(msg: String?)
        fun showGoldListSuccess(result: GoldCoinPar)
    }

    interface Presenter {
        fun preRequestGoldList(studentCode: String?, pageIndex: Int)
    }

    interface Model {
        suspend fun requestGoldList(map: Map<String, Any?>): HttpResult<BaseResponse<GoldCoinPar>>
    }
}
