/*
 * Shows a paged, pull-to-refresh list of diagnostic papers for the current student, filtered by
 * class type, year and semester taken from the launching intent. requestListData sends a GET for
 * the page in plateIndex. The response goes to dealPlateNote, which parses it and then posts list
 * and adapter updates to the handler. finishLoad settles the refresh layout from plateIndex and
 * plateTotalPage. Refresh resets to page 1 and load-more advances the page, so both counters must
 * be updated before each request. Tapping an item opens a web page for that paper's id.
 */
package com.soldador.main.studentapp.zhenduan

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.entity.GSZhenduan
import com.soldador.base.entity.GSZhenduanPra
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.main.R
import com.soldador.main.util.Utils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.Call
import okhttp3.Response

@Route(path = "/main/chooseDiagnosis")
class ChooseZDActivity : BaseActivity() {
    var plateAdapter: CommonRecyclerAdapter<GSZhenduan>? = null
    /**
     * One-based page number sent as pageIndex; refresh sets it back to 1 and load-more increments
     * it before requesting.
     */
    var plateIndex = 1
    /**
     * Overwritten by each parsed response's totalPageCount; starting at 1 lets the first page
     * count as in range before any reply.
     */
    var plateTotalPage = 1
    /**
     * Accumulates the items of every loaded page; it is handed to the adapter at construction and
     * later replaced by the merged list.
     */
    var plateNoteList: MutableList<GSZhenduan> = ArrayList()

    /**
     * This filter and year and semester below come from intent extras, default to empty when
     * absent, and are sent unchanged as query parameters.
     */
    private var classTypeCode = ""

    private var year = ""

