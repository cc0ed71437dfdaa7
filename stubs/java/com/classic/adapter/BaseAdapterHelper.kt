/*
 * Stand-in for the CommonAdapter library com.classic.adapter (was on jcenter; not served):
 * BaseAdapterHelper, the view holder shared by CommonAdapter and CommonRecyclerAdapter. It caches
 * the item's child views by id and offers chainable setters. getView(id) comes twice: Kotlin
 * callers without a type argument get a plain View, callers with one (and Java callers, through
 * the JVM name getView) get the view cast to the type they ask for.
 */
package com.classic.adapter

import android.util.SparseArray
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class BaseAdapterHelper(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    /** 条目根布局 */
    fun getView(): View = itemView

    @JvmName("getViewAsView")
    fun getView(viewId: Int): View = findView(viewId)

    @Suppress("UNCHECKED_CAST")
    fun <T : View?> getView(viewId: Int): T = findView(viewId) as T

    private fun findView(viewId: Int): View {
        var view = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
                ?: throw IllegalArgumentException("no view with id " + viewId)
            views.put(viewId, view)
        }
        return view
    }

    fun setText(viewId: Int, value: CharSequence?): BaseAdapterHelper {
        getView<TextView>(viewId).text = value
        return this
    }

    fun setTextColor(viewId: Int, textColor: Int): BaseAdapterHelper {
        getView<TextView>(viewId).setTextColor(textColor)
        return this
    }

    fun setTextColorRes(viewId: Int, @ColorRes textColorRes: Int): BaseAdapterHelper {
        getView<TextView>(viewId).setTextColor(ContextCompat.getColor(itemView.context, textColorRes))
        return this
    }

    /** true 显示，false 为 GONE */
    fun setVisible(viewId: Int, visible: Boolean): BaseAdapterHelper {
        findView(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setChecked(viewId: Int, checked: Boolean): BaseAdapterHelper {
        (findView(viewId) as Checkable).isChecked = checked
        return this
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener?): BaseAdapterHelper {
        findView(viewId).setOnClickListener(listener)
        return this
    }

    fun setOnLongClickListener(viewId: Int, listener: View.OnLongClickListener?): BaseAdapterHelper {
        findView(viewId).setOnLongClickListener(listener)
        return this
    }
}
