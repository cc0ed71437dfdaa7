/*
 * Shows the student's enrolled courses as a checkable list and sends up to three of the chosen
 * ones into a Qiyu customer-service chat as product cards. Setup runs from onCreate through
 * initView, which wires the title bar, send button and list adapter, and then through initData,
 * which starts the roster request. The loaded items feed the adapter, and each row's checkbox
 * writes its state back onto the item and updates chooseNum. The send button checks chooseNum
 * before calling send, which builds one message per checked item in webList and then closes the
 * screen.
 */
package com.soldador.main.studentapp.message.qyitem

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSLessonsRecord
import com.soldador.base.entity.GSLessonsRecordItem
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R
import com.soldador.main.studentapp.course.CourseDetailActivity
import com.soldador.main.util.Utils
import com.qiyukf.unicorn.api.ProductDetail
import com.qiyukf.unicorn.api.msg.MessageService

class QYBuyLessonsActivity : BaseActivity() {
    /**
     * Lazy, so the adapter is built on first use in initView, when webList is still the empty
     * initial list.
     */
    val adapter by lazy { createAdapter() }
    //可勾选的课程列表
    var webList = ArrayList<GSLessonsRecordItem>()
    /**
     * Count of checked rows, kept between 0 and 3 by the checkbox listener and read by the send
     * button before send runs.
     */
    var chooseNum: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qybuy_lessons)

        initView()
        initData()
    }

    override fun initView() {
        super.initView()

        initTitle()
        viewClick()
        findViewById<ListView>(R.id.lv_concern).adapter = adapter
    }

    private fun initTitle() {
        findViewById<ImageView>(R.id.iv_title_left).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_text).text = "我的课程"
    }

    private fun viewClick() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { finish() }
        //发送
        findViewById<Button>(R.id.btn_delete).setOnClickListener {
            if (chooseNum < 1)
                showToast("请先选择发送的课程")
            else send()
        }
    }

    private fun createAdapter(): CommonAdapter<GSLessonsRecordItem> {
        return object : CommonAdapter<GSLessonsRecordItem>(context, R.layout.item_service_learning_qy, webList) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSLessonsRecordItem, position: Int) {
                helper.getView<CheckBox>(R.id.cb_follow).run {
                    this.setOnClickListener {
                        // The click listener runs after the box has toggled, so isChecked is
                        // already the new state. A new check is accepted only below three, and
                        // unchecking is always accepted. For example, with 3 chosen, checking a
                        // fourth box fails this test and falls to the else branch.
                        if (chooseNum < 3 || !this.isChecked) {//没有超过
                            item.isChecked = isChecked
                            if (this.isChecked) {
                                chooseNum++
                            } else {
                                chooseNum--
                            }
                            this@QYBuyLessonsActivity.findViewById<TextView>(R.id.tv_choose).text = "已选：$chooseNum/3"
                            this@QYBuyLessonsActivity.findViewById<Button>(R.id.btn_delete_bg).isEnabled = chooseNum > 0
                        } else {//超过了
                            // Reverts the toggle that the click just made, so the item's isChecked
                            // and chooseNum stay unchanged.
                            this.isChecked = false
                            ToastUtil.show(this@QYBuyLessonsActivity.context, "每次最多可发送三个课程")
                        }
                    }
                    // Rows are recycled, so the box is reset from the item on every bind. Setting
                    // isChecked in code does not fire the click listener, so chooseNum is not
                    // touched here.
                    this.isChecked = item.isChecked
                }
                /*课程信息*/
                helper.getView<TagTextView>(R.id.tv_name).apply {
                    Utils.setClassTag(this, item.semester, item.wayOfTeaching, item.className)
                }
                helper.setText(R.id.tv_time, item.classTime)//时间
                helper.setText(R.id.tv_address, ClassNatureUtil.changeAddress(item.areaName))//地点
                helper.setText(R.id.tv_class_code, "编号：${item.classCode}")//编号
                val tvClassRemain = helper.getView<TextView>(R.id.tv_class_remain)
                // Status "0" shows the total lesson count. Every other status shows progress with
                // the taught count highlighted.
                if ("0" == item.status) {
                    tvClassRemain.text = "未开课    共${item.lesson}次"
                    tvClassRemain.setTextColor(Color.parseColor("#6ABD79"))
                } else {
                    tvClassRemain.setTextColor(Color.parseColor("#FF999999"))
                    val text = SpannableString("已讲到${item.hasBeginLesson}/${item.lesson}次课").apply {
                        // 设置字体大小
                        val sizeSpan = AbsoluteSizeSpan(17, true)
                        // The span starts after the three-character prefix and ends before the
                        // slash-plus-total-plus-two-character suffix. For "已讲到5/12次课", the length
                        // is 9 and the end is 9-3-2=4, so the span covers "5".
                        this.setSpan(sizeSpan, 3, this.length - 3 - item.lesson.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        // 设置字体颜色
                        val span = ForegroundColorSpan(Color.parseColor("#6ABD79"))
                        this.setSpan(span, 3, this.length - 3 - item.lesson.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    tvClassRemain.text = text
                }
                // Tapping the row body opens the course detail for this item's cardCode, after an
                // analytics event is sent with the way source recorded.
                helper.setOnClickListener(R.id.constrain_con) {
                    //课程详情
                    val map = HashMap<String, String>()
                    map["way"] = "七鱼客服页"
                    Utils.sendBP("进入已购买课程详情", map)
                    val intent = Intent()
                    intent.setClass(this@QYBuyLessonsActivity.context, CourseDetailActivity::class.java)
                    intent.putExtra(Constants.EXTR_CARD_ID, item.cardCode)
                    intent.putExtra(Constants.EXTR_PAGE_TYPE, "a")
                    startActivity(intent)
                }
            }
        }
    }

    private fun initData() {
        //请求数据
        requestLearningSubject()
    }

    private fun requestLearningSubject() {
        val result = HashMap<String, String?>()
        result["studentCode"] = Variables.gsStudentInfo?.code
        result["status"] = "5"
        // The list is filled only through dealLearningSubject, and a failed request only refreshes
        // the empty-state view.
        requestGet<GSLessonsRecord>("api/V1/Roster/QueryRoster", result, this@QYBuyLessonsActivity, { dealLearningSubject(it) }) { serverError() }
    }

    private fun serverError() {
        // Passes the current row count, so rows already on screen are taken into account when the
        // empty state is decided after a failure.
        EmptyViewUtils.dealNoDataNet(context, findViewById(R.id.con_no_data), adapter.count, null)
    }

    internal fun dealLearningSubject(httpData: GSLessonsRecord?) {
        // A null response becomes an empty list, which hides the bottom bar and leaves the adapter
        // empty.
        webList = httpData?.items ?: ArrayList()

        // The adapter is cleared before refilling, so a repeated load replaces the rows instead of
        // adding to them.
        adapter.clear()
        findViewById<FrameLayout>(R.id.fl_bottom).visibility =  if (webList.size < 1) View.GONE else View.VISIBLE
        adapter.addAll(webList)

        EmptyViewUtils.dealNoDataNet(context, findViewById(R.id.con_no_data), adapter.count, null)
    }

    /**
     * 发送
     */
    fun send() {
        // Sends one product message per checked item, in list order. The checked flags were set on
        // these same item objects by the row checkboxes.
        for (item in webList) {
            if (item.isChecked) {
                val builder = ProductDetail.Builder()
                val info = item.shareInfo
                // Without shareInfo, the card is built with no URL and no picture.
                info?.let {
                    // 商品的访问链接
                    builder.setUrl(info.url)
                    // 商品的图片
                    builder.setPicture(info.icon)
                }
                // 商品标题
                builder.setTitle(item.className)
                // 商品描述
                builder.setDesc(item.classTime)
                // 商品备注信息
                builder.setNote(ClassNatureUtil.changeAddress(item.areaName))
                builder.setShow(1)
                // The branches are tested in order. Because equal taught and total counts are
                // checked before statuses "2" to "6", a status "2" item with equal counts gets the
                // progress text. Unknown statuses get an empty note.
                val status = item.status
                builder.setNote(
                        if ("0" == status) {
                            "未开课"
                        } else if ("1" == status || item.hasBeginLesson == item.lesson) {
                            "已上" + item.hasBeginLesson + " / " + item.lesson + "次课"
                        } else if ("2" == status) {
                            "已结课"
                        } else if ("3" == status) {
                            "已讲" + item.hasBeginLesson + " / " + item.lesson + "次课 - 已转班"
                        } else if ("4" == status) {
                            "已退班"
                        } else if ("6" == status) {
                            "春上已结"
                        } else {
                            ""
                        }
                )
                builder.setShow(1)
                // 发送商品消息
                MessageService.sendProductMessage(builder.build())
            }
        }
        // The screen closes after the loop, so chooseNum and the checked states are not reused.
        finish()
    }
}
