/*
 * 调课记录的一页
 */
package com.soldador.base.entity

/**
 * items starts as an empty list, and totalPageCount is 0 when absent.
 */
class GSAdjustLogsPar {
    var items: List<GSAdjustLogsItems> = ArrayList()
    var totalPageCount: Int = 0
}
