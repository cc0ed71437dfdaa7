/*
 * Registers a single item type per adapter. The data class and the view binder class are read by
 * reflection from the subclass's type arguments. The binder is then instantiated and registered
 * with the MultiType pool, and the given list becomes the item list.
 */
package com.soldador.base.ui.widget.crefresh

import com.soldador.base.adapter.BaseViewBinder
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import me.drakeet.multitype.TypePool
import java.lang.reflect.ParameterizedType

abstract class BaseAdapter<Data, VB : BaseViewBinder<Data, *>> : MultiTypeAdapter {

    lateinit var binder: VB
    var datas: MutableList<Data>

    constructor(items: MutableList<Data>) : super(items) {
        datas = items
        init()
    }

    constructor(items: MutableList<Data>, initialCapacity: Int) : super(items, initialCapacity) {
        datas = items
        init()
    }

    constructor(items: MutableList<Data>, pool: TypePool) : super(items, pool) {
        datas = items
        init()
    }

    open fun init() {
        // Data and binder classes come from the subclass's generic type arguments
        val type = javaClass.genericSuperclass as ParameterizedType
        val dataType = type.actualTypeArguments[0] as Class<Data>
        val viewBinderType = type.actualTypeArguments[1] as Class<VB>
        setItems(datas)
        try {
            // The binder needs an accessible no-arg constructor. If creation fails, the exception
            // is only printed and binder stays unset.
            binder = viewBinderType.newInstance()
            register(dataType, binder as ItemViewBinder<Data, *>)
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InstantiationException) {
            e.printStackTrace()
        }
    }

}
