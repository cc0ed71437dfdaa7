package com.soldador.base.web.gobal

/**
 * 网页相关的全局数据。
 */
object WebVariables {
    /**
     * 广告标签：key 为网址片段，value 为页面加载完后要隐藏的元素 class 名。
     */
    var advertiseLab: Map<String, List<String>> = HashMap()
}
