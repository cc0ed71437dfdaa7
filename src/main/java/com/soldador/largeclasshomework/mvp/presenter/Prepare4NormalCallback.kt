/*
 * Handles the result of the question-ids request. On failure it logs the URL, code and message,
 * reports an error event and tells the view to show its request error. On success it logs, then
 * launches a coroutine in presenterScope that hands the body string and this callback to
 * handleIdsResponse.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.lzy.okgo.model.Response
import kotlinx.coroutines.launch

class Prepare4NormalCallback(
    internal val presenter: QuestionsPresenter
) : LCStringCallback() {
    override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
        logE(
            presenter.TAG,
            "ids 接口请求失败, url = $mUrl, code = $code, " +
                    "response = $mResponse, msg = $msg"
        )
        ReportLog.event(presenter.tag, ReportLog.et_info, ReportLog.el_error, "HomeworkQuestionIds")

        // If mRootView is null, the failure is only logged and reported, and nothing is shown.
        presenter.mRootView?.reqError()
    }

    override fun onResponseSuccess(response: Response<*>?, code: Int, obj: String) {
        logD(
            presenter.TAG,
            "ids 接口请求成功, url = $mUrl, code = $code, response = $mResponse"
        )
        presenter.presenterScope.launch {
            handleIdsResponse(this@Prepare4NormalCallback, obj)
        }
    }
}
