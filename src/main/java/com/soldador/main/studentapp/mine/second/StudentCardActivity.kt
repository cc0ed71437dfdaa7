/*
 * The verified student card (/main/studentCard, the Mine tab's item once the card is verified):
 * the student's name, school and grade, and the card number the route passes as "stuID".
 */
package com.soldador.main.studentapp.mine.second

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.main.R

/**
 * 学生证
 */
@Route(path = "/main/studentCard")
class StudentCardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_card)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_text).text = "学生证"
        findViewById<ImageView>(R.id.iv_title_left).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { finish() }
        val info = Variables.gsStudentInfo
        findViewById<TextView>(R.id.name_tv).text = info?.name
        findViewById<TextView>(R.id.school_tv).text = info?.schoolName
        findViewById<TextView>(R.id.grade_tv).text = info?.gradeName
        findViewById<TextView>(R.id.card_code_tv).text = intent.getStringExtra("stuID") ?: info?.schoolCardNo
    }
}
