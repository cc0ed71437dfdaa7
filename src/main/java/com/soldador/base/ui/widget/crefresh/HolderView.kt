/*
 * What a paged list shows in place of its rows: the rows, the empty panel or the failure panel
 * (RefreshLoadMoreUtils picks one after each page).
 */
package com.soldador.base.ui.widget.crefresh

interface HolderView {
    fun showRealContentView()
    fun showEmptyView()
    fun showFailView()
}
