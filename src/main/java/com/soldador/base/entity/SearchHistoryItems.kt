/*
 * A search keyword, kept in the search history and passed to the course search page. Items sort
 * newest first.
 */
package com.soldador.base.entity

import java.io.Serializable

class SearchHistoryItems() : Serializable, Comparable<SearchHistoryItems> {
    var display: String = ""
    var keyword: String? = null
    var time: Long = 0
    var type: Int = 0

    constructor(display: String, time: Long) : this() {
        this.display = display
        this.time = time
    }

    override fun compareTo(other: SearchHistoryItems): Int = other.time.compareTo(time)
}
