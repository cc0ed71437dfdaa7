/*
 * Base for MultiType item binders: it inflates the layout from getItemLayoutId, builds the
 * subclass's ViewHolder by reflection, and binds through onBaseBindViewHolder. The context field
 * is assigned only in onCreateViewHolder, so it must not be read before the first holder is
 * created. Binding also attaches a row click that passes the holder, the item and the current
 * layout position to onBinderItemClick, unless isDisableItemClick returns true.
 */
package com.soldador.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.soldador.base.ui.widget.crefresh.BaseAdapter

import java.lang.reflect.ParameterizedType

import me.drakeet.multitype.ItemViewBinder

abstract class BaseViewBinder<Data, VH : RecyclerView.ViewHolder> : ItemViewBinder<Data, VH>() {
    protected lateinit var context: Context

    /**
     * Casts the adapter this binder is registered with, so it works only when that adapter is a
     * BaseAdapter; any other adapter makes the getter throw ClassCastException.
     */
    val  baseAdapter:BaseAdapter<Data,BaseViewBinder<Data, VH>>
         get() {return  adapter as BaseAdapter<Data,BaseViewBinder<Data, VH>>}
    /**
     * 是否禁用item点击回调
     */
    protected open fun isDisableItemClick():Boolean {
        return false
    }

    var onBinderItemClick: ((VH, Data, Int) -> Unit)? = null

    protected abstract fun getItemLayoutId(): Int
    protected abstract fun onBaseBindViewHolder(view: View, holder: VH, item: Data, position: Int)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH {
        context = parent.context
        val view = inflater.inflate(getItemLayoutId(), parent, false)
        // The ViewHolder class is the second type argument of the concrete subclass
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1]
        @Suppress("UNCHECKED_CAST")
        val constructor = (type as Class<VH>).getConstructor(View::class.java)
        return constructor.newInstance(view)
    }

    override fun onBindViewHolder(holder: VH, item: Data) {
        onBaseBindViewHolder(holder.itemView, holder, item, holder.layoutPosition)
        if (!isDisableItemClick()){
            holder.itemView.setOnClickListener {
                // layoutPosition is read when the click happens, so the index reflects moves since
                // binding, not the position passed to onBaseBindViewHolder.
                onBinderItemClick?.invoke(
                    holder,
                    item,
                    holder.layoutPosition
                )
            }
        }

    }

}
