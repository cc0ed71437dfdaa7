/*
 * Shows the detail page of one class-refund request and lets the user withdraw it while it is
 * still pending. onCreate reads the order id, card code and return flag from the Intent, wires the
 * title bar and buttons, then initData fetches the refund detail and hands the parsed object to
 * fillView, which fills the status, time, price, course block, progress list and breakdown rows.
 * The first row of the progress list also sets the page's progress bar and the cancel button, so
 * those only change when the list binds row 0. A successful cancel waits one second and calls
 * initData again, so the whole page is redrawn from fresh server data.
 */
package com.soldador.main.studentapp.mine.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSOrderList
import com.soldador.base.entity.GSQuitOrderDetail
import com.soldador.base.entity.GSResultData
import com.soldador.base.entity.GSShoppingOrder
import com.soldador.base.global.Constants
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccess
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.widget.ListViewForScrollView
import com.soldador.base.ui.widget.QuitClassProgressBarLayout
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.StringUtils
import com.soldador.base.utils.qiyu.QiYvUtil
import com.soldador.main.R
import com.soldador.main.util.Utils

class NewQuitClassDetailActivity: BaseActivity() {
    /**
     * When true, leaving the page by the title arrow or the back key also opens
     * MyOrderListActivity; it defaults to false if the extra is absent.
     */
    private var goMain: Boolean = false
    /**
     * Sent as "orderId" when loading and as "ApplyId" when cancelling, so the same id names both
     * the order and the refund application.
     */
    private var orderId : String = ""
    /**
     * Sent as "cardCode" when loading and as "CardCode" when cancelling.
     */
    private var cardCode : String = ""


