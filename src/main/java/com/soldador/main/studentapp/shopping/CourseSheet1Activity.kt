/*
 * Shows the student's course cart as a pull-to-refresh list, lets the user switch into an edit
 * mode to tick and remove classes, and starts checkout for the rows marked for purchase. Every
 * load goes through requestShoppingList. Its result reaches dealrequestShoppingListData, which
 * resets the counters, refills adapterClass and then calls calculatePriceLocal to rebuild the
 * total and the button states from the flags on the adapter's rows. Checkout runs
 * calculatePriceNet, then checkTime, then checkHasOfflineTeachingMaterial and finally
 * requestCalPrice; each step either moves on or shows a dialog whose button can continue. The
 * counters and isDelete are shared with onClick, so calculatePriceLocal must run after any change
 * to the rows' flags.
 */
package com.soldador.main.studentapp.shopping

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ScrollView

import androidx.lifecycle.lifecycleScope

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.entity.GSShoppingDANew
import com.soldador.base.entity.GSShoppingDivClass
import com.soldador.base.entity.GSShoppingDivClassItem
import com.soldador.base.entity.GSShoppingDivClassUP
import com.soldador.base.entity.TextBookCourseEntity
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.global.requestSuccess
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.mvc.requestGet
import com.soldador.base.mvc.requestPost
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.ui.dialog.CustomDialogImg
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_course_sheet.*
import kotlinx.coroutines.launch

