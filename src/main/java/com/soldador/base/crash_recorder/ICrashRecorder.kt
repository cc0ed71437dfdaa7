/*
 * A crash-reporting backend that GSCrashRecorder forwards to.
 */
package com.soldador.base.crash_recorder

interface ICrashRecorder {
    fun recordLog(log: String)

    fun recordEvent(eventName: String, eventValue: String?)

    fun recordUserId(userId: String?)

    fun recordCustomKey(key: String, value: String?)
}
