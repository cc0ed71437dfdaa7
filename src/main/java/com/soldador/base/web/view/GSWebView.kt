package com.soldador.base.web.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * 应用里的网页控件；GsJSPresenter 通过它的 evaluateJavascript 回调页面里的 js。
 */
class GSWebView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr)
