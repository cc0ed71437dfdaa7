/*
 * Forwards logs, events, the user id and custom keys to every crash backend added with
 * addRecorder; with none added the calls do nothing.
 */
package com.soldador.base.crash_recorder

import java.util.concurrent.CopyOnWriteArrayList

object GSCrashRecorder : ICrashRecorder {
    private val recorders = CopyOnWriteArrayList<ICrashRecorder>()

    fun addRecorder(recorder: ICrashRecorder) {
        recorders.add(recorder)
    }

    override fun recordLog(log: String) {
        recorders.forEach { it.recordLog(log) }
    }

    override fun recordEvent(eventName: String, eventValue: String?) {
        recorders.forEach { it.recordEvent(eventName, eventValue) }
    }

    override fun recordUserId(userId: String?) {
        recorders.forEach { it.recordUserId(userId) }
    }

    override fun recordCustomKey(key: String, value: String?) {
        recorders.forEach { it.recordCustomKey(key, value) }
    }
}
