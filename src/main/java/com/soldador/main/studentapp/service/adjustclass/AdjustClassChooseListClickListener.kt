/*
 * The class picked in the adjust-class list (its code).
 */
package com.soldador.main.studentapp.service.adjustclass

fun interface AdjustClassChooseListClickListener {
    fun onChooseClass(code: String)
}
