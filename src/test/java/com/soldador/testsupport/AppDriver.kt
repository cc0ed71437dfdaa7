package com.soldador.testsupport

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream

/** Drives the app as a user would: starts screens, lets the main looper and the network run, follows navigation. */
object AppDriver {

    /**
     * Runs the main looper, its clock going with real time, until the condition holds (network answers
     * arrive on other threads, delayed work comes due).
     */
    fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** Lets delayed work of the given length run (postDelayed, count-downs). */
    fun elapse(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms))

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Waits for the next activity the app asks to start, and takes it; null when none comes. */
    fun nextStarted(timeoutMs: Long = 3_000): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return if (waitUntil(timeoutMs) { app.peekNextStartedActivity() != null }) app.nextStartedActivity else null
    }

    /** Starts the activity an intent names (or, for a link, the one that declares it), the way the system would. */
    fun follow(intent: Intent): Activity {
        val name = intent.component?.className ?: intent.resolveActivity(RuntimeEnvironment.getApplication().packageManager)!!.className
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        return start(cls, intent)
    }

    /**
     * Whether the app asked ARouter for a path: one that has no screen yet (ARouter logs it, see
     * TestJionApplication), or one whose screen is the next to start.
     */
    fun routeAsked(path: String): Boolean {
        if (org.robolectric.shadows.ShadowLog.getLogs().any { it.msg?.contains("path [$path]") == true }) return true
        val screen = runCatching {
            ARouter.getInstance().build(path).also { LogisticsCenter.completion(it) }.destination
        }.getOrNull() ?: return false
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className == screen.name
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Waits for a shown dialog that holds the view with this id (not the progress dialog of a request). */
    fun dialogWith(id: Int): Dialog? {
        waitUntil { latestDialog()?.findViewById<View>(id) != null }
        return latestDialog()?.takeIf { it.findViewById<View>(id) != null }
    }

    /** The texts shown in a view tree, in order. */
    fun texts(root: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Draws a view tree into target/screenshots/<name>.png. */
    fun screenshot(root: View, name: String): File {
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File(System.getProperty("screenshot.dir", "target/screenshots"), "$name.png")
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