@Route(path = "/main/chooseCourseSheet")
class CourseSheet1Activity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the cart rows. It is set once in initLV, and every count, price, delete and checkout
     * loop reads the current rows through its count and getItem.
     */
    lateinit var adapterClass: CommonAdapter<GSShoppingDivClass>

    /**
     * Number of rows whose isChecked flag is set, meaning ticked for deletion. calculatePriceLocal
     * rewrites it, and it is compared with allItemNumManager to drive the select-all checkbox.
     */
    var chooseNumManager: Int = 0
    /**
     * Number of rows flagged isRemovable in the last loaded list. It is reset on every load, and
     * the select-all box stays unchecked while it is zero.
     */
    var allItemNumManager: Int = 0
    /**
     * Number of rows with isCheckedBuy set; submit is refused while it is below 1. Example: three
     * rows, two of them with an enabled child item, give 2.
     */
    var chooseNum: Int = 0

    /**
     * True for a pull-down refresh and false for a pull-up; only the true case moves focus back to
     * the list after data arrives. It starts true, so the first load behaves like a pull-down.
     */
    private var refreshData = true
    /**
     * Edit mode, true while the delete bar is shown. The select-all handler changes rows only
     * while this is true.
     */
    var isDelete: Boolean = false

    // 是否从推送进来
    private var isPush = false

    /**
     * The layout must be set before initView and initListener because both reach views through
     * synthetic properties. The first data load happens in onResume, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_course_sheet)
        isPush = intent.getBooleanExtra(Constants.EXTR_PUSH_INFO, false)
        initView()
        initListener()
    }

    /**
     * Sets up the title, the refresh control and the list adapter. adapterClass is lateinit, and
     * it is assigned here before onResume triggers the first response.
     */
    override fun initView() {
        super.initView()
        initTitle()
        initPrsc()
        initLV()
    }

    private fun initListener() {
        iv_title_left.setOnClickListener(this)
        btn_submit.setOnClickListener(this)
        btn_delete.setOnClickListener(this)
        tv_title_right.setOnClickListener(this)
        cb_delete_all.setOnClickListener(this)
        tv_choose_class.setOnClickListener(this)
    }

    private fun initTitle() {
        tv_class_num.setSelected(true)
        iv_title_left.visibility = View.VISIBLE
        tv_title_text.setText("选课单")
        iv_title_right.visibility = View.GONE
        tv_title_right.text = "编辑"
    }

    /**
     * Both pull directions reload the same first page. They differ only in refreshData, which
     * decides whether the list takes focus again afterwards.
     */
    private fun initPrsc() {
        scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        scroll.setOnRefreshListener(
            object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
                override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>) {
                    refreshData = true
                    requestShoppingList()
                }

                override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>) {
                    refreshData = false
                    requestShoppingList()
                }
            }
        )
    }

    /**
     * The adapter receives this activity as its first argument along with a context. The focus
     * calls here, and again after a pull-down refresh, make the list the focused view inside the
     * scroll container.
     */
    private fun initLV() {
        adapterClass = ClassListAdapter(
            this,
            context,
            R.layout.item_shopping_list_child_new
        )
        lv_class.setAdapter(adapterClass)
        lv_class.setFocusable(true)
        lv_class.setFocusableInTouchMode(true)
        lv_class.requestFocus()
    }

    /**
     * Sends the class code, the student code and the buy type, with an empty string when type is
     * null. A parsed response goes to dealChangeBuyType, which schedules a reload. The
     * requestSuccess lambda calls doChangeNext(null), which shows the network toast.
     */
    fun requestChangeBuyType(item: GSShoppingDivClass, type: String?) {
        val map = HashMap<String, Any?>()
        map["ClassCode"] = item.code
        map["StudentCode"] = Variables.getGsStudentInfo()?.code
        map["BuyType"] = type ?: ""
        showProgressDialog()
        requestPost<Any>(
            url = "api/30/WebOrder/ChangeBuyType",
            maps = map,
            httpData = { dealChangeBuyType(it) },
            requestSuccess = {
                doChangeNext(null)
            }
        )
    }

    /**
     * Any non-null response counts as a change; its content is not inspected.
     */
    fun dealChangeBuyType(httpData: Any?) {
        if (httpData != null) {
            doChangeNext("0")
        } else doChangeNext(null)
    }

    /**
     * A null result only shows the network toast. Any other value posts a cart reload on the base
     * handler after 800 ms.
     */
    private fun doChangeNext(result: String?) {
        if (result == null) {
            ToastUtil.show(context, "网络连接失败，请检查你的网络设置")
        } else
            handler.postDelayed(
                { requestShoppingList() },
                800
            )
    }

    /**
     * Reloads the cart every time the activity resumes, including the first start after onCreate.
     */
    override fun onResume() {
        super.onResume()
        initData()
    }

    private fun initData() {
        requestShoppingList()
    }

    /**
     * Always asks for page 1 whatever the pull direction, so a pull-up reloads the same page. Data
     * goes to dealrequestShoppingListData. The requestSuccess lambda instead ends the refresh,
     * hides the list, banner, footer and edit button, and shows the no-network view; its retry
     * button calls this method again.
     */
    private fun requestShoppingList() {
        showProgressDialog()
        val params = HashMap<String, Any?>()
        params["studentCode"] = Variables.getGsStudentInfo()?.code
        params["pageIndex"] = "1"
        // 网络结束关闭刷新等
        requestGet<GSShoppingDANew>(
            url = "api/30/WebOrder/CartList",
            maps = params,
            httpData = { dealrequestShoppingListData(it) },
            requestSuccess = {
                scroll.onRefreshComplete()
                EmptyViewUtils.dealNoNetBtn(
                    con_no_data,
                    "网络未连接，请检查网络设置"
                ) {
                    requestShoppingList()
                }
                lv_class.setVisibility(View.GONE)
                dismissProgressDialog()
                tv_class_num.visibility = View.GONE
                fl_bottom.visibility = View.GONE
                tv_title_right.visibility = View.INVISIBLE
                dismissProgressDialog()
            }
        )
    }

    /**
     * Order matters here. The analytics page event is sent first. The counters are reset before
     * recounting, the adapter is refilled, visibility follows the new count, and
     * calculatePriceLocal runs last so it sees the refilled rows. A null httpData gives an empty
     * cart.
     */
    fun dealrequestShoppingListData(httpData: GSShoppingDANew?) {
        val params = HashMap<String, Any>()
        params["pad"] = "settle_detail"
        params["aad"] = "GSJYXSD_53"
        val pp1Params = HashMap<String, Any>()
        pp1Params["class_id"] = httpData.toString()
        // refer and act_id are added only when a placement is set in Constants.
        if (!TextUtils.isEmpty(Constants.bp_ac_place)) {
            pp1Params["refer"] = Constants.bp_ac_place!!
            pp1Params["act_id"] = Constants.bp_ac_id!!
        }
        val pp1 = JSON.toJSONString(pp1Params)
        params["pp1"] = pp1
        BIServiceImpl.getInstance().collectPage(params)

        scroll.onRefreshComplete()
        val items = httpData?.items
        // The counters are reset because the new rows replace all the old ones. chooseNumManager
        // stays zero until calculatePriceLocal counts isChecked.
        allItemNumManager = 0
        chooseNum = 0
        chooseNumManager = 0
        // Removable rows are counted for select-all. A row is marked for purchase only if at least
        // one child item is enabled. Example: children with enable flags false and true mark the
        // row and add 1 to chooseNum, while false and false leave it unmarked.
        items?.forEach {
            if (it.isRemovable) allItemNumManager++
            val isHaveEnable = it.items.any { item -> item.isEnable }
            if (isHaveEnable) {
                chooseNum++
                it.isCheckedBuy = true
            } else it.isCheckedBuy = false
        }
        // Clearing before addAll replaces the rows rather than appending them, so a reload never
        // duplicates courses.
        adapterClass.clear()
        adapterClass.addAll(items)
        // 根据数据展示是否显示课程单与底部商品栏
        fl_bottom.visibility =
            if ((items?.size ?: 0) < 1) {
                View.GONE
            } else {
                View.VISIBLE
            }
        tv_title_right.visibility =
            if ((items?.size ?: 0) < 1) {
                View.INVISIBLE
            } else {
                View.VISIBLE
            }
        btn_submit.setSelected(chooseNum != 0)
        // chooseNumManager was just reset to 0, so this leaves the box unchecked until
        // calculatePriceLocal recounts and sets it again.
        cb_delete_all.setChecked(chooseNumManager == allItemNumManager && allItemNumManager != 0)

        // Picks the empty-cart view or the no-network view from the adapter count. The lambda
        // retries the load.
        EmptyViewUtils.dealNoDataNetBtn(
            context,
            con_no_data,
            adapterClass.count,
            "网络未连接，请检查网络设置",
            "当前选课单内暂无课程"
        ) {
            requestShoppingList()
        }

        // The choose-class link appears only when the cart is empty, and the list only when it is
        // not.
        tv_choose_class.visibility =
            if (adapterClass.count > 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        lv_class.visibility =
            if (adapterClass.count > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Server tips text fills the banner. Null or empty tips hide it.
        val tips = httpData?.tips
        if (!TextUtils.isEmpty(tips)) {
            tv_class_num.text = tips
            tv_class_num.visibility = View.VISIBLE
        } else
            tv_class_num.visibility = View.GONE
        calculatePriceLocal()
        // Only a pull-down or the initial load moves focus back to the list.
        if (refreshData) {
            lv_class.setFocusable(true)
            lv_class.setFocusableInTouchMode(true)
            lv_class.requestFocus()
        }
        dismissProgressDialog()
    }

    /**
     * 本地计算价格
     */
    fun calculatePriceLocal() {
        // Walks every row once. isChecked rows count toward deletion. For isCheckedBuy rows, the
        // prices of their enabled children are summed. Example: a row marked for purchase with
        // enabled children at 100 and 50.5 and a disabled one at 30 adds 150.5.
        var chooseNumManager_child = 0
        var chooseNum_child = 0
        // 支付商品最终总金额
        var allPrice = 0.0f

        val adapterCount = adapterClass.count
        if (adapterCount > 0) {
            for (position in 0 until adapterCount) {
                val shoppingClass =
                    adapterClass.getItem(position) as GSShoppingDivClass
                if (shoppingClass.isChecked) {
                    chooseNumManager_child++
                }
                if (shoppingClass.isCheckedBuy) {
                    chooseNum_child++
                    val mainSubList: List<GSShoppingDivClassItem> =
                        shoppingClass.items
                    for (childItem in mainSubList) {
                        if (childItem.isEnable) allPrice += childItem.price.toFloat()
                    }
                }
            }
        }
        // toInt truncates rather than rounds, so 150.5 shows as 150 and 199.9 as 199.
        tv_price_all.text = allPrice.toInt().toString() + ""
        // The stored counters are overwritten only after the loop, so onClick always sees counts
        // that match the current flags.
        chooseNumManager = chooseNumManager_child
        chooseNum = chooseNum_child
        cb_delete_all.setChecked(chooseNumManager == allItemNumManager && allItemNumManager != 0)

        // The delete label shows the ticked count, and the button is selected only when at least
        // one row is ticked.
        btn_delete.text = "删除所选(" + chooseNumManager + ")"
        btn_delete.setSelected(chooseNumManager > 0)
        btn_submit.setSelected(chooseNum != 0)
        // White text when at least one row is marked for purchase, grey otherwise, matching the
        // selected state above.
        btn_submit.setTextColor(
            if (chooseNum != 0) {
                // 可以点击时
                getCompatColor(R.color.white)
            } else {
                getCompatColor(R.color.text_color_grey)
            }
        )
    }

    /**
     * 删除课程
     */
    fun deleteSubjects() {
        // Sends the codes of every isChecked row in one request with channel 6. onClick refuses to
        // open the delete dialog while chooseNumManager is below 1.
        val mapParams = HashMap<String, Any?>()
        mapParams["StudentCode"] = Variables.getGsStudentInfo()?.code
        mapParams["Channel"] = "6"
        //需要删掉的课程代码列表
        val removeCodeList = ArrayList<String?>()
        val count = adapterClass.count
        for (i in 0 until count) {
            val itemTemp = adapterClass.getItem(i) as GSShoppingDivClass
            if (itemTemp.isChecked) {
                removeCodeList.add(itemTemp.code)
            }
        }
        mapParams["ClassCodes"] = removeCodeList
        // Uses the full base URL from Constants through GSOkHttpUtil rather than requestPost. On
        // success the cart reloads after 500 ms, so the rows and counters reflect the removal.
        GSOkHttpUtil.requestPOST(
            true,
            Constants.GSNewHttpString + "api/V3/WebOrder/RemoveShoppingCart",
            mapParams,
            requestSuccess(this) {
                handler.postDelayed({
                    requestShoppingList()
                }, 500)
            }
        )
    }

    /**
     * 网络获取价格
     */
    private fun calculatePriceNet() {
        // Builds two lists from the rows marked for purchase. waitSubmitList holds every enabled
        // child item, stamped with its row's year, semester, area and class time for the clash
        // check. temp holds one GSShoppingDivClassUP per row that has at least one enabled child.
        val waitSubmitList: MutableList<GSShoppingDivClassItem> = ArrayList()
        val temp = ArrayList<GSShoppingDivClassUP>()
        var lessonNumCount = 0
        var isHasLesson = false
        val adapterCount = adapterClass.count
        for (position in 0 until adapterCount) {
            val shoppingClass = adapterClass.getItem(position) as GSShoppingDivClass
            val item = GSShoppingDivClassUP()
            // Reset for each row so every row starts a fresh entry.
            isHasLesson = false
            lessonNumCount = 0
            if (shoppingClass.isCheckedBuy) {
                val mainSubList: MutableList<GSShoppingDivClassItem> =
                    shoppingClass.items
                for (childItem in mainSubList) {
                    if (childItem.isEnable) {
                        childItem.year = shoppingClass.year
                        childItem.semester = shoppingClass.semester
                        childItem.areaName = shoppingClass.areaName
                        childItem.classTime = shoppingClass.classTime
                        waitSubmitList.add(childItem)
                        // The first enabled child fixes the entry's class code, start lesson,
                        // class type and subject; later enabled children only add their lesson
                        // counts. Example: enabled children with lessonNum 4 and 6 give one entry
                        // with lessonNum 10 and the first child's startLessonNo.
                        if (!isHasLesson) {
                            isHasLesson = true
                            shoppingClass.areaName = shoppingClass.areaName
                            item.classCode = shoppingClass.code
                            item.startLessonNo = childItem.startLessonNo
                            item.classTypeCode = shoppingClass.classTypeCode
                            item.subject = shoppingClass.subject
                            lessonNumCount = childItem.lessonNum
                        } else lessonNumCount += childItem.lessonNum
                    }
                }
            }
            // A row not marked for purchase, or one with no enabled child, produces no entry.
            if (isHasLesson) {
                isHasLesson = false
                item.lessonNum = lessonNumCount
                temp.add(item)
            }
        }
        val tips = "相同授课方式的暑期初一数学、语文、英语课及其助力班在同一订单支付可享受最大联报优惠"
        // Created up front so every branch below can show it. Its listener receives both lists and
        // the activity.
        val tipDialog = CustomDialogImg(context, "", tips, "暂不联报", "联报享优惠")
        tipDialog.setOnBtnClickListener(
            CalcPriceNetListener(
                tipDialog,
                this@CourseSheet1Activity,
                waitSubmitList,
                temp
            )
        )
        // Two fixed groups of class type codes decide whether the bundle tip dialog appears. Each
        // group has three codes that set per-subject flags and three subgroups that set subgroup
        // flags.
        val allAL =
            listOf(
                "CTBJ028002003",
                "CTBJ027015001",
                "CTBJ004011003",
                "CTBJ028022001",
                "CTBJ001007002",
                "CTBJ001007004",
                "CTBJ027004042",
                "CTBJ003011003",
                "CTBJ027017002",
                "CTBJ026003002",
                "CTBJ026001004",
                "CTBJ004005005"
            )
        val al_base =
            listOf("CTBJ026003002", "CTBJ026001004", "CTBJ004005005")
        val al_top = listOf("CTBJ028022001", "CTBJ001007002", "CTBJ001007004")
        val al_math = listOf("CTBJ027004042", "CTBJ003011003", "CTBJ027017002")

        val allBL =
            listOf(
                "CTBJ028006036",
                "CTBJ027015005",
                "CTBJ026015003",
                "CTBJ028022010",
                "CTBJ027017006",
                "CTBJ026003006",
                "CTBJ028001075",
                "CTBJ027003019",
                "CTBJ026001023"
            )
        val bl_base = listOf("CTBJ026003006", "CTBJ026001023")
        val bl_top = listOf("CTBJ028022010", "CTBJ028001075")
        val bl_math = listOf("CTBJ027017006", "CTBJ027003019")
        val currentTime = Calendar.getInstance()
        val activityEndTime = Calendar.getInstance()
        // Indexed assignment calls Calendar.set with year, month, day, hour, minute and second.
        // The month argument is zero-based, and milliseconds keep the value from getInstance.
        activityEndTime[2021, 7, 1, 0, 0] = 0
        if (currentTime.before(activityEndTime)) {
            var isHaveAl = false
            var isHaveBl = false
            var isAlHaveEnglish = false
            var isAlHaveChinese = false
            var isAlHaveMath = false
            var isAlHaveBaseBuArr = false
            var isAlHaveTopBuArr = false
            var isAlHaveMathBuArr = false
            var isBlHaveEnglish = false
            var isBlHaveChinese = false
            var isBlHaveMath = false
            var isBlHaveBaseBuArr = false
            var isBlHaveTopBuArr = false
            var isBlHaveMathBuArr = false
            // For each entry, membership in a group sets that group's flag, the three named codes
            // set the subject flags, and membership in a subgroup sets that subgroup's flag.
            for (item in temp) {
                if (item.classTypeCode != null && allAL.contains(item.classTypeCode)) {
                    when (item.classTypeCode) {
                        "CTBJ028002003" -> isAlHaveEnglish = true
                        "CTBJ027015001" -> isAlHaveChinese = true
                        "CTBJ004011003" -> isAlHaveMath = true
                        else -> {
                        }
                    }
                    if (al_base.contains(item.classTypeCode)) {
                        isAlHaveBaseBuArr = true
                    }
                    if (al_top.contains(item.classTypeCode)) {
                        isAlHaveTopBuArr = true
                    }
                    if (al_math.contains(item.classTypeCode)) {
                        isAlHaveMathBuArr = true
                    }
                    isHaveAl = true
                }

                if (item.classTypeCode != null && allBL.contains(item.classTypeCode)) {
                    when (item.classTypeCode) {
                        "CTBJ028006036" -> isBlHaveEnglish = true
                        "CTBJ027015005" -> isBlHaveChinese = true
                        "CTBJ026015003" -> isBlHaveMath = true
                        else -> {
                        }
                    }
                    if (bl_base.contains(item.classTypeCode)) {
                        isBlHaveBaseBuArr = true
                    }
                    if (bl_top.contains(item.classTypeCode)) {
                        isBlHaveTopBuArr = true
                    }
                    if (bl_math.contains(item.classTypeCode)) {
                        isBlHaveMathBuArr = true
                    }
                    isHaveBl = true
                }
            }
            // With no entry from either group, checkout goes on with no prompt. Otherwise it goes
            // on only when there are at least six entries and every subject and subgroup flag of
            // each group present is set; any other mix shows the bundle tip dialog. Example: five
            // entries from the first group always show the dialog.
            if (!isHaveAl && !isHaveBl) {
                // 如果声优二级包班课都没有则直接走掉
                checkTime(waitSubmitList, temp)
            } else if (temp.size >= 6) {
                if (isHaveAl && !isHaveBl && isAlHaveEnglish && isAlHaveChinese && isAlHaveMath && isAlHaveBaseBuArr && isAlHaveTopBuArr && isAlHaveMathBuArr) {
                    checkTime(waitSubmitList, temp)
                } else if (isHaveBl && !isHaveAl && isBlHaveEnglish && isBlHaveChinese && isBlHaveMath && isBlHaveBaseBuArr && isBlHaveTopBuArr && isBlHaveMathBuArr) {
                    checkTime(waitSubmitList, temp)
                } else if (isHaveBl && isHaveBl && isAlHaveEnglish && isAlHaveChinese && isAlHaveMath && isAlHaveBaseBuArr && isAlHaveTopBuArr && isAlHaveMathBuArr && isBlHaveEnglish && isBlHaveChinese && isBlHaveMath && isBlHaveBaseBuArr && isBlHaveTopBuArr && isBlHaveMathBuArr) {
                    checkTime(waitSubmitList, temp)
                } else {
                    tipDialog.dialogShow()
                }
            } else {
                tipDialog.dialogShow()
            }
        } else {
            // After the cutoff time the bundle check is skipped entirely.
            checkTime(waitSubmitList, temp)
        }
    }

    /**
     * 冲突判断
     */
    fun checkTime(
        waitSubmitList: List<GSShoppingDivClassItem>,
        temp: ArrayList<GSShoppingDivClassUP>
    ) {
        // Compares each pair of submitted items once, with i before j. A pair is examined further
        // only when both class times pass classTimeCanUse, the year and semester match, and the
        // beginOn/endOn ranges overlap. The first clash found shows a dialog and returns. With no
        // clash, or with fewer than two items, checkout moves on to the textbook check.
        if (waitSubmitList.size > 1) {
            val size = waitSubmitList.size
            for (i in 0 until size - 1) {
                val childItem = waitSubmitList.get(i)
                val comTime = childItem.classTime
                // An unusable first item skips its whole inner loop.
                if (!classTimeCanUse(comTime)) continue
                for (j in i + 1 until size) {
                    val bechildItem = waitSubmitList[j]
                    // 根据课程时间判断是否重合
                    val beComTime = bechildItem.classTime
                    if (!classTimeCanUse(beComTime)) continue
                    if (childItem.year == bechildItem.year && childItem.semester == bechildItem.semester && classTimeOverlay(
                            childItem,
                            bechildItem
                        )
                    ) {
                        // The last 11 characters are the clock range, read by the helpers as
                        // HH:mm, one separator character, then HH:mm; the text before them is the
                        // date part. classTimeCanUse has already ensured a length of at least 11.
                        val comDate =
                            comTime.substring(0, comTime.length - 11)
                        val comJTime = comTime.substring(
                            comTime.length - 11, comTime.length
                        )
                        val beComDate =
                            beComTime.substring(0, beComTime.length - 11)
                        val beComJTime = beComTime.substring(
                            beComTime.length - 11,
                            beComTime.length
                        )
                        // Only items with the same date part are compared. Overlapping clock
                        // ranges give the overlap dialog. Otherwise, if the areas differ and the
                        // ranges lie close together by timeIsIn15Min, the travel-time dialog
                        // appears. Items in the same area with close times pass.
                        if (beComDate == comDate) {
                            // 是否重合
                            if (timeOverLay(comJTime, beComJTime)) {
                                // 重合 显示提示信息 并直接返回
                                showCourseConditionalConflictTips(temp, false)
                                return
                            } else {
                                if (!TextUtils.equals(
                                        childItem.areaName,
                                        bechildItem.areaName
                                    )
                                ) {
                                    // 排课时间 班级所在校区不同
                                    if (timeIsIn15Min(
                                            comJTime,
                                            beComJTime
                                        )
                                    ) {
                                        // 有冲突 显示提示信息 并直接返回
                                        showCourseConditionalConflictTips(temp, true)
                                        return
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no pair produced a dialog. The clash dialog's continue button calls
        // requestCalPrice directly and does not pass through this textbook check.
        checkHasOfflineTeachingMaterial(temp)
    }

    // 校验是否有线下教材
    private fun checkHasOfflineTeachingMaterial(temp: ArrayList<GSShoppingDivClassUP>) {
        // Sends the class codes from temp. A response goes to dealHasTextBook, while the
        // requestSuccess lambda goes straight on to requestCalPrice.
        val params = HashMap<String, Any?>()
        params["StudentCode"] = Variables.getGsStudentInfo()?.code
        params["ClassCodes"] = getClassCodeArray(temp)
        requestPost<TextBookCourseEntity>(
            url = "api/bookbiz/CheckOfflineTextbooks",
            maps = params,
            httpData = { dealHasTextBook(it, temp) },
            requestSuccess = {
                requestCalPrice(temp)
            }
        )
    }

    private fun dealHasTextBook(httpData: TextBookCourseEntity?, temp: ArrayList<GSShoppingDivClassUP>) {
        val classCodes = httpData?.classCodes
        // Any returned class code shows the notice dialog, whose listener receives temp. A null
        // response or an empty list goes on to price calculation.
        if ((classCodes?.size ?: 0) > 0) {
            showBuyTeachingMaterialTips(temp)
        } else {
            requestCalPrice(temp)
        }
    }

    private fun showBuyTeachingMaterialTips(temp: ArrayList<GSShoppingDivClassUP>) {
        val tipDialog =
            CustomDialogZX(
                this,
                "",
                "本次所购买课程仅包含电子版学习资料",
                "",
                "知道了"
            )
        tipDialog.setOnBtnClickListener(
            BuyMaterialTipsListener(tipDialog, this@CourseSheet1Activity, temp)
        )
        // The dialog is not shown when the activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed)
            tipDialog.dialogShow()
    }

    private fun getClassCodeArray(temp: ArrayList<GSShoppingDivClassUP>): ArrayList<String?> {
        // Keeps the order of temp and any null codes.
        var classCodes = ArrayList<String?>()
        for (item in temp) {
            classCodes.add(item.classCode)
        }
        return classCodes
    }

    /**
     * 课程冲突 对话框提示信息
     */
    private fun showCourseConditionalConflictTips(temp: ArrayList<GSShoppingDivClassUP>, isOverTime: Boolean) {
        // isOverTime true means different areas at close times; false means the times overlap. The
        // right button continues to price calculation, and the left one only closes the dialog so
        // the selection can be changed.
        val tipStr = if (isOverTime) "您所选择的课程在时间相近且在不同校区，请确保有足够的时间抵达上课地点" else "您所选择的课程上课时间重合，是否继续购课？"
        val tipDialog = CustomDialogZX(
            this@CourseSheet1Activity,
            "",
            tipStr,
            "重新选择",
            "继续购课"
        )
        tipDialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                requestCalPrice(temp)
                tipDialog.dialogDismiss()
            }

            override fun onLeftClick() {
                tipDialog.dialogDismiss()
            }
        })
        tipDialog.dialogShow()
    }

    /** 价格计算 */
    fun requestCalPrice(temp: ArrayList<GSShoppingDivClassUP>) {
        // Sends a click analytics event with temp as JSON. It then copies temp into
        // Constants.caleParam and launches calcPriceRequest in lifecycleScope, so the coroutine is
        // cancelled when the activity is destroyed. showErrorTips closes the progress dialog
        // opened here.
        val params = HashMap<String, Any>()
        params["pad"] = "settle_detail"
        params["aad"] = "GSJYXSD_54"
        val pp1Params = HashMap<String, Any>()
        val classJson = JSON.toJSONString(temp)
        pp1Params["class_id"] = classJson
        if (!TextUtils.isEmpty(Constants.bp_ac_place)) {
            pp1Params["refer"] = Constants.bp_ac_place!!
            pp1Params["act_id"] = Constants.bp_ac_id!!
        }
        val pp1 = JSON.toJSONString(pp1Params)
        params["pp1"] = pp1
        BIServiceImpl.getInstance().collectClick(params)

        val params2 = HashMap<String, Any?>()
        params2["StudentCode"] = Variables.getGsStudentInfo()?.code
        params2["Channel"] = "6"
        params2["Items"] = temp
        params2["ChoosedCoupon"] = false
        // Cleared before addAll, so the shared list holds only this checkout's entries.
        Constants.caleParam.clear()
        Constants.caleParam.addAll(temp)
        showProgressDialog()
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST")
            postCalcPrice(params2 as HashMap<String, Any>)
        }
    }

    // 显示错误提示。
    fun showErrorTips(errorEntity: ErrorEntity) {
        // Closes the progress dialog first. For result type 5, four listed codes show an
        // information dialog, one other code shows a dialog with a second button, and any
        // remaining code shows a toast. Every other result type also shows a toast.
        dismissProgressDialog()
        when (errorEntity.resultType) {
            5 -> {
                val isSkipOk =
                    errorEntity.code == 10020001 ||
                        errorEntity.code == 10010001 ||
                        errorEntity.code == 10020003 ||
                        errorEntity.code == 10010002
                if (isSkipOk)
                    showTips(errorEntity.message)
                else if (errorEntity.code == 10010003)
                    showTips(errorEntity.message, true)
                else showToast(errorEntity.message)
            }
            else -> {
                showToast(errorEntity.message)
            }
        }
    }

    /**
     * With jumpOrder the dialog has two buttons. Without it the left label is empty and only the
     * acknowledge button has text. ShowTipsListener receives the same flag.
     */
    private fun showTips(content: String, jumpOrder: Boolean = false) {
        val tipDialog =
            CustomDialogZX(
                this,
                "",
                content,
                if (jumpOrder) "暂不处理" else "",
                if (jumpOrder) "去处理" else "知道了"
            )
        tipDialog.setOnBtnClickListener(ShowTipsListener(tipDialog, jumpOrder))
        tipDialog.dialogShow()
    }

    fun dealCalculateData(httpData: GSCalcPrice?) {
        // The price result is handed to the next screen through the shared Constants field, not
        // the route. The route carries only backModel, set to the string 1.
        Constants.gsCalcPrice = httpData
        ARouter.getInstance().build("/main/confirmOrder").withString("backModel", "1")
            .navigation()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_title_left -> {
                // When opened from a push, the main route is launched with the push flag before
                // this activity is finished.
                if (isPush) ARouter.getInstance().build("/main/main").withBoolean(
                    Constants.EXTR_PUSH_INFO, true
                ).navigation()
                ActivityCollector.getAppManager().finishActivity();
            }
            R.id.tv_title_right -> {
                // The labels and bars are set from the old isDelete value before it flips, so
                // entering edit mode shows the done label and the delete bar. notifyDataSetChanged
                // then redraws the rows for the new mode.
                tv_title_right?.text = if (isDelete) "编辑" else "完成"
                ll_delete.visibility = if (isDelete) View.GONE else View.VISIBLE
                ll_submit.visibility = if (isDelete) View.VISIBLE else View.GONE
                cb_delete_all.setChecked(chooseNumManager == allItemNumManager && allItemNumManager != 0)

                if (isDelete) isDelete = false else isDelete = true
                adapterClass.notifyDataSetChanged()
            }
            R.id.btn_submit -> {
                // ClickUtils filters repeated taps. With no row marked for purchase, a toast
                // appears instead of checkout.
                if (ClickUtils.isNotRepeatClick(R.id.btn_submit)) {
                    if (chooseNum < 1) {
                        ToastUtil.show(context, "请先选择想要购买的课程")
                        return
                    }
                    calculatePriceNet()
                }
            }
            R.id.btn_delete -> {
                if (chooseNumManager < 1) {
                    ToastUtil.show(context, "请先选择想要删除的课程")
                    return
                }
                // If any ticked row is reserved for an existing student, the confirmation uses the
                // reserved-place wording and a different cancel label.
                var isReservedClass = false
                for (i in 0 until adapterClass.count) {
                    val item = adapterClass.getItem(i) as GSShoppingDivClass
                    if (item.isReservedForOldStudent && item.isChecked)
                        isReservedClass = true
                }
                showDelClassTips(isReservedClass)
            }
            R.id.cb_delete_all -> {
                // The checkbox has already toggled when the click arrives, so isChecked is the new
                // state. Only removable rows change, and nothing changes outside edit mode.
                // calculatePriceLocal then resyncs the counters and the box itself.
                val isCheckedall = (v as CheckBox).isChecked
                for (i in 0 until adapterClass.count) {
                    val item = adapterClass.getItem(i) as GSShoppingDivClass
                    if (isDelete && item.isRemovable) {
                        item.isChecked = isCheckedall
                    }
                }
                calculatePriceLocal()
                adapterClass.notifyDataSetChanged()
            }
            R.id.tv_choose_class -> {
                ARouter.getInstance().build("/main/chooseCourseList")
                    .withString("Grade", Variables.getGsStudentInfo()?.grade).navigation()
            }
        }
    }

    /**
     * 删除课程提示 "确认要删除课程?"
     */
    private fun showDelClassTips(isReservedClass: Boolean) {
        val tipDialog = CustomDialogZX(
            context,
            "",
            if (isReservedClass)
                "您所删除的班级包含原班续报班级，删除后名额将不再保留确定删除？ "
            else
                "确认要删除课程?",
            if (isReservedClass) "考虑一下" else "取消",
            "确认"
        )
        // The listener receives the dialog and this activity.
        tipDialog.setOnBtnClickListener(DelClassTipsListener(tipDialog, this))
        tipDialog.dialogShow()
    }

    /**
     * 两个时间段是否相距在15分钟范围内。
     */
    private fun timeIsIn15Min(comTime: String, beTime: String): Boolean {
        // Parses HH:mm at positions 0 to 5 and 6 to 11 of each range. Both ranges are widened by
        // 15 minutes on each side and then tested for inclusive overlap. Example: 08:00-09:00 and
        // 09:10-10:00 become 07:45-09:15 and 08:55-10:15, which overlap, so the result is true; a
        // 09:40 start gives 09:25, which does not overlap. A ParseException returns false.
        val timeFormat = SimpleDateFormat("HH:mm")
        try {
            val comStartTime = comTime.substring(0, 5)
            val beginTime = timeFormat.parse(comStartTime)
            val comOverTime = comTime.substring(6, 11)
            val overTime = timeFormat.parse(comOverTime)
            val beComStartTime = beTime.substring(0, 5)
            val beBeginTime = timeFormat.parse(beComStartTime)
            val beComOverTime = beTime.substring(6, 11)
            val beOverTime = timeFormat.parse(beComOverTime)
            val date = Calendar.getInstance()
            date.time = beginTime
            date.add(Calendar.MINUTE, -15)

            val date1 = Calendar.getInstance()
            date1.time = overTime
            date1.add(Calendar.MINUTE, 15)

            val beBeginDate = Calendar.getInstance()
            beBeginDate.time = beBeginTime
            beBeginDate.add(Calendar.MINUTE, -15)

            val beoverDate = Calendar.getInstance()
            beoverDate.time = beOverTime
            beoverDate.add(Calendar.MINUTE, 15)
            return date.time.getTime() <= beoverDate.time.getTime() && date1.time.getTime() >= beBeginDate.time.getTime()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }

    private fun timeOverLay(comTime: String, beTime: String): Boolean {
        try {
            val timeFormat = SimpleDateFormat("HH:mm")
            val comStartTime = comTime.substring(0, 5)
            val beginTime = timeFormat.parse(comStartTime)
            val comOverTime = comTime.substring(6, 11)
            val overTime = timeFormat.parse(comOverTime)
            val beComStartTime = beTime.substring(0, 5)
            val beBeginTime = timeFormat.parse(beComStartTime)
            val beComOverTime = beTime.substring(6, 11)
            val beOverTime = timeFormat.parse(beComOverTime)
            // Closed-interval test: ranges that only touch, such as 08:00-09:00 and 09:00-10:00,
            // count as overlapping because both comparisons are inclusive.
            return beginTime.getTime() <= beOverTime.getTime() && overTime.getTime() >= beBeginTime.getTime()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return false
    }

    // 判断排课时间是否重叠
    private fun classTimeOverlay(
        comItem: GSShoppingDivClassItem?,
        beComItem: GSShoppingDivClassItem?
    ): Boolean {
        // Also inclusive, comparing the items' beginOn and endOn times. Any null item or bound
        // means no overlap, so that pair is skipped in checkTime.
        return comItem != null && beComItem != null && comItem.beginOn != null && comItem.endOn != null && beComItem.endOn != null && beComItem.beginOn != null && comItem.beginOn.time <= beComItem.endOn.time && comItem.endOn.time >= beComItem.beginOn.time
    }

    private fun classTimeCanUse(classTime: String): Boolean {
        // Rejects a time that ClassNatureUtil.getClassTime turns into an empty value, any time
        // containing a space, and any time shorter than 11 characters, which checkTime needs for
        // its split.
        if (TextUtils.isEmpty(ClassNatureUtil.getClassTime(classTime))) return false

        if (classTime.contains(" ")) {
            return false
        }
        if (classTime.length < 11) return false
        return true
    }
}
