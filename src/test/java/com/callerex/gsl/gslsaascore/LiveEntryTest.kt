/*
 * Robolectric tests for entering today's live class from the Study tab. enterToday seeds the
 * StandIn backend with a signed-in student who paid for a class that runs all day, grants the
 * media permissions, opens the tab, waits for the live card and taps its enter button. One test
 * checks the started live router Activity, its room parameters and the host the live stack got;
 * the other checks that an empty student name gives a toast and no started Activity.
 */
package com.callerex.gsl.gslsaascore

import android.Manifest
import android.view.View
import com.callerex.gaosil.common.GslLiveManager
import com.callerex.gsl.GslSDK
import com.callerex.gsl.gslsaascore.router.GslRouterActivity
import com.callerex.gsl.gslsaascore.router.LiveParams
import com.soldador.base.global.Variables
import com.soldador.main.R
import com.soldador.study.StudyTab
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Entering today's large live class from the Study tab's card (CX-01): the live SDK gets the room. */
@RunWith(RobolectricTestRunner::class)
class LiveEntryTest {
    /**
     * The rule gives each test its own backend.
     */
    @get:Rule
    val backend = StandIn()

    /** A student of a daily class whose lesson is on now taps the today card's enter button. */
    private fun enterToday(name: String) {
        val store = backend.store()
        val student = store.addStudent("13800000150", name, 5)
        Backend.signedIn(student)
        val klass = store.shop.klass("C5-3-1")
        // A daily class from 00:00 to 23:59 makes the lesson be on whenever the test runs.
        klass.classTime = "每天 00:00-23:59"
        // Placing and paying the order enrols the student in the class.
        store.shop.pay(store.shop.placeOrder(student.code, listOf(klass)), "微信支付")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_CONNECT)
        val tab = StudyTab.open()
        // waitUntil yields false if the card never shows, which fails the test here.
        assertTrue(AppDriver.waitUntil { tab.findViewById<View>(R.id.cl_livingWindow).visibility == View.VISIBLE })
        tab.findViewById<View>(R.id.btn_enterLiving).performClick()
    }

    @Test
    fun todaysLessonStartsTheLiveStackAndEntersTheLiveRoomItAskedFor() {
        enterToday("小明")
        // The !! fails the test when no Activity was started after the tap.
        val live = AppDriver.nextStarted()!!
        assertEquals(GslRouterActivity::class.java.name, live.component!!.className)
        val params = live.getSerializableExtra(GsLiveManager.LIVEPARAMS) as LiveParams
        // The expected room id, built on the class code C5-3-1.
        assertEquals("C5-3-1-3", params.liveId)
        assertEquals("小明", params.userName)
        // the live stack was started on the app's server setting
        assertSame(RuntimeEnvironment.getApplication(), GslSDK.INSTANCE.application)
        assertEquals(Variables.serverHost, Config.baseHost)
        assertEquals(Variables.serverHost, GslLiveManager.getInstance().host)
        assertEquals(Variables.serverHost.replace("http://", "ws://") + "/signal", GslLiveManager.getInstance().signalUrl)
    }

    @Test
    fun aMissingFieldIsToldAndNoRoomOpens() {
        // a student without a name gives a room without its user name
        enterToday("")
        // With an empty name, entering stops at the "直播数据异常" toast.
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast() == "直播数据异常" })
        // With 500 passed, a null result means no Activity was started.
        assertNull(AppDriver.nextStarted(500))
    }
}
