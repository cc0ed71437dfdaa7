/*
 * Stand-in for the maker's base library com.gsbaselib (not served): isVisible, whether a view is
 * VISIBLE.
 */
package com.gsbaselib.utils.upload

import android.view.View

fun View.isVisible(): Boolean = visibility == View.VISIBLE
