package com.soldador.testsupport

import com.soldador.base.BaseSdkConfig
import com.soldador.base.global.Variables
import com.soldador.server.StandInServer
import org.robolectric.RuntimeEnvironment

/** Starts the backend stand-in on a free port of 127.0.0.1 and points the app's one server setting at it. */
object Backend {
    fun start(): StandInServer {
        val server = StandInServer.start(0)
        Variables.serverHost = server.url().trimEnd('/')
        BaseSdkConfig.baseContext = RuntimeEnvironment.getApplication()
        return server
    }
}
