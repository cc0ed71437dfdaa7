/*
 * "More" menu of an order's class row: a small pop-up shown over the tapped button with the actions
 * that did not fit in the row. Mode 0 holds "去上课", mode 1 the recorded-course entry (its label
 * set by setText), mode 2 both. A tap on an entry closes the menu and tells the listener.
 */
package com.soldador.base.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

class ZKMenuView(private val context: Context, private val mode: Int) {

    interface OnClickMenuButtonListener {
        /** 去上课 */
        fun gotoClass()

        /** 录播课 */
        fun onClick()
    }

    private var clickListener: OnClickMenuButtonListener? = null
    private var clickedView: View? = null
    private val luboButton: TextView = menuButton("录播")
    private lateinit var popupWindow: PopupWindow

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.background = GradientDrawable().apply {
            setColor(Color.WHITE)
            setStroke(dp(1), Color.parseColor("#E5E5E5"))
            cornerRadius = dp(4).toFloat()
        }
        if (mode == 0 || mode == 2) {
            content.addView(menuButton("去上课").apply {
                setOnClickListener {
                    popupWindow.dismiss()
                    clickListener?.gotoClass()
                }
            })
        }
        if (mode == 1 || mode == 2) {
            luboButton.setOnClickListener {
                popupWindow.dismiss()
                clickListener?.onClick()
            }
            content.addView(luboButton)
        }
        popupWindow = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
    }

    /** 录播入口的文字，如 "录播X 3" */
    fun setText(text: String) {
        luboButton.text = text
    }

    fun setClickListener(listener: OnClickMenuButtonListener) {
        clickListener = listener
    }

    /** 菜单弹在这个 View 的上方 */
    fun setClickedView(view: View) {
        clickedView = view
    }

    fun show() {
        val anchor = clickedView ?: return
        val content = popupWindow.contentView
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupWindow.showAsDropDown(anchor, 0, -(anchor.height + content.measuredHeight), Gravity.START)
    }

    private fun menuButton(label: String): TextView = TextView(context).apply {
        text = label
        textSize = 13f
        setTextColor(Color.parseColor("#333333"))
        gravity = Gravity.CENTER
        minWidth = dp(88)
        setPadding(dp(12), dp(10), dp(12), dp(10))
    }

    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
