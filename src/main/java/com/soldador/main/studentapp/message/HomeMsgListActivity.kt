/*
 * Shows a paged list of messages of one kind, which is read from the launching intent, and lets
 * the user open a message's linked screen, delete one message with a long press, or select several
 * in a manage mode. Each fetch goes through requestSysMsg, and dealPlateNote then merges the page
 * into plateNoteList, refills plateAdapter and marks the newly shown unread items as read. The
 * list, the selection in deleteList, the isDelete flag, plateIndex and the shared unread counters
 * in Variables are changed by UI callbacks and by network callbacks. Network callbacks post back
 * to the UI thread before touching views or lists. Every onResume reloads the intent data and
 * requests the current page again.
 */
package com.soldador.main.studentapp.message

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.ScrollView

import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSMessage
import com.soldador.base.entity.MessageEvent
import com.soldador.base.entity.MessageListInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccess
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.utils.DateUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R
import com.soldador.main.studentapp.mine.order.MyOrderListActivity
import com.soldador.main.studentapp.mine.second.ReviewActivity
import com.soldador.main.studentapp.service.adjustclass.AdjustClassListActivity
import com.soldador.main.studentapp.service.resubmit.ResubmitActivity
import com.soldador.main.util.Utils
import com.soldador.routerservice.AxxRouterManager

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_home_msg_list.*

import okhttp3.Call
import okhttp3.Response

import org.greenrobot.eventbus.EventBus

class HomeMsgListActivity : BaseActivity() {


    /**
     * Message category sent as "kind" to the server, and it picks which unread counter in
     * Variables a deletion lowers: 0 for sysMsg, 1 for classMsg.
     */
    var kind = 0
    var name = ""
    /**
     * 1-based page to request next; it is reset to 1 on pull-down and derived from the loaded
     * count on pull-up and after deletions.
     */
    var plateIndex = 1
    /**
     * Page count reported by the last response; a page index beyond it adds no items.
     */
    var plateTotalPage = 1
    /**
     * Messages loaded so far, in display order; dealPlateNote replaces it with a new merged list
     * object rather than filling it in place.
     */
    var plateNoteList: MutableList<GSMessage> = ArrayList()
    /**
     * True while manage mode is on; it shows the per-row checkboxes and the delete bar.
     */
    var isDelete = false
    /**
     * Messages ticked for batch delete; membership is checked with contains/remove, so it follows
     * GSMessage equality.
     */
    var deleteList: MutableList<GSMessage> = ArrayList()

