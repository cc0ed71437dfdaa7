/*
 * Fetches one page of gold coin records for the activity. preRequestGoldList builds the query map
 * and runs the repository call in viewModelScope, so the request is cancelled when that scope is
 * cleared.
 */
package com.soldador.user.ui.account.gold

import androidx.lifecycle.viewModelScope

import com.soldador.base.entity.GoldCoinPar
import com.soldador.base.global.Constants
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult

import kotlinx.coroutines.launch

class MyGoldCoinPresenter : GSBasePresenter<MyGoldCoinContract.View>(), MyGoldCoinContract.Presenter {
    private val mModel: MyGoldCoinContract.Model = MyGoldCoinRepository()

    override fun preRequestGoldList(studentCode: String?, pageIndex: Int) {
        val map: MutableMap<String, Any?> = HashMap()
        map["studentCode"] = studentCode
        map["pageIndex"] = pageIndex
        map["pageSize"] = Constants.PAGE_SIZE
        viewModelScope.launch {
            when (val result = mModel.requestGoldList(map)) {
                is HttpResult.Success -> {
                    // A success with no data goes to showNoData and any HttpResult.Error goes to
                    // showNoNet. mView is null-checked, so a detached view receives nothing.
                    if (result.data == null) {
                        mView?.showNoData(noDataMsg)
                    } else mView?.showGoldListSuccess(result.data as GoldCoinPar)
                }
                is HttpResult.Error -> {
                    mView?.showNoNet(noNetMsg)
                }
            }
        }
    }

    var noDataMsg: String = "没有需要完成的学习任务"
    var noNetMsg: String = "网络连接不可用，点击重试"

}
