/*
 * Connects answer review to submission. The model turns question ids and cached answers into a
 * JSON array in a suspend function, then submits it with mode and similar values. The view
 * brackets the request with beforeSubmit and afterSubmit, and it can report a changed homework.
 */
package com.soldador.largeclasshomework.mvp.contract

import android.app.Activity
import com.alibaba.fastjson.JSONArray
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

interface MyAnswersContract {

    interface Model : IModel {

        fun getSubmitParams(): String?

        fun submit(mode: Int, similar: Int, answers: JSONArray, callback: LCStringCallback)

        /**
         * Question ids are Long values, while cached answers are looked up by string key.
         */
        suspend fun convertData(mIds: MutableList<Long>?, mAnswerMap: MutableMap<String, AnswerCacheEntity>?) : JSONArray?

    }

    interface View : IView {

        /**
         * The loading and result callbacks default to no-ops, so views override only what they
         * use.
         */
        fun finalSuccess(data: String?) {}

        fun loadStart() {}

        fun loadError() {}

        fun loadEnd() {}

        fun beforeSubmit()

        fun afterSubmit()

        fun getX5WebViewProvider(): X5WebViewProvider?

        fun toModAnswer(qId:Long, oldMode: Int, similar: Int) {}

        fun openScore(similar: Int) {}

        fun getAct(): Activity?

        fun showHomeworkChangedDialog(newHomeworkId: String?)
    }
}
