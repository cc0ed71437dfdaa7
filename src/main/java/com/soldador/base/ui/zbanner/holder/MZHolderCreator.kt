/*
 * Makes a fresh holder for each banner page.
 */
package com.soldador.base.ui.zbanner.holder

fun interface MZHolderCreator {
    fun createViewHolder(): MZViewHolder<*>
}
