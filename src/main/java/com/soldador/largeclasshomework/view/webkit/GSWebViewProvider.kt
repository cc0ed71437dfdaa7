package com.soldador.largeclasshomework.view.webkit

import com.alibaba.fastjson.JSON

/**
 * 承载 H5 页面的 web view 提供者的基类
 */
open class GSWebViewProvider {

    companion object {
        /**
         * 生成调用 H5 方法的脚本，参数作为一个字符串传入，如 initData("{\"a\":1}")
         */
        @JvmStatic
        fun genJavaScript(method: String, params: String?): String {
            return "$method(" + JSON.toJSONString(params ?: "") + ")"
        }
    }
}
