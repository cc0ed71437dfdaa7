/*
 * Chains string appends into one SpannableStringBuilder; getBuilder starts the chain with the
 * given text.
 */
package com.soldador.largeclasshomework.util

import android.content.Context
import android.text.SpannableStringBuilder

/** 拼接文字 */
object SpannableStringUtils {
    fun getBuilder(text: String, context: Context): Builder = Builder().append(text)

    class Builder {
        private val builder = SpannableStringBuilder()

        fun append(text: String): Builder {
            builder.append(text)
            return this
        }

        // Returns the builder it holds, not a copy, so later appends also change text already
        // returned.
        fun create(): SpannableStringBuilder = builder
    }
}
