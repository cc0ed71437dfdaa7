/*
 * Pairs a model that caches values by key and fetches analysis data through a string callback with
 * a view that exposes a web view provider and is told when a request starts, succeeds or fails.
 */
package com.soldador.largeclasshomework.mvp.contract

import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.IModel
import com.soldador.largeclasshomework.mvp.base.IView
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider

interface AnalysisContract {

    interface Model : IModel {

        fun checkCacheIsExist(key: String) : Boolean

        fun putCache(key: String, value: Any?)

        fun getCache(key: String) : String?

        fun obtainAnalysisData(params: Map<String, String>, callback: LCStringCallback)

    }

    interface View : IView {

        fun getX5WebViewProvider(): X5WebViewProvider?

        fun startReq()

        fun finalSuccess(isShowBottom: Boolean?,data: String?)

        fun reqErr()

    }

}
