/*
 * Checks how the student is chosen when one phone has several students. The first test signs in by
 * SMS to a phone with two students and picks the second row of the list screen. The second test
 * skips sign-in by writing Variables directly, then switches students from the settings screen.
 * Both tests expect the /main/main route and the second student's code in Variables.gsStudentInfo.
 */
package com.soldador.user.ui.login

import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Variables
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.StandIn
import com.soldador.testsupport.signInBySms
import com.soldador.user.R
import com.soldador.user.ui.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Choosing the student after signing in to an account with several, and switching later. */
@RunWith(RobolectricTestRunner::class)
class StudentChoiceTest {
    @get:Rule
    val backend = StandIn(debugSms = true)

    @Test
    fun anAccountWithTwoStudentsAsksWhichOne() {
        backend.store().addStudent("13800000011", "大宝", 6)
        // Both students share the phone, so signing in reaches an account with two students.
        val second = backend.store().addStudent("13800000011", "二宝", 3)
        signInBySms(second.phone)

        val list = AppDriver.follow(AppDriver.nextStarted()!!) as UserListActivity
        val rows = list.findViewById<ListView>(R.id.rcv_list)
        // Row 1 is the second student added, as the assertion on second.code expects.
        rows.getChildAt(1).findViewById<android.view.View>(R.id.item_con).performClick()
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        assertEquals(second.code, Variables.gsStudentInfo!!.code)
    }

    @Test
    fun settingsSwitchToTheOtherStudent() {
        val first = backend.store().addStudent("13800000012", "大宝", 6)
        val second = backend.store().addStudent("13800000012", "二宝", 3)
        // Builds the signed-in state that the settings screen works from: the first student as
        // current, and both students in the JSON string and in the list.
        val all = listOf(first, second).map { s -> GSStudentInfo().apply { code = s.code; loginToken = s.loginToken; name = s.name; infoCompleted = "true" } }
        Variables.gsStudentInfo = all[0]
        Variables.userListString = JSON.toJSONString(all)
        Variables.userInfoList = ArrayList(all)
        val settings = AppDriver.start(SettingActivity::class.java)
        settings.findViewById<android.view.View>(R.id.change_user_linear).performClick()
        val swap = AppDriver.follow(AppDriver.nextStarted()!!) as UserListSwapActivity
        val rows = swap.findViewById<RecyclerView>(R.id.rcv_list)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.item_con).performClick()
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        assertEquals(second.code, Variables.gsStudentInfo!!.code)
        // The login token must match the store's token, not just the code.
        assertEquals(backend.store().student(second.code).loginToken, Variables.gsStudentInfo!!.loginToken)
    }
}
