/*
 * Shows an overdue-homework screen whose message includes the "deadline" intent extra. When the
 * button is tapped, it copies the course, lesson and user ids into LCSpConfig and opens
 * QuestionsActivity. If isOverTime is false for LocalAnswerModel's unique key, the local answer
 * cache is first cleared on an IO coroutine and the flag is then set, so later visits skip
 * clearing. Both paths end in gotoHomework (the clearing path only if the screen is still alive),
 * which closes the loading dialog and finishes this screen.
 */
package com.soldador.largeclasshomework.ui.overtime

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.R
import com.soldador.largeclasshomework.mvp.model.helper.LocalAnswerModel
import com.soldador.largeclasshomework.mvp.presenter.TemplatePresenter
import com.soldador.largeclasshomework.ui.LcBaseActivity
import com.soldador.largeclasshomework.ui.questions.QuestionsActivity
import com.gsbaselib.utils.title.TitleBar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OverTimeActivity:LcBaseActivity<TemplatePresenter>(),View.OnClickListener {

    private var clearJob: Job? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.largeclasshomework_activity_over_time
    }

    override fun initData(savedInstanceState: Bundle?) {
        initListener()
        prepareData()
    }

    private fun initListener() {
        findViewById<TitleBar>(R.id.title_bar).setLeftListener(this)
        findViewById<TextView>(R.id.btn_over_time).setOnClickListener(this)
    }

    private fun prepareData(){
        // A missing deadline extra becomes an empty string, so the message is just the two
        // resource texts joined.
        val deadline = intent.getStringExtra("deadline")?: ""
        val str = resources.getString(R.string.largeclasshomework_btn_over_time_text1)+deadline+
                resources.getString(R.string.largeclasshomework_btn_over_time_text2)
        findViewById<TextView>(R.id.tv_over_time_text1).text=str
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when(v?.id){
            // Taps from the TitleBar's left listener set in initListener arrive here with this id.
            R.id.llTitleLeft->exitPage()
            R.id.btn_over_time->toDoHomework()
        }
    }

    private fun exitPage() {
        finish()
    }

    override fun onDestroy() {
        clearJob?.cancel()
        clearJob = null
        super.onDestroy()
    }

    private fun toDoHomework(){
        showLoadingProgressDialog()
        val courseId = intent.getStringExtra("courseId")?: ""
        val diyLessonId = intent.getStringExtra("diyLessonId")?: ""
        val userId = intent.getStringExtra("userId")?: ""
        // The ids are stored before the isOverTime check, and gotoHomework later reads paperId
        // from the same config.
        LCSpConfig.courseId=courseId
        LCSpConfig.DIYLessonId=diyLessonId
        LCSpConfig.gsId=userId
        if(LCSpConfig.isOverTime(LocalAnswerModel.generateUniqueKey())) gotoHomework(courseId, diyLessonId, userId)
        else{
            // Clearing runs off the main thread; navigation and setting the flag happen on Main
            // only after clearCache returns.
            clearJob = GlobalScope.launch(Dispatchers.IO){
                LocalAnswerModel.clearCache()
                launch(Dispatchers.Main){
                    gotoHomework(courseId, diyLessonId, userId)
                    LCSpConfig.setIsOverTime(LocalAnswerModel.generateUniqueKey(),true)
                }
            }
        }
    }
    fun gotoHomework(courseId:String, diyLessonId:String, userId:String) {
        dismissLoadingProgressDialog()
        val questionIntent = Intent(this, QuestionsActivity::class.java).apply {
            putExtra("courseId", courseId)
            putExtra("diyLessonId", diyLessonId)
            putExtra("paperId", LCSpConfig.paperId)
            putExtra("userId", userId)
        }
        startActivity(questionIntent)
        exitPage()
    }
}
