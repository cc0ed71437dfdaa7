/*
 * ARouter provider contract for BI analytics: page views and clicks, keyed by page (pad) and point
 * key, with optional extra fields; the map forms take a ready event record.
 */
package com.soldador.base.inter

import com.alibaba.android.arouter.facade.template.IProvider

interface BIService : IProvider {
    fun collectPage(pad: String, pointKey: String)

    fun collectPage(pad: String, pointKey: Int)

    fun collectPage(pad: String, pointKey: String, expand: HashMap<String, String>?)

    fun collectPage(pad: String, pointKey: Int, expand: HashMap<String, out Any?>?)

    fun collectPage(extra: HashMap<String, out Any?>?)

    fun collectClick(pad: String, pointKey: String)

    fun collectClick(pad: String, pointKey: Int)

    fun collectClick(pad: String, pointKey: Int, expand: HashMap<String, out Any?>?)

    fun collectClick(pad: String, pointKey: String, expand: HashMap<String, String>?)

    fun collectClick(extra: HashMap<String, out Any?>?)
}
