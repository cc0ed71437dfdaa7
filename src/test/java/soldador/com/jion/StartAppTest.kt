package soldador.com.jion

import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.user.R
import com.soldador.user.ui.SplashingActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the backend stand-in, launches the app from its Application and
 * launcher as a first launch, follows where it goes, prints the text of the screen it reaches and saves
 * a screenshot (target/screenshots/start.png). -Dstart.agree=true agrees to the privacy consent first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest {
    @Test
    fun startTheApp() {
        val backend = Backend.start()
        try {
            var activity: android.app.Activity = AppDriver.start(SplashingActivity::class.java)
            AppDriver.elapse(500)
            if (System.getProperty("start.agree") == "true") {
                AppDriver.latestDialog()!!.findViewById<android.view.View>(R.id.complete_btn).performClick()
            }
            // follow the screens the app opens
            while (true) activity = AppDriver.follow(AppDriver.nextStarted() ?: break)
            val dialog = AppDriver.latestDialog()
            val root = dialog?.window?.decorView ?: activity.window.decorView
            assertNotNull(root)
            println("SCREEN ${activity.javaClass.simpleName}${if (dialog != null) " + dialog" else ""}:")
            AppDriver.texts(root).forEach { println("  $it") }
            println("SCREENSHOT ${AppDriver.screenshot(root, "start").absolutePath}")
        } finally {
            backend.stop()
        }
    }
}
