/*
 * The purchase option chosen in the online-class pop-up ("1" the whole class, otherwise the
 * remaining lessons).
 */
package com.soldador.main.inter

fun interface OnlinePopListener {
    fun chooseType(type: String)
}