    /**
     * Built lazily on first access, which is in initView, after the layout is set.
     */
    val plateAdapter by lazy { createMsgAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_msg_list)
        initView()
    }

    override fun initView() {
        super.initView()
        tv_title_right.visibility = View.VISIBLE
        tv_title_right.text = "管理"
        bindViewClick()
        // BOTH enables pull-down to reload from page 1 and pull-up to load the next page.
        scroll.setMode(PullToRefreshBase.Mode.BOTH)
        scroll.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>) {
                plateIndex = 1
                // The page-1 response replaces the list, so the first page is not merged with stale items.
                requestSysMsg()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>) {
                // Next page from the loaded count in steps of 20, e.g. 45 loaded gives 45 / 20 + 1
                // = 3, and 40 loaded gives 3 as well.
                plateIndex = plateNoteList.size / 20 + 1
                requestSysMsg()
            }

        })

        lv_msg.adapter = plateAdapter
    }

    /**
     * Binds each row: title, formatted date, content, an optional jump button, the manage-mode
     * checkbox and a long-press delete prompt.
     */
    private fun createMsgAdapter(): CommonAdapter<GSMessage> {
        return object : CommonAdapter<GSMessage>(context, R.layout.item_msg_list_home, plateNoteList) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSMessage, position: Int) {
                helper.setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_date, formatDate(item.date!!))
                        .setText(R.id.tv_content, item.content)

                // The jump button and its divider show only when a button text exists and
                // haveJumpPro knows a target for the item.
                val btnText = item.parameterList.btnText
                if (TextUtils.isEmpty(btnText)) {
                    helper.setVisible(R.id.line, false)
                    helper.setVisible(R.id.btn_go, false)
                } else if (!haveJumpPro(item)) {
                    helper.setVisible(R.id.line, false)
                    helper.setVisible(R.id.btn_go, false)
                } else {
                    helper.setVisible(R.id.line, true)
                    helper.setVisible(R.id.btn_go, true)
                    helper.setText(R.id.btn_go, btnText)
                }

                // The checkbox state is rebuilt from deleteList on each bind, so recycled rows
                // never keep a stale tick.
                helper.setVisible(R.id.cb_class, isDelete)
                        .setChecked(R.id.cb_class, deleteList.contains(item))
                        .setOnClickListener(R.id.cb_class) { v ->
                            if ((v as CheckBox).isChecked)
                                deleteList.add(item)
                            else
                                deleteList.remove(item)

                            // Delete is enabled only while at least one item is ticked.
                            btn_delete_bg.isEnabled = deleteList.size > 0
                            // Select-all is ticked only when every loaded item is selected and the
                            // list is not empty, so an empty list leaves it unticked.
                            cb_delete_all.isChecked = deleteList.size == plateNoteList.size && plateNoteList.size != 0
                        }

                        .setOnClickListener(R.id.btn_go) {
                            val pageName = item.parameterList.pageName
                            // Native items are routed by pageName to an in-app screen; any name
                            // not matched falls to the course-sheet route. Non-native items open
                            // pageName as a URL in the web page.
                            if (item.parameterList.isNative) {
                                val intent = Intent()
                                when (pageName) {
                                    "clsScduCardVC" -> ARouter.getInstance().build("/study/studyCourseSchedule").navigation()
                                    "adjustmentRecordVC" -> {
                                        // The extra count value chooses which tab or state the
                                        // target list opens on, and GOTO_MAIN false is passed
                                        // along with it.
                                        intent.setClass(this@HomeMsgListActivity.context, AdjustClassListActivity::class.java)
                                        intent.putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 1)
                                        intent.putExtra(Constants.GOTO_MAIN, false)
                                        this@HomeMsgListActivity.startActivity(intent)
                                    }
                                    "gsCoinVC" -> AxxRouterManager.getInstance().getInstance().build("/user/gaosinCoins").navigation()
                                    "myEvaluationVC" -> ARouter.getInstance().build("/base/GSWeb")
                                            .withString("url", Constants.H5FileHttpString+"evaluate.html?studentCode=" + Variables.gsStudentInfo?.code).navigation()
                                    "refundVC" -> {
                                        intent.setClass(this@HomeMsgListActivity.context, MyOrderListActivity::class.java)
                                        intent.putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 3)
                                        this@HomeMsgListActivity.startActivity(intent)
                                    }
                                    "identifiVC" -> {
                                        intent.setClass(this@HomeMsgListActivity.context, ReviewActivity::class.java)
                                        intent.putExtra(Constants.EXTR_REVIEW, "1")
                                        this@HomeMsgListActivity.startActivity(intent)
                                    }
                                    "resubmitVC" -> {
                                        intent.setClass(this@HomeMsgListActivity.context, ResubmitActivity::class.java)
                                        this@HomeMsgListActivity.startActivity(intent)
                                    }
                                    "shiftRecordVC" -> ARouter.getInstance().build("/main/transClassList")
                                            .withInt(Constants.EXTR_ORDER_ITEM_COUNT, 1).navigation()
                                    "orderPayedVC" -> {
                                        intent.setClass(this@HomeMsgListActivity.context, MyOrderListActivity::class.java)
                                        intent.putExtra(Constants.EXTR_ORDER_ITEM_COUNT, 2)
                                        intent.putExtra(Constants.GOTO_MAIN, false)
                                        this@HomeMsgListActivity.startActivity(intent)
                                    }
                                    "couponVC" -> AxxRouterManager.getInstance().getInstance().build("/user/myCoupon").navigation()
                                    "shoppingCartVC" -> ARouter.getInstance().build("/main/chooseCourseSheet").navigation()
                                    "waitingPayVC" -> ARouter.getInstance().build("/main/orderList")
                                            .withInt(Constants.EXTR_ORDER_ITEM_COUNT, 1).navigation()
                                    "concernVC" -> ARouter.getInstance().build("/user/followedClass").navigation()
                                    else -> ARouter.getInstance().build("/main/chooseCourseSheet").navigation()
                                }
                            } else {
                                // The "type" extra tells the web page which navigation bar to use,
                                // "0" by default.
                                val parameters = item.parameterList.parameters
                                var type = "0"
                                val postcard = ARouter.getInstance().build("/base/GSWeb")
                                        .withString("url", pageName)
                                if (parameters != null && parameters.size > 0) {
                                    // only the first parameter decides the navigation bar type
                                    val param = parameters[0]
                                    // Only the exact pair useNativeNav = "1" on the first
                                    // parameter sets type to "1"; any other first parameter keeps
                                    // "0".
                                    if ("useNativeNav" == param.name && "1" == param.value)
                                        type = "1"
                                    postcard.withString("type", type)
                                } else {
                                    postcard.withString("type", type)
                                }
                                postcard.navigation()
                            }
                        }
                        .setOnLongClickListener(R.id.item_con) { showDelTips(item); true }
            }
        }
    }

    /**
     * Asks for confirmation. On confirm it removes the item locally at once, updates the counters
     * and the UI, then asks the server to remove it.
     */
    private fun showDelTips(item: GSMessage) {
        val customDialog = CustomDialogZX(context, "提示", "确认要删除当前消息吗？"
                , "取消", "确定")
        customDialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onRightClick() {
                // The item is removed from the adapter and from both lists so that the selection
                // and the select-all state stay consistent.
                plateAdapter.remove(item)
                plateNoteList.remove(item)
                deleteList.remove(item)
                EmptyViewUtils.dealNoDataNet(this@HomeMsgListActivity.context, con_no_data, plateAdapter.count, null)

                cb_delete_all.isChecked = deleteList.size == plateNoteList.size && plateNoteList.size != 0
                btn_delete_bg.isEnabled = deleteList.size > 0
                // The manage button is hidden once nothing is left to manage.
                tv_title_right.visibility = if (plateAdapter.count < 1) View.INVISIBLE else View.VISIBLE
                customDialog.dialogDismiss()
                // Only unread items lower a counter, and a counter never goes below 0; the posted
                // event lets other screens refresh their badges.
                if (!item.isRead) {
                    if (kind == 0 && Variables.sysMsg > 0)
                        Variables.sysMsg--
                    else if (kind == 1 && Variables.classMsg > 0)
                        Variables.classMsg--
                    EventBus.getDefault().post(MessageEvent("update"))
                }
                // The server call comes after the local removal, so the row disappears even if the
                // request later fails.
                requestMoveItem(item.id)
                var map = HashMap<String, String>()
                map["event"] = "删除消息"
                Utils.sendBP("消息主页", map)
            }

            override fun onLeftClick() {
                customDialog.dialogDismiss()
            }

        })

        customDialog.dialogShow()
    }

    private fun haveJumpPro(item: GSMessage): Boolean {// 判断是否有跳转项目
        val pageName = item.parameterList.pageName
        return !(item.parameterList.isNative) ||
                "refundVC" == pageName ||
                "resubmitVC" == pageName ||
                "myEvaluationVC" == pageName ||
                "gsCoinVC" == pageName ||
                "identifiVC" == pageName ||
                "couponVC" == pageName ||
                "clsScduCardVC" == pageName ||
                "shoppingCartVC" == pageName ||
                "waitingPayVC" == pageName ||
                "concernVC" == pageName ||
                "orderPayedVC" == pageName ||
                "shiftRecordVC" == pageName ||
                "adjustmentRecordVC" == pageName
    }


    /**
     * Runs from onResume, so the title and the data reload every time the screen comes back;
     * plateIndex is not reset here, so the last requested page is fetched again.
     */
    private fun initData() {
        kind = intent.getIntExtra("data", 0)
        name = intent.getStringExtra("name") ?: ""
        tv_title_text.text = name
        requestSysMsg()
    }

    /**
     * Fetches page plateIndex of the current kind for the current student; the progress dialog and
     * the refresh spinner are closed on both success and failure.
     */
    fun requestSysMsg() {
        showProgressDialog()
        val map = HashMap<String, String>()
        map["pageIndex"] = plateIndex.toString()
        // The page size sent to the server comes from a constant, while the page arithmetic
        // elsewhere uses 20.
        map["pageSize"] = "" + Constants.PAGE_MAX_COUNT
        map["kind"] = kind.toString()
        map["studentCode"] = Variables.gsStudentInfo?.code ?: ""
        GSOkHttpUtil.requestGET(appendServerUrl(this@HomeMsgListActivity, "api/V4/SelfService/GetSystemMessageList"),
                map,
                object : GSOkHttpUtil.GSCallback {
                    override fun onResponse(call: Call, response: Response) {
                        // The body is read on the callback thread; dealPlateNote then posts its
                        // list and UI work to the UI thread.
                        dealPlateNote(response.body!!.string())
                        runOnUiThread {
                            dismissProgressDialog()
                            scroll.onRefreshComplete()
                        }
                    }

                    override fun onFailed() {//失败回调
                        runOnUiThread {
                            dismissProgressDialog()
                            scroll.onRefreshComplete()
                            // On failure the empty view offers a retry that calls requestSysMsg
                            // again, and manage mode's controls are hidden.
                            EmptyViewUtils.dealNoDataNet(this@HomeMsgListActivity.context,
                                    con_no_data, this@HomeMsgListActivity.plateAdapter.count,
                                    { _ -> this@HomeMsgListActivity.requestSysMsg() })
                            ll_delete.visibility = View.GONE
                            tv_title_right.visibility = View.INVISIBLE
                            isDelete = false
                            tv_title_right.text = "管理"
                            this@HomeMsgListActivity.plateAdapter.notifyDataSetChanged()
                        }
                    }
                })
    }

    /**
     * Parses a list response and, on the UI thread, merges the new page into plateNoteList and
     * shows it; parse errors are caught and only printed.
     */
    private fun dealPlateNote(httpData: String) {
        try {
            val data = GSRemoteDataUtil.parse(httpData, MessageListInfo::class.java)
            data?.let {
                this@HomeMsgListActivity.runOnUiThread({
                    val dataItem = data.gsData ?: return@runOnUiThread
                    plateTotalPage = dataItem.totalPageCount
                    // A page-1 response replaces the list instead of being appended to it.
                    if (plateIndex == 1) {
                        plateNoteList.clear()
                    }
                    // The adapter is emptied and refilled with the whole merged list, even when
                    // the page is past the last one and adds nothing.
                    plateAdapter.clear()
                    if (plateIndex <= plateTotalPage) {
                        // Old items come first and new ones are appended, with items already
                        // present skipped, so a page loaded twice does not double the rows.
                        val newPlateNoteList = removeDuplicate(plateNoteList, dataItem.items)
                        // Marks unread items as read on the server; this walks the whole merged
                        // list, not just the new page.
                        readList(newPlateNoteList)
                        plateNoteList = newPlateNoteList
                        plateAdapter.addAll(newPlateNoteList)
                    } else {
                        plateAdapter.addAll(plateNoteList)
                    }
                    plateAdapter.notifyDataSetChanged()
                    EmptyViewUtils.dealNoDataNet(this@HomeMsgListActivity.context, con_no_data,
                            this@HomeMsgListActivity.plateAdapter.getCount(),
                            { _ -> this@HomeMsgListActivity.requestSysMsg() })
                    tv_title_right.visibility = if (plateAdapter.count < 1) View.INVISIBLE else View.VISIBLE
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends one batch request with the ids of all unread items; nothing is sent when none are
     * unread.
     */
    private fun readList(noteList: List<GSMessage>) { // 标记已读
        val map = HashMap<String, Any>()
        val list = ArrayList<String>()
        for (i in 0..noteList.size - 1) {
            if (!noteList[i].isRead)
                list.add(noteList[i].id)
        }
        if (list.size < 1)
            return
        map["MsgIds"] = list
        GSOkHttpUtil.requestPOST(true, appendServerUrl(this@HomeMsgListActivity, "api/V4/SelfService/BatchRead"), map,
                requestSuccess(this@HomeMsgListActivity, { }))
    }

    /**
     * Removes one message on the server; on success, after a 200 ms delay, a page request follows
     * only when exactly 6 rows remain.
     */
    private fun requestMoveItem(s: String) {
        val map = HashMap<String, Any>()
        map["MsgId"] = s
        GSOkHttpUtil.requestPOST(true, appendServerUrl(this@HomeMsgListActivity, "api/V4/SelfService/Remove"), map,
                requestSuccess(this@HomeMsgListActivity, { _ ->
                    handler.postDelayed({
                        if (plateAdapter.count == 6) {
                            // Same page arithmetic as pull-up, e.g. 6 items loaded gives page 1.
                            plateIndex = plateNoteList.size / 20 + 1
                            requestSysMsg()
                        }
                    }, 200L)
                }))
    }

    /**
     * Wires the back button, the manage toggle, select-all and batch delete.
     */
    private fun bindViewClick() {//绑定
        iv_title_left.setOnClickListener { finish() }
        tv_title_right.setOnClickListener {
            // The label and the bar show the state being entered, so they are chosen from isDelete
            // before it is flipped.
            tv_title_right.text = if (isDelete) "管理" else "完成"
            ll_delete.visibility = if (isDelete) View.GONE else View.VISIBLE
            cb_delete_all.isChecked = deleteList.size == plateNoteList.size && plateNoteList.size != 0
            isDelete = !isDelete
            plateAdapter.notifyDataSetChanged()
        }

        // Select-all rebuilds the selection from scratch: all loaded items when ticked, none when
        // unticked.
        cb_delete_all.setOnClickListener { view ->
            val checked = (view as CheckBox).isChecked
            deleteList.clear()
            if (checked)
                deleteList.addAll(plateNoteList)
            btn_delete_bg.isEnabled = deleteList.size > 0
            plateAdapter.notifyDataSetChanged()
        }
        btn_delete.setOnClickListener {
            if (deleteList.size < 1) {
                ToastUtil.show(context, "请先选择要删除的通知")
                return@setOnClickListener
            }
            deleteSubjects()
        }


    }

    /**
     * Sends the ids of every selected message in one batch removal; the list changes only after
     * the server answers.
     */
    private fun deleteSubjects() { //删除消息

        val map = HashMap<String, Any>()
        val list = ArrayList<String>()
        for (i in 0..deleteList.size - 1) {
            list.add(deleteList[i].id)
        }
        map["MsgIds"] = list
        GSOkHttpUtil.requestPOST(true, appendServerUrl(this@HomeMsgListActivity, "api/V4/SelfService/BatchRemove"), map,
                requestSuccess(this@HomeMsgListActivity, { dealDeleteList(it) }))
    }


    /**
     * On a success result type "0", removes the selected items from the list and the adapter and
     * resets the selection. If nothing is left, it requests a page again after one second.
     */
    fun dealDeleteList(httpData: String) {
        try {
            val result = GSRemoteDataUtil.parse(httpData, Any::class.java)
            if ("0" == result?.resultType) {
                this@HomeMsgListActivity.handler.post({
                    // The removal uses deleteList before it is cleared, so clearing must stay
                    // after this line.
                    plateNoteList.removeAll(deleteList)
                    plateAdapter.clear()
                    plateAdapter.addAll(plateNoteList)
                    deleteList.clear()
                    if (plateAdapter.getCount() == 0) {
                        // The list is empty here, so this always yields page 1.
                        plateIndex = plateNoteList.size / 20 + 1
                        handler.postDelayed({ requestSysMsg() }, 1000L)
                    }
                    EmptyViewUtils.dealNoDataNet(this@HomeMsgListActivity.context, con_no_data, plateAdapter.getCount(), null)
                    cb_delete_all.isChecked = deleteList.size == plateNoteList.size && plateNoteList.size != 0
                    btn_delete_bg.isEnabled = deleteList.size > 0
                    tv_title_right.visibility = if (plateAdapter.getCount() < 1) View.INVISIBLE else View.VISIBLE
                    plateAdapter.notifyDataSetChanged()
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Converts the raw date and shows only the part after the first space when its year, month and
     * day-of-month match today's, otherwise the whole string. For example, characters 8 to 10 of "07" on the
     * 7th give list[1].
     */
    private fun formatDate(date: String): String {
        val s = DateUtils.string2Data(date)!!
        val list = s.split(" ")
        val now = Calendar.getInstance()
        val day = now.get(Calendar.DAY_OF_MONTH)
        // Expects the converted string to hold the two-digit day at characters 8 to 10; a shorter
        // string throws.
        val sDay = s.substring(8, 10)
        val sameMonth = now.get(Calendar.YEAR) == Integer.valueOf(s.substring(0, 4)) &&
                now.get(Calendar.MONTH) + 1 == Integer.valueOf(s.substring(5, 7))
        return if (sameMonth && day == Integer.valueOf(sDay)) list[1] else s
    }

    override fun onResume() {
        super.onResume()
        initData()
    }

    companion object {
        /**
         * Merges two lists in order and drops repeats by GSMessage equality; a LinkedHashSet keeps
         * the first occurrence, so items from list1 keep their positions. Either list may be null.
         * For example, [a, b] and [b, c] give [a, b, c].
         */
        fun removeDuplicate(list1: List<GSMessage>?, list2: List<GSMessage>?): MutableList<GSMessage> {
            val result = ArrayList<GSMessage>()
            val set = LinkedHashSet<GSMessage>()
            if (list1 != null)
                set.addAll(list1)
            if (list2 != null)
                set.addAll(list2)
            result.addAll(set)
            return result
        }
    }

}
