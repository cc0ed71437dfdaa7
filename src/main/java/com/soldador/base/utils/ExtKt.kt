/*
 * Kotlin extension helpers read a view's on-screen bounds and send page-view and click events to
 * the analytics service obtained from AxxRouterManager. The page helpers record a page and then
 * make its id the current refer, which the click helper later reads as the source of each click.
 */
package com.soldador.base.utils

import android.graphics.RectF
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.soldador.routerservice.AxxRouterManager
import com.soldador.routerservice.common.bi.IAxxBiLogService
import com.gsbaselib.base.GSBaseFragment
import com.gsbaselib.utils.LangUtil
import com.gstudentlib.base.STBaseConstants

/**
 * Example: a 50x30 view whose top-left corner is at screen (100, 200) yields RectF(100, 200, 150,
 * 230).
 */
fun View.calcViewScreenLocation(): RectF {
    val location = IntArray(2)
    this.getLocationOnScreen(location)
    return RectF(
        location[0].toFloat(),
        location[1].toFloat(),
        (location[0] + this.width).toFloat(),
        (location[1] + this.height).toFloat()
    )
}



/**
 *   埋点
 *
 * */
fun GSBaseFragment.collectPage(mPageId: String, mRefer: String = "") {
    // Logging is skipped entirely when collection is switched off globally or the page id is
    // empty, so the current refer is not updated either.
    if (!STBaseConstants.isCollectLog) {
        return
    }
    if (LangUtil.isEmpty(mPageId)) return
    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)
        .collectPageLog(mPageId, mRefer)
    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).setCurrRefer(mPageId)
}

fun View.collectPageLog( mPageId: String,
                         mRefer: String = "") {
    if (!STBaseConstants.isCollectLog) {
        return
    }
    if (LangUtil.isEmpty(mPageId)) return

        AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java)
            .collectPageLog(mPageId, mRefer)

    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).setCurrRefer(mPageId)
}

fun RecyclerView.Adapter<RecyclerView.ViewHolder>.collectClickEvent(
    key: String,
    value: String = ""
) {

    // This helper does not check isCollectLog, and it needs a refer set earlier,
    // for example by collectPage; if none was set, nothing is sent.
    val currRefer = AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).getCurrRefer() ?: return
    AxxRouterManager.getInstance().getService(IAxxBiLogService::class.java).
    collectClickLog(currRefer,key,value)

}

fun View.collectPage(pad:String,pointKey:String) {
}
