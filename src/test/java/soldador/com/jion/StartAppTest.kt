package soldador.com.jion

import com.soldador.testsupport.AppDriver
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.global.Constants
import com.soldador.testsupport.Backend
import com.soldador.testsupport.askSmsCode
import com.soldador.testsupport.submitSmsCode
import com.soldador.user.ui.login.LoginActivityIC
import com.soldador.user.ui.login.PerfectGradeActivity
import com.soldador.user.ui.login.PerfectInformationActivity
import com.soldador.user.R
import com.soldador.user.ui.SplashingActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): starts the backend stand-in, launches the app from its Application and
 * launcher as a first launch, follows where it goes, prints the text of the screen it reaches and saves
 * a screenshot (target/screenshots/start.png). -Dstart.agree=true agrees to the privacy consent first;
 * -Dstart.phone=NUMBER then signs in by SMS with that phone (the stand-in's code, shown as debug builds
 * show it) and, for a new phone, completes the profile (name 新同学, 一年级, the gender the sheet offers) to reach the main screen.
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
            val phone = System.getProperty("start.phone")
            if (!phone.isNullOrEmpty() && activity is LoginActivityIC) {
                Constants.IsDebug = true
                activity.submitSmsCode(activity.askSmsCode(phone), R.id.btn_login_login)
                while (true) activity = AppDriver.follow(AppDriver.nextStarted(10_000) ?: break)
                if (activity is PerfectInformationActivity) activity = completeProfile(activity)
            }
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

    /** Fills the profile of a new student (a name and 一年级) and follows on. */
    private fun completeProfile(info: PerfectInformationActivity): android.app.Activity {
        info.findViewById<EditText>(R.id.et_name).setText("新同学")
        info.findViewById<android.view.View>(R.id.choose_grade).performClick()
        val pick = AppDriver.nextStarted()!!
        val grades = AppDriver.follow(pick) as PerfectGradeActivity
        val rows = grades.findViewById<RecyclerView>(R.id.rc_grade)
        rows.scrollToPosition(5)
        AppDriver.elapse(10)
        rows.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        shadowOf(info).receiveResult(pick, shadowOf(grades).resultCode, shadowOf(grades).resultIntent)
        info.findViewById<android.view.View>(R.id.tv_gender).performClick()
        AppDriver.latestDialog()!!.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        info.findViewById<android.view.View>(R.id.btn_complete).performClick()
        var activity: android.app.Activity = info
        while (true) activity = AppDriver.follow(AppDriver.nextStarted(10_000) ?: break)
        return activity
    }
}