    /**
     * A missing extra becomes an empty string instead of null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quit_class_detail_new)
        orderId = intent.getStringExtra(Constants.EXTR_ORDER_ID) ?: ""
        cardCode = intent.getStringExtra(Constants.EXTR_CARD_ID)?:""
        goMain = intent.getBooleanExtra(Constants.GOTO_MAIN, false)
        // An empty id or card code only shows a toast. The page still calls initData with the
        // empty values and relies on fillView's fallback to close itself.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(cardCode)) {
            showToast("数据获取失败请重试")
        }
        initView()
        initData()
    }

    /**
     * The right title icon is made visible and opens the customer-service chat through QiYvUtil.
     */
    override fun initView() {
        super.initView()
        bindViewClick()
        findViewById<TextView>(R.id.tv_title_text).setText("退费详情")
        findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_title_right).setImageResource(R.drawable.icon_advice_title)
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener {
            QiYvUtil.openCustomer(this)
        }

    }

    /**
     * The title arrow uses the same exit path as the back key. The cancel button stays hidden
     * until fillView sees status "0".
     */
    private fun bindViewClick() {
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            go2main()
        }
        findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            cancelPay()
        }
    }

    /** 获取订单数据 */
    private fun initData() {
        // The progress dialog shown here is dismissed at the start of fillView on success, or by
        // the error lambda on failure.
        showProgressDialog()
        val params = HashMap<String, String>()
        params["orderId"] = orderId
        params["cardCode"] = cardCode
        // fillView is called only when GSRemoteDataUtil.parse returns a non-null
        // GSQuitOrderDetail.
        requestGet<GSQuitOrderDetail>("api/V5/WebOrder/RefundOrderDetail",params,success = {
            response ->
            response.let {
                it ->
                fillView(it)
            }
        }){ e -> dismissProgressDialog()}
    }



    /**
     * Each section checks its own data and leaves its views in their layout default when the data
     * is missing. The progress list and the eight breakdown rows depend on the final check below;
     * if it fails, the page shows a toast and closes.
     */
    internal fun fillView(bean: GSQuitOrderDetail?) {
        dismissProgressDialog()
        //退款状态
        when(bean?.status){
            "0"-> findViewById<TextView>(R.id.order_status_tv).setText("提交成功")
            "1"-> findViewById<TextView>(R.id.order_status_tv).setText("提交成功")
            "2"-> findViewById<TextView>(R.id.order_status_tv).setText("退款中")
            "3"-> findViewById<TextView>(R.id.order_status_tv).setText("已退款")
            "4"-> {
                findViewById<TextView>(R.id.order_status_tv).setText("退款失败")
                findViewById<TextView>(R.id.order_tips).visibility = View.VISIBLE
            }
            "5"-> findViewById<TextView>(R.id.order_status_tv).setText("退班关闭")
            "6"-> findViewById<TextView>(R.id.order_status_tv).setText("退班关闭")
            else ->{}

        }

        //订单时间
        val statusTime = bean?.statusTime
        // The length check guarantees the substrings below stay in range. Characters 0–9 are taken
        // as the date, index 10 is dropped, and 11–18 are the time. A 19-character value
        // "yyyy-MM-ddThh:mm:ss" is shown as "yyyy-MM-dd hh:mm:ss".
        if (statusTime != null && statusTime.length > 18){
            val datePart = statusTime.substring(0,10)
            val timePart = statusTime.substring(11,19)
            findViewById<TextView>(R.id.order_time_tv).text = "$datePart $timePart"
        }
        //实付金额
        findViewById<TextView>(R.id.real_price_tv).text = "¥${StringUtils.formatPrice(bean?.amount?:"")}"
        //课程
        val refundedClass = bean?.refundedClass
        // The whole course block is skipped when refundedClass is null.
        refundedClass?.let {
            val course = it
            Utils.setClassTag(findViewById(R.id.name_tv),course.semester,course.wayOfTeaching,course.className)
            // Teacher names are joined with "、" and no leading separator. For names A, B and C the
            // result is "A、B、C".
            if (it.teachers != null && it.teachers.size != 0){
                findViewById<TextView>(R.id.course_teacher_tv).visibility = View.VISIBLE
                var teacherStr = ""
                for (i in 0 until it.teachers.size) {
                    val teacherEntity = it.teachers[i]
                    teacherStr =
                        if (i == 0) teacherStr + teacherEntity.name else teacherStr + "、" + teacherEntity.name
                }
                // The label depends on ClassNatureUtil.isPrecision(className): precision classes
                // use the class_teacher string, and all others use "授课：".
                if (ClassNatureUtil.isPrecision(it.className)) {
                    findViewById<TextView>(R.id.course_teacher_tv).text = "${getString(R.string.class_teacher)}: $teacherStr"

                } else {
                    findViewById<TextView>(R.id.course_teacher_tv).text = "授课：$teacherStr"
                }
            }else {
                findViewById<TextView>(R.id.course_teacher_tv).visibility = View.GONE
            }
            //上课时间
            findViewById<TextView>(R.id.course_time_tv).text = (it.classTime ?: "") + "共" + it.lessonNum + "讲"

            // The address appears only when areaName is non-empty and wayOfTeaching is "0" or "2".
            // Otherwise it keeps its layout visibility.
            if (!TextUtils.isEmpty(it.areaName) && it.wayOfTeaching != null && (it.wayOfTeaching == "0" || it.wayOfTeaching == "2")){
                findViewById<TextView>(R.id.course_address_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.course_address_tv).text = it.areaName
            }
            //退费课次
            if (!TextUtils.isEmpty(it.remainingLesson)){
                findViewById<TextView>(R.id.course_refund_num_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.course_refund_num_tv).text = "退费课次：" +it.remainingLesson
            }
        }
        //进度列表
        val logs = bean?.logs
        // The list and the breakdown rows need a non-null bean, at least one log and a non-empty
        // status. Failing any of these shows a toast and finishes the page.
        if (bean != null && logs !=null && logs.size > 0 && !TextUtils.isEmpty(bean.status)){
            findViewById<ListViewForScrollView>(R.id.progress_lv).visibility = View.VISIBLE
            // The adapter reads bean and logs from this scope, so every row is styled against the
            // status of this response.
            val mProgressAdapter = object : CommonAdapter<GSOrderList>(context,R.layout.item_quit_class_detail_list
            ,logs){
                override fun onUpdate(helper: BaseAdapterHelper,item:GSOrderList,pos:Int) {
                    when{
                        // createdOn is cut the same way as statusTime, and its dashes become
                        // slashes, so "yyyy-MM-dd hh:mm:ss" becomes "yyyy/MM/dd hh:mm:ss". Shorter
                        // or null values leave time_tv untouched.
                        item.createdOn?.length?:0 > 18 ->{
                            val datePart = item.createdOn.substring(0,10)
                            val timePart = item.createdOn.substring(11,19)
                            val timeStr = datePart + " " + timePart
                            helper.setText(R.id.time_tv,timeStr.replace("-","/"))
                        }
                    }

                    // Only row 0 reflects the current status. It also drives the page-level
                    // QuitClassProgressBarLayout and the cancel button, so a status with no
                    // matching branch leaves both unchanged.
                    if (pos == 0){
                        when{
                            // Status "0" is the only case that shows the cancel button. Every
                            // other branch hides it again, which matters after a redraw.
                            bean.status.equals("0")->{ //已提交
                                findViewById<QuitClassProgressBarLayout>(R.id.quit_progress_ll).setStatus(1,true)
                                findViewById<Button>(R.id.cancel_btn).visibility = View.VISIBLE
                                helper.getView<View>(R.id.doing_ll).visibility = View.VISIBLE
                                // With a single log there is no row below, so the connecting line
                                // is hidden but keeps its space.
                                helper.getView<View>(R.id.first_line_doing).visibility = if (logs.size == 1) View.INVISIBLE else View.VISIBLE

                                helper.getView<View>(R.id.done_ll).visibility = View.GONE
                                helper.getView<View>(R.id.failed_ll).visibility = View.GONE
                                helper.setTextColor(R.id.time_tv, Color.parseColor("#989EA6"))
                                helper.setText(R.id.content_tv,item.log)
                                helper.setTextColor(R.id.content_tv,Color.parseColor("#989EA6"))
                            }
                            // Statuses "1", "5" and "6" share the first progress step with "0" but
                            // do not allow cancelling.
                            bean.status.equals("1") || bean.status.equals("5") || bean.status.equals("6") ->{
                                findViewById<QuitClassProgressBarLayout>(R.id.quit_progress_ll).setStatus(1,true)
                                findViewById<Button>(R.id.cancel_btn).visibility = View.GONE
                                helper.getView<View>(R.id.doing_ll).visibility = View.VISIBLE
                                helper.getView<View>(R.id.first_line_doing).visibility = if (logs.size == 1) View.INVISIBLE else View.VISIBLE

                                helper.getView<View>(R.id.done_ll).visibility = View.GONE
                                helper.getView<View>(R.id.failed_ll).visibility = View.GONE
                                helper.setTextColor(R.id.time_tv, Color.parseColor("#989EA6"))
                                helper.setText(R.id.content_tv,item.log)
                                helper.setTextColor(R.id.content_tv,Color.parseColor("#989EA6"))
                            }
                            bean.status.equals("2") ->{ //退款中
                                findViewById<QuitClassProgressBarLayout>(R.id.quit_progress_ll).setStatus(2,true)
                                findViewById<Button>(R.id.cancel_btn).visibility = View.GONE
                                helper.getView<View>(R.id.doing_ll).visibility = View.VISIBLE
                                helper.getView<View>(R.id.first_line_doing).visibility = if (logs.size == 1) View.INVISIBLE else View.VISIBLE

                                helper.getView<View>(R.id.done_ll).visibility = View.GONE
                                helper.getView<View>(R.id.failed_ll).visibility = View.GONE
                                helper.setTextColor(R.id.time_tv, Color.parseColor("#989EA6"))
                                helper.setText(R.id.content_tv,item.log)
                                helper.setTextColor(R.id.content_tv,Color.parseColor("#989EA6"))
                            }
                            // Status "3" moves the bar to step 3 and uses the darker text color
                            // also used by "4".
                            bean.status.equals("3") ->{ //已退款
                                findViewById<QuitClassProgressBarLayout>(R.id.quit_progress_ll).setStatus(3,true)
                                findViewById<Button>(R.id.cancel_btn).visibility = View.GONE
                                helper.getView<View>(R.id.doing_ll).visibility = View.VISIBLE
                                helper.getView<View>(R.id.first_line_doing).visibility = if (logs.size == 1) View.INVISIBLE else View.VISIBLE

                                helper.getView<View>(R.id.done_ll).visibility = View.GONE
                                helper.getView<View>(R.id.failed_ll).visibility = View.GONE
                                helper.setTextColor(R.id.time_tv, Color.parseColor("#616568"))
                                helper.setText(R.id.content_tv,item.log)
                                helper.setTextColor(R.id.content_tv,Color.parseColor("#616568"))
                            }
                            // Status "4" is the only branch that passes false to setStatus. It
                            // swaps the ongoing marker for the failed one and replaces the log
                            // text with a fixed failure message.
                            bean.status.equals("4") ->{ //退款失败
                                findViewById<QuitClassProgressBarLayout>(R.id.quit_progress_ll).setStatus(3,false)
                                findViewById<Button>(R.id.cancel_btn).visibility = View.GONE
                                helper.getView<View>(R.id.doing_ll).visibility = View.GONE
                                helper.getView<View>(R.id.done_ll).visibility = View.GONE
                                helper.getView<View>(R.id.failed_ll).visibility = View.VISIBLE
                                helper.setTextColor(R.id.time_tv, Color.parseColor("#616568"))
                                helper.setText(R.id.content_tv,"退款失败")
                                helper.setTextColor(R.id.content_tv,Color.parseColor("#616568"))

                            }
                        }

                    }else if (pos == logs.size - 1){ //最后一条
                        helper.getView<View>(R.id.doing_ll).visibility = View.GONE
                        helper.getView<View>(R.id.done_ll).visibility = View.VISIBLE
                        helper.getView<View>(R.id.first_line_done).visibility = View.INVISIBLE

                        helper.getView<View>(R.id.failed_ll).visibility = View.GONE
                        helper.setTextColor(R.id.content_tv,Color.parseColor("#989EA6"))
                        helper.setTextColor(R.id.time_tv,Color.parseColor("#989EA6"))
                        helper.setText(R.id.content_tv,item.log)

                    }else{//中间条目
                        helper.getView<View>(R.id.doing_ll).visibility = View.GONE
                        helper.getView<View>(R.id.done_ll).visibility = View.VISIBLE
                        helper.getView<View>(R.id.first_line_done).visibility = View.VISIBLE

                        helper.getView<View>(R.id.failed_ll).visibility = View.GONE
                        helper.setTextColor(R.id.content_tv,Color.parseColor("#989EA6"))
                        helper.setTextColor(R.id.time_tv,Color.parseColor("#989EA6"))
                        helper.setText(R.id.content_tv,item.log)

                    }
                }
            }
            // ListViewForScrollView is used for the list, which sits inside the page's scrolling
            // layout.
            findViewById<ListViewForScrollView>(R.id.progress_lv).adapter =mProgressAdapter
            //退款申请单数据展示
            if (TextUtils.isEmpty(bean?.lesson)){
                findViewById<LinearLayout>(R.id.ll1).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll1).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv1).text = bean?.lesson + "次"
            }
            if (TextUtils.isEmpty(bean?.remainingLesson)){
                findViewById<LinearLayout>(R.id.ll2).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv2).text = bean?.remainingLesson + "次"
            }
            if (TextUtils.isEmpty(bean?.realPayAmount)){
                findViewById<LinearLayout>(R.id.ll3).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll3).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv3).text = "¥${StringUtils.formatPrice(bean?.realPayAmount)}"
            }
            if (TextUtils.isEmpty(bean?.usedAmount)){
                findViewById<LinearLayout>(R.id.ll4).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll4).visibility = View.VISIBLE
                // Used amounts are shown with a leading minus sign, as deductions from the paid
                // amount.
                findViewById<TextView>(R.id.tv4).text = "-¥${StringUtils.formatPrice(bean?.usedAmount)}"
            }
            // Coin rows are also hidden when the formatted value equals "0". This applies to ll5,
            // ll6 and ll8, not to the price rows.
            if (TextUtils.isEmpty(bean?.realPayGold) || StringUtils.formatPrice(bean?.realPayGold!!).equals("0")){
                findViewById<LinearLayout>(R.id.ll5).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll5).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv5).text = "${(StringUtils.formatPrice(bean?.realPayGold!!))}个"
            }
            if (TextUtils.isEmpty(bean?.usedGold) || StringUtils.formatPrice(bean?.usedGold!!).equals("0")){
                findViewById<LinearLayout>(R.id.ll6).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll6).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv6).text = "-${(StringUtils.formatPrice(bean?.usedGold!!))}个"
            }
            if (TextUtils.isEmpty(bean?.amount)){
                findViewById<LinearLayout>(R.id.ll7).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll7).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv7).text = "¥${(StringUtils.formatPrice(bean?.amount!!))}"
            }
            if (TextUtils.isEmpty(bean?.gold) || StringUtils.formatPrice(bean?.gold)!!.equals("0")){
                findViewById<LinearLayout>(R.id.ll8).visibility = View.GONE
            }else{
                findViewById<LinearLayout>(R.id.ll8).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv8).text = "${StringUtils.formatPrice(bean?.gold!!)}个"
            }

        } else {
            // Reached on a null bean, an empty log list or an empty status. The message is shown
            // on the main thread through InMainUtil.
            InMainUtil.showInMain("数据获取失败请重试")
            ActivityCollector.getAppManager().finishActivity()
        }
    }


    /** 撤销退班申请 */
    private fun cancelPay() {
        // A click event is sent through BIServiceImpl before the cancel request is made.
        val map = hashMapOf<String,String>()
        map.put("pad", "tfxq")
        map.put("aad", "GSJYJZD_127")
        val pp1 = hashMapOf<String, String>()
        pp1.put("order_id",orderId)
        // pp1 carries the order id as a one-key JSON object, {"order_id": orderId}, stored as a
        // string inside the flat map.
        val pp1Json = JSON.toJSONString(pp1)
        map.put("pp1",pp1Json)
        BIServiceImpl.getInstance().collectClick(map)
        val params = hashMapOf<String,Any>()
        params["CardCode"] = cardCode
        params["ApplyId"] = orderId

        // dealCancelPay runs only through the requestSuccess wrapper; nothing in this method
        // handles a failed request.
        GSOkHttpUtil.requestPOST(false, context, appendServerUrl("api/V3/ApplyWithdraw/CancelApplyWithdraw"),params,requestSuccess {
            dealCancelPay(it)
        })

    }

    /**
     * Any non-null parse result counts as success. The page is not changed directly; it is
     * reloaded so the new status controls the button and the progress bar.
     */
    private fun dealCancelPay(httpData: String) {
        try {
            // The response is parsed as GSShoppingOrder and held as GSResultData.
            val data : GSResultData<GSShoppingOrder>? = GSRemoteDataUtil.parse(httpData,GSShoppingOrder:: class.java)
            when{
                data != null ->{
                    val runnable = {
                        dismissProgressDialog()
                        InMainUtil.showInMain("退班撤销成功")
                        initData()
                    }
                    // The reload waits 1000 ms on the activity handler. initData then shows the
                    // progress dialog again and refreshes every section.
                    handler.postDelayed(runnable,1000)
                }
                else -> dismissProgressDialog()
            }

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * The back key goes through go2main and returns true so the default back handling does not
     * also run. Other keys keep the default behaviour.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                go2main()
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * ActivityCollector's manager is asked to finish an activity first. When goMain is set,
     * MyOrderListActivity is then started with EXTR_ORDER_ITEM_COUNT set to 3.
     */
    private fun go2main() {
        ActivityCollector.getAppManager().finishActivity()
        if (goMain) {
            val intent = Intent()
            intent.setClass(this, MyOrderListActivity::class.java)
            intent.putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 3)
            startActivity(intent)
        }
    }


}
