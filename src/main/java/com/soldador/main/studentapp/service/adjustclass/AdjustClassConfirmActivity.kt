/*
 * Shows the details of one pending lesson move and submits it when the student confirms.
 * `initData` reads the card code, lesson number and destination class from the intent extras and
 * GETs the confirmation data. The parsed `GSAdjustLogsItems` is rendered on the UI thread and kept
 * in `item`. The confirm button then POSTs values taken from `item`, not from the extras. A result
 * type of "0" opens the success screen.
 */
package com.soldador.main.studentapp.service.adjustclass

import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.soldador.base.entity.GSAdjustLogsItems
import com.soldador.base.entity.GSAdjustLogsPar
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccess
import com.soldador.base.mvp.GSBaseOrdinaryActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.StatusBarUtil
import com.soldador.main.R
import com.soldador.main.util.Utils

import kotlinx.android.synthetic.main.activity_adjust_class_confirm.*

import okhttp3.Call
import okhttp3.Response

//确认调课
class AdjustClassConfirmActivity : GSBaseOrdinaryActivity() {
    /**
     * Stays null until the confirmation response is rendered; `requestAdjust` reads every field
     * from it, so a confirm tap before that reloads the data instead of sending.
     */
    var item: GSAdjustLogsItems? = null

    /**
     * Intent extras; a missing one becomes an empty string and is still sent.
     */
    var cardCode = ""
    var lessonNo = ""
    var destClassCode = ""

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_adjust_class_confirm
    }

    override fun initView() {
        iv_title_left.setOnClickListener { finish() }
        tv_confirm.setOnClickListener {
            // Repeated taps on the confirm button are filtered by view id before the request is
            // sent.
            if (ClickUtils.isNotRepeatClick(R.id.tv_confirm)) {
                Utils.sendBP("确认调课", null)
                requestAdjust()
            }
        }
        initData()
    }

    private fun initData() {
        tv_title_text.text = "确认调课"
        cardCode = intent.getStringExtra("cardCode") ?: ""
        lessonNo = intent.getStringExtra("lessonNo") ?: ""
        destClassCode = intent.getStringExtra("destClassCode") ?: ""
        requestConfirmInfo()
    }

    private fun requestConfirmInfo() {
        val prames: MutableMap<String, String> = HashMap()
        prames["cardCode"] = cardCode
        prames["lessonNo"] = lessonNo
        prames["destClassCode"] = destClassCode
        // Uses `Constants.GSNewHttpString` as the base and a raw callback; `onFailed` is empty, so
        // a failed request leaves the page unfilled.
        GSOkHttpUtil.requestGET(Constants.GSNewHttpString + "api/V4/AdjustLesson/AdjustConfirmation",prames,object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                // The body is read and parsed on the callback's thread; only the view update below
                // switches to the UI thread.
                val httpData = response.body!!.string()
                dealConfirmData(httpData)
            }
            override fun onFailed() {
            }
        })
    }

    private fun dealConfirmData(httpData: String?) {
        try {
            val details = GSRemoteDataUtil.parse(httpData, GSAdjustLogsItems::class.java)
            if (details != null) {
                deployContentView(details.gsData!!)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun deployContentView(data: GSAdjustLogsItems) {
        // Needed because this runs from the network callback, where views must not be touched.
        runOnUiThread {
            item = data
            Utils.setClassTag(tv_name, item?.semester, item?.wayOfTeaching, item?.name)
            tv2.text = "调整课次：第${item?.lessonNo}讲"
            if (!TextUtils.isEmpty(item?.topic)) {
                // The topic is shown only when it is non-empty and not the literal text "null";
                // either case hides it.
                if ("null" != item?.topic) {
                    topic_tv.visibility = View.VISIBLE
                    topic_tv.text = item?.topic
                } else {
                    topic_tv.visibility = View.GONE
                }
            } else {
                topic_tv.visibility = View.GONE
            }

            // The "in" and "out" rows both format time using the class name, and format the area
            // name through `ClassNatureUtil`.
            tv_class_time_in.text = ClassNatureUtil.getClassTime(item?.name ?: "",item?.adjustIn?.time)
            tv_address_in.text = ClassNatureUtil.changeAddress(item?.adjustIn?.areaName)

            tv_class_time_out.text = ClassNatureUtil.getClassTime(item?.name ?: "",item?.adjustOut?.time)
            tv_address_out.text = ClassNatureUtil.changeAddress(item?.adjustOut?.areaName)
        }
    }

    // 请求调课
    private fun requestAdjust() {
        if (item == null) {
            requestConfirmInfo()
            return
        }
        val map: MutableMap<String, Any?> = HashMap()
        // Keys are capitalised for this endpoint. Source and destination class and lesson come
        // from the loaded `adjustOut` and `adjustIn`.
        map["CardCode"] = item?.cardCode//卡片编号
        map["Channel"] = "6"//调整渠道
        map["DestClassCode"] = item?.adjustIn?.code//调入班级编号
        map["DestLessonNo"] = item?.adjustIn?.lessonNo//调入课次编号
        map["SrcClassCode"] = item?.adjustOut?.code//调出班级编号
        map["SrcLessonNo"] = item?.adjustOut?.lessonNo//调出课次编号
        map["StudentCode"] = Variables.gsStudentInfo?.code//学生编号
        @Suppress("UNCHECKED_CAST") GSOkHttpUtil.requestPOST(true,this.appendServerUrl("api/V3/AdjustLesson/Adjust"), map as Map<String, Any>, requestSuccess { httpData ->
            parseAdjustResult(httpData)
        })
    }

    private fun parseAdjustResult(httpData: String?) {
        try {
            val result = GSRemoteDataUtil.parse(httpData, GSAdjustLogsPar::class.java) ?: return
            // Only result type "0" navigates; any other result gives no visible response.
            if ("0" == result.resultType) {//调课成功
                jumpAdjustSuccessPage()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun jumpAdjustSuccessPage() {
        runOnUiThread {
            // The success screen is started on top, and this activity is not finished here.
            startActivity(Intent(this, AdjustClassSuccessActivity::class.java))
        }
    }
}
