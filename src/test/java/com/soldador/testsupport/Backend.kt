package com.soldador.testsupport

import android.content.Context
import com.alibaba.fastjson.JSON
import com.soldador.base.BaseSdkConfig
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Variables
import com.soldador.server.StandInServer
import com.soldador.server.Store
import org.robolectric.RuntimeEnvironment

/** Starts the backend stand-in on a free port of 127.0.0.1 and points the app's one server setting at it. */
object Backend {
    fun start(): StandInServer {
        val server = StandInServer.start(0)
        Variables.serverHost = server.url().trimEnd('/')
        BaseSdkConfig.baseContext = RuntimeEnvironment.getApplication()
        return server
    }

    /** Leaves the app signed in as this student of the stand-in, as a finished sign-in stores it. */
    fun signedIn(s: Store.Student): GSStudentInfo {
        val info = GSStudentInfo().apply {
            code = s.code; loginToken = s.loginToken; name = s.name; phone = s.phone; grade = s.grade.toString()
            gradeName = s.gradeName; studentId = s.studentId; userId = s.userId; gsId = s.gsId; infoCompleted = "true"
        }
        Variables.setUserInfo(JSON.toJSONString(info))
        Variables.gsStudentInfo = info
        RuntimeEnvironment.getApplication().getSharedPreferences("GsEdu_userInfo", Context.MODE_PRIVATE).edit()
            .putString("data", Variables.getUserInfo()).putString("PTOKEN", "p").commit()
        return info
    }
}
