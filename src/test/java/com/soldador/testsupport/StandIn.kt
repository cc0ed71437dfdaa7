package com.soldador.testsupport

import com.soldador.base.global.Constants
import com.soldador.server.StandInServer
import com.soldador.server.Store
import org.junit.rules.ExternalResource

/**
 * Runs each test against a fresh backend stand-in (Backend.start); with debugSms the app also shows
 * each SMS code in a toast, as its debug builds do (Constants.IsDebug).
 */
class StandIn(private val debugSms: Boolean = false) : ExternalResource() {
    lateinit var server: StandInServer

    fun store(): Store = server.store()

    fun recorded(): List<StandInServer.Recorded> = server.recorded()

    override fun before() {
        server = Backend.start()
        Constants.IsDebug = debugSms
    }

    override fun after() {
        Constants.IsDebug = false
        server.stop()
    }
}
