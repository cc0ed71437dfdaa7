/*
 * Declares the score page's model, which fetches homework ids and the score, and its view, which
 * opens analysis or correction and shows the loaded result.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

interface ScoreContract {

    interface Model : IModel {

        fun obtainHomeworkIds(params: Map<String, String>, callback: LCStringCallback)

        fun obtainScore(params: Map<String, String>, callback: LCStringCallback)
    }

    interface View : IView {

        fun openAnalysisPage(startIndex: Int)

        /**
         * Gets the question ids as a LongArray, the same type QuestionsPresenter.correctIds holds.
         */
        fun correctOrRejectOrBoth(questionIds: LongArray)

        fun startReq()

        fun reqError()

        fun getX5WebViewProvider(): X5WebViewProvider?

        fun finalSuccess(isOverDue: Boolean?, isCanCorrect: Boolean, params: String)
    }
}
