/*
 * Shows the electronic contracts for one order, passed in as the "orderId" extra, as a
 * pull-to-refresh list. initView wires the title bar, refresh layout and row adapter, then calls
 * requestListData. requestListData issues a GET and hands the response body to dealPlateNote.
 * dealPlateNote parses it, de-duplicates it with removeDuplicate and refills the adapter through
 * the handler. Each row offers a button that copies the contract link to the clipboard. Both the
 * success and failure paths end in finishLoad and the empty-view helper.
 */
package com.soldador.main.studentapp.mine.order

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSCourse
import com.soldador.base.global.appendServerUrl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.main.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.Call
import okhttp3.Response

/**
 * 类描述：查看电子合同
 */
class CheckHTActivity : BaseActivity() {

    /**
     * Built in initView before the first request is sent; dealPlateNote dereferences it with !!.
     */
    var plateAdapter: CommonRecyclerAdapter<GSCourse>? = null

    /**
     * Passed to the adapter's constructor, but dealPlateNote reassigns this field to the list
     * returned by removeDuplicate on every successful response.
     */
    var plateNoteList: MutableList<GSCourse> = mutableListOf()

    /**
     * Empty when the extra is absent; it is sent unchanged as the orderId query parameter.
     */
    private var orderId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_ht)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_right).visibility = View.GONE // 隐藏右边title
        findViewById<TextView>(R.id.tv_title_text).text = "电子合同"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { ActivityCollector.getAppManager().finishActivity() }
        orderId = intent.getStringExtra("orderId") ?: ""
        findViewById<SmartRefreshLayout>(R.id.rf_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.rf_layout).setEnableLoadMore(false)
        // Clears the backing list before refetching; dealPlateNote clears it again before merging,
        // so a refresh never keeps stale rows.
        findViewById<SmartRefreshLayout>(R.id.rf_layout).setOnRefreshListener {
            plateNoteList.clear()
            requestListData()
        }
        findViewById<SmartRefreshLayout>(R.id.rf_layout).setOnLoadMoreListener {
            requestListData()
        }
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context)
        plateAdapter = object : CommonRecyclerAdapter<GSCourse>(context, R.layout.item_check_ht_list, plateNoteList) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSCourse, position: Int) {
                helper.setText(R.id.name_tv, item.className)
                // Optional fields hide their view when empty, so a row with no class code or area
                // name shows no blank line.
                if (TextUtils.isEmpty(item.classCode)) {
                    helper.setVisible(R.id.card_code_tv, false)
                } else {
                    helper.setVisible(R.id.card_code_tv, true)
                    helper.setText(R.id.card_code_tv, item.classCode)
                }
                if (TextUtils.isEmpty(item.areaName)) {
                    helper.setVisible(R.id.address_tv, false)
                } else {
                    helper.setVisible(R.id.address_tv, true)
                    helper.setText(R.id.address_tv, item.areaName)
                }
                helper.setVisible(R.id.time_tv, true)
                helper.setText(R.id.time_tv, item.classTime)
                // The status text selects which badge to show and whether the row offers get_btn
                // or check_btn. Any unrecognised non-empty status is written into the already_tv
                // badge and treated like a signed contract.
                if (TextUtils.isEmpty(item.showStatusName)) {
                    helper.setVisible(R.id.wait_tv, false)
                    helper.setVisible(R.id.already_tv, false)
                    helper.setVisible(R.id.done_tv, false)
                } else {
                    helper.setVisible(R.id.wait_tv, false)
                    helper.setVisible(R.id.already_tv, false)
                    helper.setVisible(R.id.done_tv, false)
                    when(item.showStatusName){
                        "等待签订" -> {
                            helper.setVisible(R.id.wait_tv, true)
                            helper.setVisible(R.id.get_btn, true)
                            helper.setVisible(R.id.check_btn, false)
                        }
                        "已签订" -> {
                            helper.setText(R.id.already_tv, item.showStatusName)
                            helper.setVisible(R.id.already_tv, true)
                            helper.setVisible(R.id.get_btn, false)
                            helper.setVisible(R.id.check_btn, true)
                        }
                        "已结束" -> {
                            helper.setVisible(R.id.done_tv, true)
                            helper.setVisible(R.id.get_btn, false)
                            helper.setVisible(R.id.check_btn, true)
                        }
                        else -> {
                            helper.setText(R.id.already_tv, item.showStatusName)
                            helper.setVisible(R.id.already_tv, true)
                            helper.setVisible(R.id.get_btn, false)
                            helper.setVisible(R.id.check_btn, true)
                        }
                    }
                }
                // Both buttons behave the same way. If the item has no contractUrl yet, a "being
                // generated" notice is shown. Otherwise the URL is put on the clipboard as plain
                // text, and the user is told to open it in a browser.
                helper.setOnClickListener(R.id.get_btn) {
                    if(TextUtils.isEmpty(item.contractUrl)){
                        InMainUtil.showInMain("合同生成中，请等待合同生成")
                    }else {
                        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("合同链接", item.contractUrl))
                        InMainUtil.showInMain("相关链接已复制，请前往浏览器打开")
                    }
                }
                helper.setOnClickListener(R.id.check_btn) {
                    if(TextUtils.isEmpty(item.contractUrl)){
                        InMainUtil.showInMain("合同生成中，请等待合同生成")
                    }else {
                        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                        cm.setPrimaryClip(ClipData.newPlainText("合同链接", item.contractUrl))
                        InMainUtil.showInMain("相关链接已复制，请前往浏览器打开")
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = plateAdapter
        requestListData()
    }

    fun requestListData() {
        // The dialog is dismissed in both callbacks, on the success path after dealPlateNote has
        // run.
        showProgressDialog()
        val params: MutableMap<String, String> = HashMap()
        params["orderId"] = orderId
        GSOkHttpUtil.requestGET(appendServerUrl("api/contract/getcontractdetailsbyorder"),
            params,
            object : GSOkHttpUtil.GSCallback {
                override fun onResponse(call: Call, response: Response) {
                    // The body is read to a string inside the callback, and only the string is
                    // passed on for parsing.
                    val httpData = response!!.body!!.string()
                    dealPlateNote(httpData)
                    // Dismissal is posted through the handler, like all other view work in these
                    // callbacks.
                    handler.post { this@CheckHTActivity.dismissProgressDialog() }
                }

                override fun onFailed() {
                    // On failure the dialog is closed and loadFailed stops the refresh indicator
                    // and shows the empty view with its retry.
                    handler.post {
                        dismissProgressDialog()
                        loadFailed()
                    }
                }
            })
    }

    /**
     * Stops the refresh indicator and gives the empty view the current row count, a network-error
     * message, a no-contract message and a retry click that calls requestListData again.
     */
    private fun loadFailed() {
        finishLoad()
        EmptyViewUtils.dealNoSearchDataNet(
            context,
            findViewById<ConstraintLayout>(R.id.con_no_data),
            plateNoteList.size,
            "网络链接失败!",
            "没有关联的电子合同\n2021.06.30后购课的班级才有电子合同"
        ) { _: View? -> requestListData() }
    }

    /**
     * Parsing happens before anything is posted. Only the list update is posted to the handler.
     * Exceptions are caught and printed; a null parse result ends the refresh and shows the empty
     * view.
     */
    private fun dealPlateNote(httpData: String?) {
        try {
            val dataList = GSRemoteDataUtil.parseList(httpData, GSCourse::class.java)
            if (dataList != null) {
                handler.post {
                    val listData = dataList.listData
                    // The old rows are dropped first. This makes removeDuplicate merge an empty
                    // list with the response, so it only removes repeats within the response
                    // itself.
                    plateNoteList.clear()
                    // The adapter is emptied and refilled with addAll; it is not handed the new
                    // list object.
                    plateAdapter!!.clear()
                    plateNoteList = removeDuplicate(plateNoteList, listData)
                    plateAdapter!!.addAll(plateNoteList)
                    plateAdapter!!.notifyDataSetChanged()
                    EmptyViewUtils.dealNoSearchDataNet(
                        context,
                        findViewById<ConstraintLayout>(R.id.con_no_data),
                        plateNoteList.size,
                        "网络链接失败!",
                        "没有关联的电子合同\n2021.06.30后购课的班级才有电子合同"
                    ) { _: View? -> requestListData() }
                    finishLoad()
                }
            } else {
                // A null parse result (unreadable body or a failed result) ends the refresh and
                // shows the empty view with a retry.
                handler.post { loadFailed() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only stops the refresh animation; the progress dialog is handled separately.
     */
    private fun finishLoad() {
        findViewById<SmartRefreshLayout>(R.id.rf_layout).finishRefresh()
    }

    /**
     * 合并去除重复
     */
    fun removeDuplicate(list1: List<GSCourse>?, list2: List<GSCourse>?): MutableList<GSCourse> {
        val result: MutableList<GSCourse> = ArrayList()
        val set: MutableSet<GSCourse> = LinkedHashSet()
        if (list1 != null) set.addAll(list1)
        if (list2 != null) set.addAll(list2)
        result.addAll(set)
        return result
    }
}
