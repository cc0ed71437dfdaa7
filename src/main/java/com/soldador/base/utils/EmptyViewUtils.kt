/*
 * Shows or hides a shared empty-state container for list screens, choosing between a
 * network-failure state, an empty-data state and a hidden state. Every method looks up the same
 * child views by id inside the container: a tips TextView, an ImageView whose drawable must be a
 * LevelListDrawable, and in the button variants a refresh TextView. The layout must supply these
 * views or the casts fail. Connectivity is checked first, so when offline the network state wins
 * even if listSize is positive. Caller texts fall back to built-in defaults when they are null or
 * empty.
 */
package com.soldador.base.utils

import android.content.Context
import android.graphics.drawable.LevelListDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.soldador.base.R

object EmptyViewUtils {

    /**
     * The listener goes on the image, so tapping the picture is the retry action. It is attached
     * before any state is chosen, so it stays even when the container is hidden. Offline shows
     * level 1 with netStr, listSize zero or negative shows level 0 with dataStr, and anything else
     * hides the container; for example, listSize 3 while connected gives GONE.
     */
    @JvmStatic
    fun dealNoDataNet(
        context: Context?,
        conNoData: View?,
        listSize: Int,
        netStr: String?,
        dataStr: String?,
        listener: View.OnClickListener?
    ) {
        // A null container makes the call a no-op, so callers can pass a view that may not be
        // inflated yet.
        if (conNoData == null) {
            return
        }

        val tvLevelTips = conNoData.findViewById<View>(R.id.tv_level_tips) as TextView
        val ivLevelPic = conNoData.findViewById<View>(R.id.iv_level_pic) as ImageView

        if (listener != null) {
            ivLevelPic.setOnClickListener(listener)
        }

        if (!NetworkTools.isConnected(context)) {
            conNoData.visibility = View.VISIBLE
            tvLevelTips.text = if (TextUtils.isEmpty(netStr)) "网络链接失败!" else netStr
            (ivLevelPic.drawable as LevelListDrawable).level = 1
        } else if (listSize < 1) {
            conNoData.visibility = View.VISIBLE
            tvLevelTips.text = if (TextUtils.isEmpty(dataStr)) "暂无相关数据~" else dataStr
            (ivLevelPic.drawable as LevelListDrawable).level = 0
        } else {
            conNoData.visibility = View.GONE
        }
    }

    /**
     * Passing the default texts explicitly behaves the same as passing null for both, because the
     * long form falls back to the same strings.
     */
    @JvmStatic
    fun dealNoDataNet(context: Context?, conNoData: View?, listSize: Int, listener: View.OnClickListener?) {
        dealNoDataNet(context, conNoData, listSize, "网络链接失败!", "暂无相关数据~", listener)
    }

    /**
     * Follows the same flow as dealNoDataNet, except that the empty-data case selects drawable
     * level 2 while the network case keeps level 1.
     */
    @JvmStatic
    fun dealNoSearchDataNet(context: Context?, conNoData: View?, listSize: Int, netStr: String?, dataStr: String?, listener: View.OnClickListener?) {
        if (conNoData == null) {
            return
        }

        val tvLevelTips = conNoData.findViewById<View>(R.id.tv_level_tips) as TextView
        val ivLevelPic = conNoData.findViewById<View>(R.id.iv_level_pic) as ImageView

        if (listener != null) {
            ivLevelPic.setOnClickListener(listener)
        }

        if (!NetworkTools.isConnected(context)) {
            conNoData.visibility = View.VISIBLE
            tvLevelTips.text = if (TextUtils.isEmpty(netStr)) "网络链接失败!" else netStr
            (ivLevelPic.drawable as LevelListDrawable).level = 1
        } else if (listSize < 1) {
            conNoData.visibility = View.VISIBLE
            tvLevelTips.text = if (TextUtils.isEmpty(dataStr)) "暂无相关数据~" else dataStr
            (ivLevelPic.drawable as LevelListDrawable).level = 2
        } else {
            conNoData.visibility = View.GONE
        }
    }

