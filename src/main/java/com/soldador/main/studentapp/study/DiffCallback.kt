/*
 * DiffUtil callback over an old and a new list; the subclass says when two items are the same
 * row and when their contents are unchanged.
 */
package com.soldador.main.studentapp.study

import androidx.recyclerview.widget.DiffUtil

abstract class DiffCallback<T>(private val oldList: List<T>, private val newList: List<T>) : DiffUtil.Callback() {

    abstract fun areItemsTheSame(oldItem: T, newItem: T): Boolean

    abstract fun areContentsTheSame(oldItem: T, newItem: T): Boolean

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])
}
