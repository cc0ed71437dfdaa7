/*
 * A tap on a list row, by its position.
 */
package com.soldador.base.inter

interface OnItemClickListener {
    fun onItemClick(position: Int)
}