    private var semester = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_zd)
        initView()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_title_right).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title_text).text = "选择诊断"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener { finish() }
        classTypeCode = intent.getStringExtra("classTypeCode") ?: ""
        year = intent.getStringExtra("year") ?: ""
        semester = intent.getStringExtra("semester") ?: ""
        findViewById<SmartRefreshLayout>(R.id.rf_layout).setEnableRefresh(true)
        findViewById<SmartRefreshLayout>(R.id.rf_layout).setOnRefreshListener {
            plateIndex = 1
            // Clearing before the request makes refreshed results replace, rather than extend,
            // what was shown.
            plateNoteList.clear()
            requestListData()
        }
        findViewById<SmartRefreshLayout>(R.id.rf_layout).setOnLoadMoreListener { plateIndex++;requestListData() }
        plateAdapter = object : CommonRecyclerAdapter<GSZhenduan>(context, R.layout.item_choose_zhenduan_list, plateNoteList) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSZhenduan, position: Int) {
                Utils.setClassTag(helper.getView(R.id.name_tv) as TagTextView, null, item.paperWay, item.name)
                if (TextUtils.isEmpty(item.duration)) {
                    helper.setVisible(R.id.zd_time_tv, false)
                } else {
                    helper.setVisible(R.id.zd_time_tv, true)
                    helper.setText(R.id.zd_time_tv, "诊断时长：${item.duration}分钟")
                }
                if (TextUtils.isEmpty(item.applyYearAndSemesterName)) {
                    helper.setVisible(R.id.zd_year_tv, false)
                } else {
                    helper.setVisible(R.id.zd_year_tv, true)
                    // Commas are swapped for the enumeration mark for display, so "a,b" becomes
                    // "a、b".
                    helper.setText(R.id.zd_year_tv, "适合范围：${item.applyYearAndSemesterName.replace(",", "、")}的课程")
                }
                var type = ""
                if (item.classTypeList == null || item.classTypeList.size == 0) {
                    helper.setVisible(R.id.zd_type_tv, false)
                    helper.setVisible(R.id.zd_line, false)
                } else {
                    helper.setVisible(R.id.zd_type_tv, true)
                    helper.setVisible(R.id.zd_line, true)
                    // Joins names with a separator only between entries, so names X and Y give
                    // "X、Y" with no leading mark.
                    for (index in item.classTypeList.indices) {
                        if (index != 0) {
                            type += "、${item.classTypeList[index].name}"
                        } else {
                            type += item.classTypeList[index].name
                        }
                    }
                    helper.setText(R.id.zd_type_tv, "达标可报：$type")
                }

                // The paper id is appended as the examId query parameter of the web page URL
                // passed to the router.
                helper.setOnClickListener(R.id.item_con) {
                    ARouter.getInstance()
                        .build("/base/GSWeb")
                        .withString("url", Constants.H5FileHttpStringNew + "examBefore.html?isMinApp=true&examId=" + item.id)
                        .navigation()
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = plateAdapter
        requestListData()
    }

    fun requestListData() {
        // The dialog is dismissed on the handler in both outcomes: after parsing in onResponse, or
        // in onFailed.
        showProgressDialog()
        val params: MutableMap<String, String> = HashMap()
        // Needs student info to be present; the non-null assertion throws otherwise.
        params["studentCode"] = Variables.getGsStudentInfo()!!.code ?: ""
        params["purposesname"] = "入学诊断"
        params["classTypeCode"] = classTypeCode
        params["semester"] = semester
        params["year"] = year
        params["pageIndex"] = "" + plateIndex
        params["pageSize"] = "" + Constants.PAGE_MAX_COUNT
        GSOkHttpUtil.requestGET(Constants.GSHttpBase + "topicexam/api/V2/Papers/GetPapersList", params, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                // The body is read on the callback thread; dealPlateNote defers all view work to
                // the handler.
                val result = response.body!!.string()
                dealPlateNote(result)
                handler.post { dismissProgressDialog() }
            }

            override fun onFailed() {
                handler.post {
                    dismissProgressDialog()
                    finishLoad()
                    if (plateIndex > 1) plateIndex--
                    // The empty view gets the current item count and a retry that repeats the
                    // request for the current plateIndex.
                    EmptyViewUtils.dealNoDataNet(context, findViewById<ConstraintLayout>(R.id.con_no_data), plateNoteList.size, "网络链接失败!", "当前班级暂无诊断 如有疑问请咨询客服") { requestListData() }
                }
            }
        })
    }

    private fun dealPlateNote(httpData: String) {
        try {
            val data = GSRemoteDataUtil.parse(httpData, GSZhenduanPra::class.java)
            if (data != null) {
                // All list and adapter changes happen inside this posted block, so they run on the
                // handler's thread.
                handler.post {
                    val items = data.getGSData() as GSZhenduanPra
                    plateTotalPage = items.totalPageCount
                    finishLoad()
                    // A first-page response drops prior items so a refresh never mixes old and new
                    // results.
                    if (plateIndex == 1) plateNoteList.clear()
                    // Pages past the total are not merged; e.g. plateIndex 3 with 2 pages keeps
                    // the shown items and finishLoad reports no more data.
                    if (plateIndex == 1 || plateIndex <= plateTotalPage) {
                        plateAdapter!!.clear()
                        // Merging through removeDuplicate keeps items that reappear across
                        // overlapping pages from showing twice.
                        plateNoteList = removeDuplicate(plateNoteList, items.items)
                        plateAdapter!!.addAll(plateNoteList)
                    }
                    plateAdapter!!.notifyDataSetChanged()
                    EmptyViewUtils.dealNoDataNet(context, findViewById<ConstraintLayout>(R.id.con_no_data), plateNoteList.size, "网络链接失败!", "当前班级暂无诊断 如有疑问请咨询客服") { requestListData() }
                }
            } else {
                // When parsing yields null, the refresh or load indicator is stopped and the
                // empty view is updated; the list stays as it was.
                handler.post {
                    finishLoad()
                    EmptyViewUtils.dealNoDataNet(context, findViewById<ConstraintLayout>(R.id.con_no_data), plateNoteList.size, "网络链接失败!", "当前班级暂无诊断 如有疑问请咨询客服") { requestListData() }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun finishLoad() {
        // Page 1 always ends a refresh, a later page within range ends a load-more, and e.g.
        // page 3 of 2 marks that no more data exists.
        if (plateIndex == 1 || plateIndex <= plateTotalPage) {
            if (plateIndex == 1) {
                findViewById<SmartRefreshLayout>(R.id.rf_layout).finishRefresh()
            } else {
                findViewById<SmartRefreshLayout>(R.id.rf_layout).finishLoadMore()
            }
        } else {
            findViewById<SmartRefreshLayout>(R.id.rf_layout).finishLoadMoreWithNoMoreData()
        }
    }

    // Merges both lists in order, dropping duplicate entries
    fun removeDuplicate(list1: List<GSZhenduan>?, list2: List<GSZhenduan>?): MutableList<GSZhenduan> {
        val list: MutableList<GSZhenduan> = ArrayList()
        // Duplicates are detected through GSZhenduan equality and hashing, and first-insertion
        // order is kept, so [A,B] and [B,C] give [A,B,C].
        val set: LinkedHashSet<GSZhenduan> = LinkedHashSet<GSZhenduan>()
        if (list1 != null) {
            set.addAll(list1)
        }
        if (list2 != null) {
            set.addAll(list2)
        }
        list.addAll(set)
        return list
    }

}
