/*
 * One question of the answer sheet: the model fetches the question and keeps the temporary answers
 * (English sub-answers, photo addresses) of the page; the view hosts the question's H5 page.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.entity.EnBlankReadEntity
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

/**
 * Groups the model and view interfaces of one question page.
 */
interface QuestionDetailContract {

    /**
     * Through QuestionDetailTmpLists the model also exposes its temporary photo and English answer
     * lists for reading.
     */
    interface Model : IModel, QuestionDetailTmpLists {

        fun setAnswerCache(obtainAnswerCache: Map<String, AnswerCacheEntity>?)

        fun obtainQuestionDetailData(params: Map<String, String>, callback: LCStringCallback)

        /**
         * Suspending, so callers need a coroutine; the result may be null.
         */
        suspend fun queryAnswerByQuestionId(questionId: String?, mQuestionMode: Int): AnswerCacheEntity?

        fun decodeAnswerData(answer: Any?): List<String>

        /**
         * Called with no arguments, it passes index -1 and an empty option.
         */
        fun addEnAnswer2Tmp(index: Int = -1, option: String? = "")

        fun convertTmpEnAnswerList2Json(): String

        fun convertTmpEnAnswerList2Json1(): String

        fun clearEnAnswerTmpList()

        fun addPicUrl2Tmp(index: Int, url: String?)

        /**
         * Unlike the indexed overload, this one takes a whole collection, which may be null, and
         * an append flag.
         */
        fun addPicUrl2Tmp(c: Collection<String>?, append: Boolean)

        fun convertTmpPicList2Json(): String

        fun convertTmpPicList2Json1(): String

        fun clearTmpPicList()
    }

    interface View : IView {

        /**
         * May be null, so callers check it before using the web view.
         */
        val x5WebViewProvider: X5WebViewProvider?

        fun startReq()

        /**
         * Receives the loaded question's type once the detail request succeeds.
         */
        fun reqDetailSuccess(questionType: Int)

        fun reqErr()

        fun finalSuccess(data: String)

        fun showHomeworkChangeDialog(newHomeworkId: String?)

        fun notifyH5ShowImages(data: String?)

        fun openPreviewDelPage(index: Int, list: List<String>)

        /**
         * The sub-question list may be null.
         */
        fun onSubDataPrepared(list: List<EnBlankReadEntity>?)
    }
}
