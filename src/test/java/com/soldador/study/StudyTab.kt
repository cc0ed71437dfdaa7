package com.soldador.study

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.server.Store
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import org.junit.Assert.assertTrue

/** A signed-in student who bought a class, on the Study tab; the screens the tab opens. */
object StudyTab {
    fun studentWithClass(backend: StandIn, classCode: String): Store.Student {
        val student = backend.store().addStudent("13800000140", "小学", 5)
        Backend.signedIn(student)
        val shop = backend.store().shop
        shop.pay(shop.placeOrder(student.code, listOf(shop.klass(classCode))), "微信支付")
        return student
    }

    /** Opens the Study tab and waits for the student's class list. */
    fun open(): View {
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_study).performClick()
        assertTrue(AppDriver.waitUntil {
            main.findViewById<RecyclerView>(R.id.rv_courseList)?.let { it.visibility == View.VISIBLE && it.childCount > 0 } == true
        })
        return main.window.decorView
    }

    /** A student with the class, on its lessons (the tab's class list's first row). */
    fun lessonsOf(backend: StandIn, classCode: String): com.soldador.study.ui.coursedetails.CourseDetailsActivity {
        studentWithClass(backend, classCode)
        return tap(open().findViewById<RecyclerView>(R.id.rv_courseList).getChildAt(0)) as com.soldador.study.ui.coursedetails.CourseDetailsActivity
    }

    /** Taps a view of the tab and starts the screen the app asks for. */
    fun tap(view: View): Activity {
        view.performClick()
        return AppDriver.follow(AppDriver.nextStarted()!!)
    }

    /** Taps the row (the parent) of the first text view that shows the text. */
    fun tapText(root: View, text: String) {
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        assertTrue(AppDriver.waitUntil { find(root) != null })
        (find(root)!!.parent as View).performClick()
    }

    /** The first row of a list whose texts hold the text. */
    fun row(list: RecyclerView, text: String): View? {
        AppDriver.waitUntil { (0 until list.childCount).any { i -> AppDriver.texts(list.getChildAt(i)).any { it.contains(text) } } }
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { v -> AppDriver.texts(v).any { it.contains(text) } }
    }
}
