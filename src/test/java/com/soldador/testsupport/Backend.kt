package com.soldador.testsupport

import android.content.Context
import com.alibaba.fastjson.JSON
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Variables
import com.soldador.base.utils.ActivityCollector
import com.soldador.server.StandInServer
import com.soldador.server.Store
import org.robolectric.RuntimeEnvironment

/**
 * Starts the backend stand-in on 127.0.0.1 and points the app's one server setting at it. Each start
 * gives a fresh stand-in on the port the first one took, since the app keeps services made for its
 * server address (GN's Retrofit services, repositories) for as long as it runs.
 */
object Backend {
    private var port = 0

    fun start(): StandInServer {
        val server = StandInServer.start(port)
        port = java.net.URI(server.url()).port
        Variables.serverHost = server.url().trimEnd('/')
        BaseSdkConfig.baseContext = RuntimeEnvironment.getApplication()
        return server
    }

    /**
     * Leaves the app signed in as this student of the stand-in, as a finished sign-in stores it, and
     * started through its splash page (else each screen sends it back there).
     */
    fun signedIn(s: Store.Student): GSStudentInfo {
        val info = GSStudentInfo().apply {
            code = s.code; loginToken = s.loginToken; name = s.name; phone = s.phone; grade = s.grade.toString()
            gradeName = s.gradeName; studentId = s.studentId; userId = s.userId; gsId = s.gsId; infoCompleted = "true"
        }
        Variables.setUserInfo(JSON.toJSONString(info))
        Variables.gsStudentInfo = info
        RuntimeEnvironment.getApplication().getSharedPreferences("GsEdu_userInfo", Context.MODE_PRIVATE).edit()
            .putString("data", Variables.getUserInfo()).putString("PTOKEN", "p").commit()
        ActivityCollector.getAppManager().appStatus = 1
        return info
    }
}
