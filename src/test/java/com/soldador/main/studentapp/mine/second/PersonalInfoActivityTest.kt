/*
 * Walks the personal information page opened from the Mine tab of MainActivity. For a grade-5
 * student the page shows the grade; a picked picture then becomes the avatar, and a school is
 * chosen from a list filtered by that grade. Finally the edited name is submitted. Each change is
 * checked on the same Store.Student object the test created, so the screens must update that
 * object in the store.
 */
package com.soldador.main.studentapp.mine.second

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.soldador.main.R
import com.soldador.main.studentapp.main.MainActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.yanzhenjie.album.Album
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The personal information (job 4) from the Mine tab's head: a new avatar, a school of the grade and a name saved. */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoActivityTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun avatarSchoolAndNameAreSaved() {
        val student = backend.store().addStudent("13800000044", "小明", 5)
        Backend.signedIn(student)
        val main = AppDriver.start(MainActivity::class.java)
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        // The user name is waited on because the Mine tab fills it in only after loading.
        assertTrue(AppDriver.waitUntil { main.findViewById<TextView>(R.id.user_name_tv)?.text == "小明" })
        main.findViewById<View>(R.id.login_linear).performClick()
        val page = AppDriver.follow(AppDriver.nextStarted()!!)
        // Grade 5 is shown as 五年级.
        assertEquals("五年级", page.findViewById<TextView>(R.id.grade_tv).text.toString())

        page.findViewById<View>(R.id.avatar_linear).performClick()
        val picture = File.createTempFile("avatar", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        Album.last!!.pick(picture.path)
        // The stored avatar address ends in .png and is named by the student's code, even though a
        // .jpg was picked.
        assertTrue(AppDriver.waitUntil { student.headerImgUrl?.endsWith("img/avatar-${student.code}.png") == true })

        page.findViewById<View>(R.id.school_linear).performClick()
        val asked = AppDriver.nextStarted()!!
        // The school picker is started with the student's grade, passed as a string.
        assertEquals("5", asked.getStringExtra("gradeId"))
        val schools = AppDriver.follow(asked)
        val list = schools.findViewById<ListView>(R.id.lv_content)
        assertTrue(AppDriver.waitUntil { list.adapter.count == 3 })
        // Position 1 is the second of the three schools.
        list.performItemClick(null, 1, 1)
        // The picker's own result code and intent are handed back to the page as its activity
        // result.
        shadowOf(page).receiveResult(asked, shadowOf(schools).resultCode, shadowOf(schools).resultIntent)
        assertEquals("海淀区第2小学", page.findViewById<TextView>(R.id.school_tv).text.toString())

        page.findViewById<EditText>(R.id.student_name_et).setText("小红")
        page.findViewById<View>(R.id.submit_btn).performClick()
        assertTrue(AppDriver.waitUntil { page.isFinishing })
        assertEquals("小红", student.name)
        assertEquals("海淀区第2小学", student.schoolName)
        // The grade is still 5 after submitting.
        assertEquals(5, student.grade)
    }
}
