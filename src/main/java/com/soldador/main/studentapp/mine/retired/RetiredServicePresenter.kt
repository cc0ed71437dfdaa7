/*
 * Drives the retire service flow. Each method runs one request on viewModelScope through the
 * repository model and turns the HttpResult into a single view callback. getRetiredLinkCourse
 * checks whether the chosen cards have linked classes, then either shows those classes or lets the
 * view move on. calcFree fetches the fee calculation and passes it to the view as a JSON string
 * for the apply-refund page. The view is reached through mView with safe calls, so results that
 * arrive while mView is null are dropped.
 */
package com.soldador.main.studentapp.mine.retired

import androidx.lifecycle.viewModelScope
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSRetireCalcFee
import com.soldador.base.entity.GSRetireClass
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBasePresenter
import com.soldador.base.net.model.HttpResult
import kotlinx.coroutines.launch

class RetiredServicePresenter : GSBasePresenter<RetiredServiceContract.View>(), RetiredServiceContract.Presenter {
    private var mModel: RetiredServiceContract.Model? = RetiredServiceRepository()


    override fun getRetiredLinkCourse(cardCodes: ArrayList<String?>) {
        val params = HashMap<String, Any>()
        params["StudentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        params["CardCodes"] = cardCodes
        params["Channel"] = "1"
        viewModelScope.launch {
            when (val result = mModel!!.getRetiredLinkCourse(params)) {
                is HttpResult.Success -> {
                    val data = result.data
                    // A null result and an empty list both count as no linked classes, so the view
                    // goes to the next step instead of showing an empty list.
                    when (data != null && (data as List<GSRetireClass>).isNotEmpty()) {
                        true -> {
                            mView?.showLinkClass(data as List<GSRetireClass>)
                        }
                        false -> {
                            mView?.continueNext() //没有关联课程继续下一步
                        }
                    }
                }

                is HttpResult.Error -> {
                    mView?.showError(result.errorEntity.message)
                }
            }
        }
    }


    override fun calcFree(cardCodes: ArrayList<String>) {
        viewModelScope.launch {
            // Only the bare card codes are passed here, without the student code and channel that
            // getRetiredLinkCourse adds itself.
            val result = mModel!!.calcFree(cardCodes)
            when (result) {
                is HttpResult.Success -> {
                    // Progress is dismissed before the fee result is serialized and handed on.
                    mView?.dismissProgress()
                    mView?.jumpApplyRefundPage(JSON.toJSONString(result.data as GSRetireCalcFee))
                }

                is HttpResult.Error -> {
                    // The whole error entity is passed here, while the link-course error passes
                    // only its message.
                    mView?.showErrorTips(result.errorEntity)
                }
            }
        }

    }


}
