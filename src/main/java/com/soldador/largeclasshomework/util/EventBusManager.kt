/*
 * Single access point that forwards register, unregister and post to EventBus.getDefault(), so it
 * shares subscribers with any other code using the default bus.
 */
package com.soldador.largeclasshomework.util

import org.greenrobot.eventbus.EventBus

/**
 * 模块内事件总线，注册前检查订阅方法，重复注册与未注册的注销都被忽略
 */
class EventBusManager private constructor() {

    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().register(subscriber)
    }

    fun unregister(subscriber: Any) {
        if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
    }

    fun post(event: Any) {
        // Each subscriber receives the event on the thread its @Subscribe thread mode names.
        EventBus.getDefault().post(event)
    }

    companion object {
        private val instance = EventBusManager()

        @JvmStatic
        fun getInstance(): EventBusManager = instance
    }
}
