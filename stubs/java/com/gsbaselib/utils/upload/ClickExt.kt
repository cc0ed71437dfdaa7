/*
 * Stand-in for the maker's base library com.gsbaselib (not served): the click extension, which sets
 * a view's click listener from a lambda.
 */
package com.gsbaselib.utils.upload

import android.view.View

fun View.click(block: (View) -> Unit) {
    setOnClickListener { block(it) }
}