    /**
     * The retry action moves to a separate refresh button, which is shown and wired only in the
     * offline state and hidden for empty data. In the last branch the button's visibility is left
     * untouched, which has no effect while its container is GONE.
     */
    @JvmStatic
    fun dealNoDataNetBtn(
        context: Context?,
        conNoData: View?,
        listSize: Int,
        netStr: String?,
        dataStr: String?,
        listener: View.OnClickListener?
    ) {

        if (conNoData == null) {
            return
        }

        val tvLevelTips = conNoData.findViewById<View>(R.id.tv_level_tips) as TextView
        val ivLevelPic = conNoData.findViewById<View>(R.id.iv_level_pic) as ImageView
        val tvRefreshBtn = conNoData.findViewById<View>(R.id.tv_refresh_btn) as TextView

        if (!NetworkTools.isConnected(context)) {
            conNoData.visibility = View.VISIBLE
            tvLevelTips.text = if (TextUtils.isEmpty(netStr)) "网络链接失败!" else netStr
            (ivLevelPic.drawable as LevelListDrawable).level = 1
            tvRefreshBtn.visibility = View.VISIBLE
            if (listener != null) {
                tvRefreshBtn.setOnClickListener(listener)
            }
        } else if (listSize < 1) {
            conNoData.visibility = View.VISIBLE
            tvLevelTips.text = if (TextUtils.isEmpty(dataStr)) "暂无相关数据~" else dataStr
            (ivLevelPic.drawable as LevelListDrawable).level = 0
            tvRefreshBtn.visibility = View.GONE
        } else {
            conNoData.visibility = View.GONE
        }
    }

    /**
     * The refresh button plays two roles: offline it calls listener, and on empty data it shows
     * btnStr or a default label and calls listener2. A listener is replaced only when the new one
     * is non-null. The label is set only in the empty-data branch, so offline the button keeps
     * whatever text it had.
     */
    @JvmStatic
    fun dealNoDataWithBtn(
        context: Context?,
        conNoData: View?,
        listSize: Int,
        netStr: String?,
        dataStr: String?,
        btnStr: String?,
        listener: View.OnClickListener?,
        listener2: View.OnClickListener?
    ) {

        if (conNoData == null) {
            return
        }

        val tvLevelTips = conNoData.findViewById<View>(R.id.tv_level_tips) as TextView
        val ivLevelPic = conNoData.findViewById<View>(R.id.iv_level_pic) as ImageView
        val tvRefreshBtn = conNoData.findViewById<View>(R.id.tv_refresh_btn) as TextView

        if (!NetworkTools.isConnected(context)) {
            conNoData.visibility = View.VISIBLE
            tvLevelTips.text = if (TextUtils.isEmpty(netStr)) "网络链接失败!" else netStr
            (ivLevelPic.drawable as LevelListDrawable).level = 1
            tvRefreshBtn.visibility = View.VISIBLE
            if (listener != null) {
                tvRefreshBtn.setOnClickListener(listener)
            }
        } else if (listSize < 1) {
            conNoData.visibility = View.VISIBLE
            tvLevelTips.text = if (TextUtils.isEmpty(dataStr)) "暂无相关数据~" else dataStr
            (ivLevelPic.drawable as LevelListDrawable).level = 0
            tvRefreshBtn.visibility = View.VISIBLE
            tvRefreshBtn.text = if (TextUtils.isEmpty(btnStr)) "去选课" else btnStr
            if (listener2 != null) {
                tvRefreshBtn.setOnClickListener(listener2)
            }
        } else {
            conNoData.visibility = View.GONE
        }
    }


    /**
     * Forces the offline presentation without checking connectivity or list size.
     */
    @JvmStatic
    fun dealNoNetBtn(conNoData: View?, netStr: String?, listener: View.OnClickListener?) {
        if (conNoData == null) {
            return
        }

        val tvLevelTips = conNoData.findViewById<View>(R.id.tv_level_tips) as TextView
        val ivLevelPic = conNoData.findViewById<View>(R.id.iv_level_pic) as ImageView
        val tvRefreshBtn = conNoData.findViewById<View>(R.id.tv_refresh_btn) as TextView

        conNoData.visibility = View.VISIBLE
        tvLevelTips.text = if (TextUtils.isEmpty(netStr)) "网络链接失败!" else netStr
        (ivLevelPic.drawable as LevelListDrawable).level = 1
        tvRefreshBtn.visibility = View.VISIBLE
        if (listener != null) {
            tvRefreshBtn.setOnClickListener(listener)
        }

    }

    /**
     * The two buttons of an empty page: the first is its refresh (or action) button.
     */
    interface FristTeacherClick {
        fun firstBtnClick()

        fun secondBtnClick()
    }

    /**
     * As dealNoDataNetBtn with a listener, the refresh button running the first button's action.
     */
    @JvmStatic
    fun dealNoDataNetBtn(context: Context?, conNoData: View?, listSize: Int, netStr: String?, dataStr: String?, click: FristTeacherClick?) =
        dealNoDataNetBtn(context, conNoData, listSize, netStr, dataStr, click?.let { View.OnClickListener { _ -> it.firstBtnClick() } })
}
