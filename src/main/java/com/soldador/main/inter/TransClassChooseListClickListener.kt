/*
 * The class picked in the transfer target list (its code).
 */
package com.soldador.main.inter

fun interface TransClassChooseListClickListener {
    fun onChooseClass(code: String)
}
