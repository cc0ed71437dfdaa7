/*
 * Shows the student's followed courses in a list with a checkbox on each row, lets up to three be
 * chosen, and sends each chosen course as a product card through the Unicorn MessageService before
 * closing. The list is fetched again on every onResume. The response replaces webList, resets
 * chooseNum and is handed to the lazily built adapter. chooseNum is shared by the row checkbox
 * listeners, the send button and the bottom counter, while the items' isChecked flags carry the
 * selection to send().
 */
package com.soldador.main.studentapp.message.qyitem

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView

import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSMyFollowCourse
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.TeacherGVAdapter
import com.soldador.main.util.Utils
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.msg.MessageService

import kotlinx.android.synthetic.main.activity_qyfollow_lessons.*

class QYFollowLessonsActivity : BaseActivity() {

    // Holds the latest server result; send() reads the isChecked flags on these same course
    // objects that the row listeners write to.
    var webList = ArrayList<GSMyFollowCourse>()
    // Count of checked rows, kept in step by the checkbox listener and reset to 0 on every reload;
    // the send button refuses to send while it is below 1.
    var chooseNum: Int = 0

    // Built on first access from initView, so it wraps the webList instance that exists at that
    // moment.
    val adapter: CommonAdapter<GSMyFollowCourse> by lazy { createAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qyfollow_lessons)
        initView()

    }

    override fun initView() {
        super.initView()
        viewClick()
        iv_title_left.visibility = View.VISIBLE
        tv_title_text.text = "我的关注"
        lv_concern.adapter = adapter
    }

    private fun viewClick() {
        iv_title_left.setOnClickListener { finish() }
        btn_delete.setOnClickListener {
            if (chooseNum < 1) {
                showToast("请先选择发送的课程")
            } else {
                send()
            }
        }

    }

    private fun createAdapter() = object : CommonAdapter<GSMyFollowCourse>(context, R.layout.item_course_follow_qy, webList) {
        override fun onUpdate(helper: BaseAdapterHelper, item: GSMyFollowCourse, position: Int) {
            val cbFollow = helper.getView(R.id.cb_follow) as CheckBox
            cbFollow.setOnClickListener {
                // at most three courses can be chosen at once
                if (chooseNum >= 3 && cbFollow.isChecked) {
                    // The click has already toggled the box on, so it is turned back off: with
                    // chooseNum at 3, tapping a fourth box leaves the count at 3, while unchecking
                    // one of the three skips this branch and drops the count to 2.
                    cbFollow.isChecked = false
                    ToastUtil.show(this@QYFollowLessonsActivity.context, "每次最多可发送三个课程")
                    return@setOnClickListener
                }
                // Keeping the state on the item lets recycled rows restore it and lets send() find
                // the chosen courses.
                item.isChecked = cbFollow.isChecked
                if (cbFollow.isChecked) {
                    chooseNum += 1
                } else {
                    chooseNum -= 1
                }
                tv_choose.text = "已选：$chooseNum/3"
                btn_delete_bg.isEnabled = chooseNum > 0
            }

            // Set after the listener is attached; setChecked does not fire an OnClickListener, so
            // restoring a recycled row's state leaves chooseNum untouched.
            cbFollow.isChecked = item.isChecked
            // 课程
            Utils.setClassTag(helper.getView(R.id.tv_name) as TagTextView, item.semester, item.wayOfTeaching, item.name)


            ClassNatureUtil.setClassStatus(helper.getView(R.id.tv_tag) as TextView, item.classStatus)


            helper.setText(R.id.tv_class_time, item.classTime)
            helper.setText(R.id.tv_location, ClassNatureUtil.changeAddress(item.areaName))


            val tvPriceDisplay = helper.getView(R.id.tv_price_dis) as TextView
            /**原有*/
            tvPriceDisplay.text = "¥" + java.lang.Math.round(java.lang.Float.parseFloat(item.originalPrice))
            val paint = tvPriceDisplay.paint
            // Draws the original price struck through.
            paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            // Prices are compared after rounding: originalPrice "199.6" and price "199.5" both
            // round to 200, so the original is hidden; it shows only when its rounded value is
            // strictly higher.
            if (java.lang.Math.round(java.lang.Float.parseFloat(item.originalPrice)) <= java.lang.Math.round(java.lang.Float.parseFloat(item.price))) {
                tvPriceDisplay.visibility = View.GONE
            } else {
                tvPriceDisplay.visibility = View.VISIBLE
            }
            helper.setText(R.id.tv_price_real, "" + java.lang.Math.round(java.lang.Float.parseFloat(item.price)))


            val gvTeachers = helper.getView(R.id.gv_teachers) as GridView
            val gvAdapter = TeacherGVAdapter(this@QYFollowLessonsActivity.context)
            // INVISIBLE rather than GONE keeps the grid's layout space when a course has no
            // teachers.
            if (item.teachers == null || item.teachers.size == 0) {
                gvTeachers.visibility = View.INVISIBLE
            } else {
                gvAdapter.updateData(item.teachers)
                gvTeachers.adapter = gvAdapter
                gvTeachers.visibility = View.VISIBLE
            }
        }

    }

    // Reloads each time the screen returns to the foreground, which also starts a fresh selection.
    override fun onResume() {
        super.onResume()
        followedClassList()
    }

    private fun followedClassList() {
        val map = HashMap<String, String?>()
        map["studentCode"] = Variables.gsStudentInfo?.code
        // Success goes to dealFollowedClassListData and failure to serverError; studentCode is
        // null when no student info is loaded.
        requestGet<ArrayList<GSMyFollowCourse>>("api/V5/WebOrder/FollowedClasses", map, this@QYFollowLessonsActivity, { dealFollowedClassListData(it) }, { serverError() })
    }

    private fun serverError() {
        EmptyViewUtils.dealNoDataNet(this, con_no_data as View, adapter.count, null)
    }

    private fun dealFollowedClassListData(httpData: ArrayList<GSMyFollowCourse>?) {
        webList = httpData ?: ArrayList()
        chooseNum = 0
        // The bottom bar with the counter and send button is hidden when there are no courses.
        fl_bottom.visibility = if (webList.size < 1) View.GONE else View.VISIBLE
        btn_delete_bg.isEnabled = false
        adapter.replaceAll(webList)
        EmptyViewUtils.dealNoDataNet(context, con_no_data as View, adapter.count, null)

    }

    //发送
    fun send() {
        // Each checked course becomes its own product message, so up to three messages go out; url
        // and picture are set only when shareInfo exists.
        for (a in webList.indices) {
            val bean = webList[a]
            if (bean.isChecked) {
                var vEntity: ProductDetail.Builder = ProductDetail.Builder()
                val shareInfo = bean.shareInfo
                if (shareInfo != null) {
                    vEntity.setUrl(shareInfo.url)
                    vEntity.setPicture(shareInfo.icon)
                }
                vEntity.setTitle(bean.name)
                // trimIndent drops the blank first and last lines and the indentation, leaving
                // just the classTime text.
                vEntity.setDesc("""
    ${bean.classTime}
    """.trimIndent()) //上课时间
                vEntity.setNote(ClassNatureUtil.changeAddress(bean.areaName))//地址
                vEntity.setShow(1)
                MessageService.sendProductMessage(vEntity.build())

            }
        }
        // Closes the picker once every checked course has been sent.
        finish()
    }
}
