/*
 * A transferable class's transfer button: its card code and the tips that stop the transfer (empty: none).
 */
package com.soldador.main.inter

fun interface TransClassAbleListClickListener {
    fun onTransClass(cardCode: String, tips: String)
}
