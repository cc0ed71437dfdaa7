/*
 * EventBus event named by its message, e.g. "http" when a push notification arrives, "mine" or
 * "update" to refresh pages, "up"/"down"/"scrollY" with the distance a list should scroll.
 */
package com.soldador.base.entity

class MessageEvent(
    /**
     * 事件名
     */
    val message: String,
    /**
     * 需要滚动的距离（像素）
     */
    val scrollPx: Int = 0
)
