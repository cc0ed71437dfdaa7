package com.soldador.user.ui.login

import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.server.StandInServer
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.user.R
import com.soldador.user.ui.setting.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Choosing the student after signing in to an account with several (USR-07), and switching later (USR-11). */
@RunWith(RobolectricTestRunner::class)
class StudentChoiceTest {
    private lateinit var backend: StandInServer

    @Before
    fun setUp() {
        backend = Backend.start()
        Constants.IsDebug = true // the debug path shows the SMS code in a toast
    }

    @After
    fun tearDown() {
        Constants.IsDebug = false
        backend.stop()
    }

    @Test
    fun anAccountWithTwoStudentsAsksWhichOne() {
        backend.store().addStudent("13800000011", "大宝", 6)
        val second = backend.store().addStudent("13800000011", "二宝", 3)
        val sms = AppDriver.start(LoginActivityIC::class.java)
        sms.findViewById<EditText>(R.id.et_login_phone).setText(second.phone)
        sms.findViewById<android.view.View>(R.id.tv_login_code).performClick()
        assertTrue(AppDriver.waitUntil { ShadowToast.getTextOfLatestToast()?.matches(Regex("\\d{6}")) == true })
        sms.findViewById<EditText>(R.id.et_login_ic).setText(ShadowToast.getTextOfLatestToast())
        sms.findViewById<CheckBox>(R.id.shopping_pay_cb).isChecked = true
        sms.findViewById<android.view.View>(R.id.btn_login_login).performClick()

        val list = AppDriver.follow(AppDriver.nextStarted()!!) as UserListActivity
        val rows = list.findViewById<ListView>(R.id.rcv_list)
        rows.getChildAt(1).findViewById<android.view.View>(R.id.item_con).performClick()
        assertTrue(AppDriver.waitUntil { AppDriver.routeAsked("/main/main") })
        assertEquals(second.code, Variables.gsStudentInfo!!.code)
    }

    @Test
    fun settingsSwitchToTheOtherStudent() {
        val first = backend.store().addStudent("13800000012", "大宝", 6)
        val second = backend.store().addStudent("13800000012", "二宝", 3)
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
        assertEquals(backend.store().student(second.code).loginToken, Variables.gsStudentInfo!!.loginToken)
    }
}
