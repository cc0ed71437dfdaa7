/*
 * Text-change listener for input fields: the block runs after every edit of the text.
 */
package com.soldador.base.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * 文本变化后回调
 */
fun TextView.setTextChange(afterChange: () -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            afterChange()
        }
    })
}
