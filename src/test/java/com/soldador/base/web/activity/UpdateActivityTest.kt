/*
 * Checks the app's version check against the minimum version set in the backend store, and checks
 * the eye-mode switch in settings. Each test first signs in a fresh student. The update tests
 * start MainActivity, whose startup version request decides whether UpdateActivity is started. The
 * outcome is read from the application's queue of started activities. The eye-mode test allows
 * overlays, toggles the switch, and inspects the view that EyeModelUtils holds.
 */
package com.soldador.base.web.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.soldador.base.utils.EyeModelUtils
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.soldador.user.R
import com.soldador.user.ui.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/** The version check on the main screen and the eye mode of the settings. */
@RunWith(RobolectricTestRunner::class)
class UpdateActivityTest {
    @get:Rule
    val backend = StandIn()

    @Before
    fun signIn() {
        Backend.signedIn(backend.store().addStudent("13800000003", "小明", 5))
    }

    @Test
    fun aVersionBelowTheServersMinimumOpensTheUpdatePage() {
        // Sets a minimum above the app's own version, so the startup check has to open the update
        // page.
        backend.store().minVersion = "1.2"
        AppDriver.start(MainActivity::class.java)
        // Polls because the version request completes asynchronously; nextStartedActivity removes
        // each intent it returns, so the loop keeps draining starts until UpdateActivity turns up.
        assertTrue(AppDriver.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == UpdateActivity::class.java.name })
    }

    @Test
    fun theSettingsVersionRowOpensTheUpdatePageTheServerRequires() {
        backend.store().minVersion = "1.2"
        AppDriver.start(MainActivity::class.java)
        assertTrue(AppDriver.waitUntil { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className == UpdateActivity::class.java.name })
        val settings = AppDriver.start(SettingActivity::class.java)
        // the version row carries the "New" point
        val drawn = mutableListOf<String>()
        // The row draws onto a canvas whose drawText is overridden to collect every string, so the
        // badge text can be found without knowing which child view draws it.
        settings.findViewById<View>(R.id.version_code_tv).draw(object : Canvas(Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { drawn += text }
        })
        assertTrue(drawn.contains("New"))
        // This row opens UpdateActivity because the earlier startup check, with minimum 1.2, found
        // the version too low.
        settings.findViewById<View>(R.id.about_gs_linear).performClick()
        assertEquals(UpdateActivity::class.java.name, AppDriver.nextStarted()?.component?.className)
    }

    @Test
    fun theAppAtTheMinimumOpensNoUpdatePage() {
        backend.store().minVersion = "1.0"
        AppDriver.start(MainActivity::class.java)
        // There is no UpdateActivity to wait for here, so the test waits for the version request
        // itself.
        assertTrue(AppDriver.waitUntil { backend.recorded().any { it.path.contains("VersionInfo") } })
        // Leaves time for any activity start the response might trigger.
        AppDriver.elapse(500)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every started intent and fails on any UpdateActivity; peek leaves the queue as it
        // is, while nextStartedActivity removes one entry.
        while (app.peekNextStartedActivity() != null) assertTrue(app.nextStartedActivity.component?.className != UpdateActivity::class.java.name)
    }

    @Test
    fun theEyeModeSwitchLaysATintOverTheScreen() {
        // Reports overlay drawing as allowed, which is the condition under which the tint view is
        // expected to be attached.
        ShadowSettings.setCanDrawOverlays(true)
        val settings = AppDriver.start(SettingActivity::class.java)
        settings.findViewById<View>(R.id.iv_eyeModel_control).performClick()
        assertTrue(settings.findViewById<View>(R.id.iv_eyeModel_control).isSelected)
        // Gives the tint view time to attach, since that can happen after the click rather than
        // during it.
        AppDriver.elapse(50)
        assertTrue(EyeModelUtils.view!!.isAttachedToWindow)
        settings.findViewById<View>(R.id.iv_eyeModel_control).performClick()
        // The second click turns the mode off; the tint view stays but its colour becomes 0, which
        // is fully transparent.
        assertEquals(0, (EyeModelUtils.view!!.background as android.graphics.drawable.ColorDrawable).color)
    }
}
