/*
 * Puts a page that arrived into a paged list: page 1 replaces the rows, later pages add to them; a
 * short page ends the loading of more. Then the rows, the empty panel (nothing came) or the failure
 * panel (the request failed and there are no rows) is shown.
 */
package com.soldador.base.ui.widget.crefresh

import androidx.recyclerview.widget.RecyclerView

object RefreshLoadMoreUtils {

    fun <T> updateData(
        holderView: HolderView,
        layout: GSRefreshLayout,
        adapter: RecyclerView.Adapter<*>,
        datas: MutableList<T>,
        result: List<T>?,
        pageSize: Int,
        success: Boolean
    ) {
        layout.finishRefresh(success)
        layout.finishLoadMore(success)
        if (success) {
            if (layout.pageNum == 1) datas.clear()
            datas.addAll(result ?: emptyList())
            adapter.notifyDataSetChanged()
            layout.pageNum++
            if ((result?.size ?: 0) < pageSize) layout.finishLoadMoreWithNoMoreData() else layout.resetNoMoreData()
        }
        when {
            datas.isNotEmpty() -> holderView.showRealContentView()
            success -> holderView.showEmptyView()
            else -> holderView.showFailView()
        }
    }
}
