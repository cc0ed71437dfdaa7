/*
 * A SmartRefreshLayout that counts pages: a refresh asks for page 1, a load-more for the page after
 * the last one that arrived (RefreshLoadMoreUtils moves pageNum on), pageSize rows a page. A
 * refresh the code asks for (autoRefresh) runs at once, without pulling a header down (the app
 * sets none).
 */
package com.soldador.base.ui.widget.crefresh

import android.content.Context
import android.util.AttributeSet
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout

class GSRefreshLayout(context: Context, attrs: AttributeSet? = null) : SmartRefreshLayout(context, attrs) {

    var pageNum = 1
    var pageSize = 10
    private var refresh: ((RefreshLayout, Int, Int) -> Unit)? = null

    fun setOnGSRefreshListener(listener: (RefreshLayout, Int, Int) -> Unit) {
        refresh = listener
        setOnRefreshListener {
            pageNum = 1
            listener(it, pageNum, pageSize)
        }
    }

    override fun autoRefresh(): Boolean {
        pageNum = 1
        refresh?.invoke(this, pageNum, pageSize)
        return refresh != null
    }

    fun setOnGSLoadMoreListener(listener: (RefreshLayout, Int, Int) -> Unit) {
        setOnLoadMoreListener { listener(it, pageNum, pageSize) }
    }

    fun resetPageNum() {
        pageNum = 1
    }
}
