package com.soldador.largeclasshomework

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.gstudentlib.SDKConfig
import com.soldador.largeclasshomework.view.webkit.LcWebView
import com.soldador.largeclasshomework.view.webkit.X5WebViewProvider
import com.soldador.server.LargeClassEndpoints
import com.soldador.server.StandInServer
import com.soldador.testsupport.AppDriver
import org.robolectric.Shadows.shadowOf

/** The large-class screens' H5 pages as a test plays them: the page's calls and what it was given. */
object LcPages {

    /** The student the live-class host has signed in (its ids go with every large-class request). */
    fun signIn(userId: String = "stu16") {
        SDKConfig.initInfo("s-$userId", userId, "13800000016", "小明", "", 1, 1, "北校", "ptoken")
    }

    fun web(a: Activity): LcWebView {
        fun find(v: View): LcWebView? = v as? LcWebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(a.window.decorView)!!
    }

    /** The page's script interface ("lcHomework"), as its scripts call it. */
    fun page(a: Activity): X5WebViewProvider.JsBridge =
        shadowOf(web(a)).getJavascriptInterface("lcHomework") as X5WebViewProvider.JsBridge

    /** The data the screen last gave the page (the argument of its initData(...) call). */
    fun lastData(a: Activity): String? = shadowOf(web(a)).lastEvaluatedJavascript

    fun lc(server: StandInServer): LargeClassEndpoints = LargeClassEndpoints.of(server)

    fun asked(server: StandInServer, path: String): Int = server.recorded().count { it.path.contains("studentApp/$path") }

    fun waitAsked(server: StandInServer, path: String, times: Int = 1) = AppDriver.waitUntil { asked(server, path) >= times }
}
