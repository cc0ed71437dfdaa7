package com.soldador.user.ui

import android.content.Context
import android.os.Looper
import android.view.View
import com.alibaba.fastjson.JSON
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Variables
import com.soldador.server.Store
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.soldador.user.R
import com.soldador.user.ui.login.LoginActivityIC
import com.soldador.user.ui.login.LoginVideoActivity
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Tests the splash screen's start-up paths against a fresh backend, reading and writing the app's
 * "GsEdu_userInfo" preferences directly. On a first launch it checks the privacy consent dialog:
 * refusing shows a bottom sheet, and both entering from that sheet and agreeing lead to SMS
 * sign-in. With a stored student, the age of the stored token decides the path. A fresh token
 * reloads the profile and asks for /main/main without a refresh, a stale one is refreshed first,
 * and a refused refresh clears the token and goes to sign-in. One test also checks that a launch
 * campaign's picture is saved on one launch and shown on the next.
 */
@RunWith(RobolectricTestRunner::class)
class SplashingActivityTest {
    @get:Rule
    val backend = StandIn()

    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("GsEdu_userInfo", Context.MODE_PRIVATE)

    /**
     * Recorded paths start with a slash; for example, asked("Auth/RefreshToken") matches any
     * request whose path begins "/Auth/RefreshToken".
     */
    private fun asked(path: String) = backend.recorded().any { it.path.startsWith("/$path") }

    @Test
    fun firstLaunchAsksForConsentAndRefusalShowsTheBottomSheet() {
        AppDriver.start(SplashingActivity::class.java)
        // With no "privacy1" stored yet, the consent dialog is the latest dialog showing right
        // after start.
        val consent = AppDriver.latestDialog()
        assertNotNull("privacy consent shown", consent)
        consent!!.findViewById<View>(R.id.cancel_btn).performClick()
        // Runs pending main-thread work so the sheet is showing before it is read as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = AppDriver.latestDialog()
        assertTrue("bottom sheet after refusing", sheet is BottomSheetDialog)
        assertNotNull(sheet!!.findViewById<View>(R.id.tv_enter))
    }

    @Test
    fun enteringFromTheBottomSheetClosesItAndLeadsToSignIn() {
        AppDriver.start(SplashingActivity::class.java)
        AppDriver.latestDialog()!!.findViewById<View>(R.id.cancel_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = AppDriver.latestDialog()!!
        sheet.findViewById<View>(R.id.tv_enter).performClick()
        assertFalse(sheet.isShowing)
        assertEquals(LoginActivityIC::class.java.name, AppDriver.nextStarted(5_000)?.component?.className)
    }

    @Test
    fun agreeingOnAFirstLaunchLeadsToSignIn() {
        AppDriver.start(SplashingActivity::class.java)
        AppDriver.latestDialog()!!.findViewById<View>(R.id.complete_btn).performClick()
        // Agreeing stores "agree" under "privacy1"; storedStudent writes the same value so later
        // launches skip the dialog.
        assertEquals("agree", prefs().getString("privacy1", ""))
        assertEquals(LoginActivityIC::class.java.name, AppDriver.nextStarted(5_000)?.component?.className)
    }

    /** A student signed in on an earlier launch whose passport tokens were stored tokenAgeMs ago. */
    private fun storedStudent(tokenAgeMs: Long, pToken: String? = null): Store.Student {
        val student = backend.store().addStudent("13800000002", "小红", 4)
        // The account supplies the passport token and refresh token written into the preferences
        // below.
        val account = backend.store().signInAccount(student.phone)
        // The cached name differs from the backend's, so a test can tell whether the profile was
        // reloaded.
        val cached = GSStudentInfo().apply { code = student.code; loginToken = student.loginToken; name = "旧名字" }
        // TokenTime is set tokenAgeMs in the past; a given pToken replaces the account's real
        // token.
        prefs().edit().putString("privacy1", "agree").putString("data", JSON.toJSONString(cached))
            .putLong("TokenTime", System.currentTimeMillis() - tokenAgeMs)
            .putString("PTOKEN", pToken ?: account.pToken).putString("PREFRESHTOKEN", account.pRefreshToken).commit()
        return student
    }

    @Test
    fun aFreshTokenReloadsTheProfileAndOpensTheMainScreen() {
        storedStudent(tokenAgeMs = 60_000)
        AppDriver.start(SplashingActivity::class.java)
        // routeAsked covers both a route ARouter could not find and logged, and one whose screen
        // is next to start.
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        assertTrue(asked("api/V3/Student/userInfo"))
        assertTrue(!asked("Auth/RefreshToken"))
        // The name is back to the backend's, which shows the userInfo answer replaced the cached
        // profile.
        assertEquals("小红", Variables.gsStudentInfo!!.name)
    }

    @Test
    fun aLaunchCampaignsPictureIsFetchedAndShownOnTheNextLaunch() {
        storedStudent(tokenAgeMs = 60_000)
        val now = System.currentTimeMillis()
        // The campaign runs from an hour ago to an hour ahead, and its image is served from the
        // backend's own URL.
        backend.store().launchAd = mapOf<String, Any>("id" to "7", "image" to backend.server.url() + "img/launch.png",
            "linkUrl" to "", "beginOn" to now - 3600_000, "endOn" to now + 3600_000, "isSharable" to false)
        // the device has room for the picture
        val adDir = java.io.File(RuntimeEnvironment.getApplication().externalCacheDir, "adv")
        org.robolectric.shadows.ShadowStatFs.registerStats(adDir, 1000, 1000, 1000)
        AppDriver.start(SplashingActivity::class.java)
        // The saved picture's path lands in "advPath", which may happen after the main route is
        // asked for.
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") && prefs().getString("advPath", "") != "" })
        // Takes the first launch's start off the queue so the second launch's nextStarted sees
        // only its own.
        AppDriver.nextStarted()

        AppDriver.start(SplashingActivity::class.java)
        val ad = AppDriver.follow(AppDriver.nextStarted(5_000)!!)
        assertEquals(LoginVideoActivity::class.java, ad.javaClass)
        assertTrue(AppDriver.waitUntil { ad.findViewById<ImageView>(R.id.iv_loading).drawable != null })
    }

    @Test
    fun aStaleTokenIsRefreshedFirst() {
        // Two hours old, against one minute in the fresh-token test.
        storedStudent(tokenAgeMs = 2 * 3600_000L)
        val old = prefs().getString("PTOKEN", "")
        AppDriver.start(SplashingActivity::class.java)
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        assertTrue(asked("Auth/RefreshToken"))
        // The refresh must have stored a new PTOKEN.
        assertNotEquals(old, prefs().getString("PTOKEN", ""))
    }

    @Test
    fun aRefusedRefreshSendsTheUserToSignIn() {
        storedStudent(tokenAgeMs = 2 * 3600_000L, pToken = "revoked")
        AppDriver.start(SplashingActivity::class.java)
        assertEquals(LoginActivityIC::class.java.name, AppDriver.nextStarted(5_000)?.component?.className)
        // The default "x" makes the check pass only when PTOKEN was stored as empty, not when the
        // key is missing.
        assertEquals("", prefs().getString("PTOKEN", "x"))
    }
}
