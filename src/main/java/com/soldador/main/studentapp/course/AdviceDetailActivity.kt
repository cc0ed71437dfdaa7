/*
 * Shows a paged, pull-to-refresh list of student evaluations for one class code taken from the
 * intent. initView builds the list adapter and refresh listeners and then loads page 1.
 * getClassList sends a GET with classCode, pageIndex and pageSize, and dealClassListHttpData
 * parses the body and updates the adapter on the UI thread. The fields needClear and pageIndex are
 * shared by every path: pull-down and retry set needClear true and reset to page 1, while pull-up
 * keeps existing rows and advances the page. Each row shows an evaluation and, when its stars are
 * present, an additional evaluation, each with a wrapping tag list.
 */
package com.soldador.main.studentapp.course

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ListView
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.global.appendServerUrl
import com.soldador.base.entity.GSAdvice
import com.soldador.base.entity.GSAdviceDetailPar
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.StringUtils
import com.soldador.main.R
import com.soldador.main.util.Utils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import okhttp3.Call
import okhttp3.Response

/**
 * 学生评价详情
 *
 */
class AdviceDetailActivity : BaseActivity() {

    private var classCode = ""  //班级码
    /**
     * Handed to the adapter as its initial data; after that, rows are added and removed only
     * through the adapter's clear and addAll.
     */
    private val classList: MutableList<GSAdvice> = mutableListOf()
    private var classListAdapter: CommonAdapter<GSAdvice>? = null
    /**
     * One-based page number sent to the server and compared against totalPageCount when a response
     * arrives.
     */
    private var pageIndex = 1
    /**
     * Kept as a String because the request parameter map holds only String values.
     */
    private val pageSize = "20"
    /**
     * When true, the next successful response replaces the rows instead of being appended to them.
     */
    var needClear = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advice_detail)
        // A missing extra becomes an empty code, and an empty code stops onCreate before initView,
        // so no list is set up and no request is sent.
        classCode = intent.getStringExtra(Constants.EXTR_COURSE_ID) ?: ""
        if (TextUtils.isEmpty(classCode)) {
            showToast("数据缺失请重试")
            return
        }
        initView()
    }

    override fun initView() {
        super.initView()
        //初始化头部
        findViewById<TextView>(R.id.tv_title_text).text = "学生评价"
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener {
            ActivityCollector.getAppManager().finishActivity()
        }
        //刷新监听
        findViewById<PullToRefreshListView>(R.id.course_ptrslv).setMode(PullToRefreshBase.Mode.BOTH)
        // Mode.BOTH enables both gestures: pull-down reloads from page 1 and clears, pull-up
        // requests the next page and appends.
        findViewById<PullToRefreshListView>(R.id.course_ptrslv).setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                needClear = true
                pageIndex = 1
                getClassList()
            }
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                needClear = false
                // For example, after page 2 has loaded, a pull-up asks for page 3, and its rows
                // are appended to the current list.
                pageIndex++
                getClassList()
            }
        })
        //评课适配器
        classListAdapter =
            object : CommonAdapter<GSAdvice>(this, R.layout.item_course_advice, classList) {
                // Binds one evaluation row; every view touched in one branch is also set in the
                // other where needed, because recycled rows keep the previous row's state.
                override fun onUpdate(helper: BaseAdapterHelper?, item: GSAdvice?, position: Int) {
                    Utils.setAvatar(
                        context,
                        item?.icon,
                        helper!!.getView(R.id.avator_iv) as ImageView, ""
                    )
                    helper.setText(R.id.name_tv, item?.name)
                    if (item?.evaluation != null) {
                        //时间
                        if (item.evaluation?.createdOn != null && item.evaluation?.createdOn!!.contains("T")) {
                            // Keeps the text before the first T and swaps dashes for dots, so a
                            // value shaped yyyy-MM-dd'T'hh:mm becomes yyyy.MM.dd; values without a
                            // T clear the field.
                            helper.setText(
                                R.id.pj_time, item.evaluation?.createdOn!!
                                    .substring(0, item.evaluation?.createdOn!!.indexOf("T")).replace("-", ".")
                            )
                        } else {
                            helper.setText(R.id.pj_time, "")
                        }
                        //评星
                        (helper.getView(R.id.rb_speak) as RatingBar).rating = item.evaluation?.stars!!.toFloat()

                        //评价
                        (helper.getView(R.id.pj_content) as TextView).text =
                            StringUtils.fromHtml(item.evaluation.opinion)

                        //标签
                        val flexboxLayoutManager = FlexboxLayoutManager(this@AdviceDetailActivity)
                        // Each bind creates its own layout manager because a RecyclerView cannot
                        // share one; wrapping rows with start alignment lay tags out left to right
                        // and onto new lines.
                        flexboxLayoutManager.flexWrap = FlexWrap.WRAP;
                        flexboxLayoutManager.flexDirection = FlexDirection.ROW;
                        flexboxLayoutManager.alignItems = AlignItems.STRETCH;
                        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START;
                        val pjTags:RecyclerView = helper.getView(R.id.pj_tag) as RecyclerView;
                        pjTags.layoutManager = flexboxLayoutManager
                        // A fresh tag adapter per bind shows this row's evaluation tags, one tag
                        // text per item.
                        pjTags.adapter = object : CommonRecyclerAdapter<String>(
                            context,
                            R.layout.item_advice_tag,
                            item.evaluation?.tags
                        ) {
                            override fun onUpdate(
                                helper: BaseAdapterHelper,
                                item: String,
                                position: Int
                            ) {
                                helper.setText(R.id.tag_tv, item)
                            }
                        };
                    } else {
                        helper.setText(R.id.pj_time, "")
                        (helper.getView(R.id.rb_speak) as RatingBar).rating = 0f
                        (helper.getView(R.id.pj_content) as TextView).text = ""
                        (helper.getView(R.id.pj_tag) as RecyclerView).adapter = null
                    }
                    //追评
                    if (!TextUtils.isEmpty(item?.additionalEvaluation?.stars)) {
                        // The additional-evaluation block appears only when its stars text is
                        // non-empty; missing stars fall back to "0" and a missing opinion to an
                        // empty string.
                        helper.getView(R.id.zp_lin).visibility = View.VISIBLE
                        //时间
                        if (item?.additionalEvaluation?.createdOn != null && item?.additionalEvaluation?.createdOn!!.contains("T")) {
                            // Same date trimming as the main evaluation: text before T, with
                            // dashes turned into dots.
                            helper.setText(
                                R.id.zp_time, item?.additionalEvaluation?.createdOn!!
                                    .substring(0,item?.additionalEvaluation?.createdOn!!.indexOf("T")).replace("-", ".")
                            )
                        } else {
                            helper.setText(R.id.zp_time, "")
                        }
                        //评星
                        (helper.getView(R.id.rb_speak_zp) as RatingBar).rating =
                            (item?.additionalEvaluation?.stars ?: "0").toFloat()
                        //评论
                        (helper.getView(R.id.zp_content) as TextView).text =
                            StringUtils.fromHtml(item?.additionalEvaluation?.opinion ?: "")
                        //标签
                        val flexboxLayoutManager = FlexboxLayoutManager(this@AdviceDetailActivity)
                        flexboxLayoutManager.flexWrap = FlexWrap.WRAP;
                        flexboxLayoutManager.flexDirection = FlexDirection.ROW;
                        flexboxLayoutManager.alignItems = AlignItems.STRETCH;
                        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START;
                        val zpTags:RecyclerView = helper.getView(R.id.zp_tag) as RecyclerView;
                        zpTags.layoutManager = flexboxLayoutManager
                        // Tags come from the additional evaluation, laid out with the same
                        // wrapping flexbox settings as the main tags.
                        zpTags.adapter = object : CommonRecyclerAdapter<String>(
                            context,
                            R.layout.item_advice_tag,
                            item?.additionalEvaluation?.tags
                        ) {
                            override fun onUpdate(
                                helper: BaseAdapterHelper,
                                item: String,
                                position: Int
                            ) {
                                helper.setText(R.id.tag_tv, item)
                            }
                        };
                    } else {
                        // Hiding explicitly matters because a recycled row may have shown the
                        // block for an earlier item.
                        helper.getView(R.id.zp_lin).visibility = View.GONE
                    }
                }
            }
        // The adapter is attached before the first request so the response has a list to fill.
        findViewById<PullToRefreshListView>(R.id.course_ptrslv).setAdapter(classListAdapter)
        // The first load behaves like a pull-down: page 1 with clearing.
        needClear = true
        pageIndex = 1
        getClassList()

    }

    /**
     * 获取班级评课记录列表
     */
    fun getClassList() {
        val params = hashMapOf<String, String>(
            "classCode" to classCode,
            "pageIndex" to pageIndex.toString(),
            "pageSize" to pageSize
        )
        // Callbacks arrive on the HTTP client's thread, so both the success and failure paths
        // switch to the UI thread before touching views.
        GSOkHttpUtil.requestGET(
            appendServerUrl("api/V4/Evaluate/ClassEvaluations"), params, object : GSOkHttpUtil.GSCallback {
                override fun onResponse(call: Call, response: Response) {
                    // The body is read fully on the callback thread, and parsing also happens
                    // there; only the view updates are posted.
                    val httpData = response.body!!.string()
                    dealClassListHttpData(httpData)
                }
                override fun onFailed() {
                    loadFailed()
                }
            }
        )
    }
    /**
     * Parses the response into GSAdviceDetailPar; an unreadable body or a non-success result ends
     * the refresh and shows the empty view, as a failed request does.
     */
    private fun dealClassListHttpData(httpData: String?) {
        try {
            val data = GSRemoteDataUtil.parse(httpData, GSAdviceDetailPar::class.java)
            if (data != null) {
                val serviceData = data.gsData as GSAdviceDetailPar
                runOnUiThread {
                    val dataList = serviceData.items
                    // Clearing happens before the page check, so a refresh that returns an
                    // out-of-range page still empties the list.
                    if (needClear) {
                        classListAdapter?.clear()
                    }
                    // Rows are added only while the requested page is within range; for example,
                    // with totalPageCount 3, a pull-up to page 4 appends nothing.
                    if (pageIndex <= serviceData.totalPageCount) {
                        classListAdapter?.addAll(dataList)
                        classListAdapter?.notifyDataSetChanged()
                    }
                    // With no rows, the empty view shows "暂无评价"; its retry restarts from page 1
                    // with clearing.
                    EmptyViewUtils.dealNoDataNet(
                        context,
                        this@AdviceDetailActivity.findViewById<ConstraintLayout>(R.id.con_no_data),
                        classListAdapter?.count ?: 0, null, "暂无评价", View.OnClickListener {
                            needClear = true
                            pageIndex = 1
                            getClassList()
                        })
                    // Ends the pull animation for both directions once the list has been updated.
                    findViewById<PullToRefreshListView>(R.id.course_ptrslv).onRefreshComplete()
                }
            } else {
                loadFailed()
            }
        } catch (e: Exception) {
            // Parse or cast errors are logged, the pull animation ends and the empty view is updated.
            e.printStackTrace()
            loadFailed()
        }
    }

    /**
     * Rolls back a failed pull-up page and ends the pull animation; the no-data or network view is
     * decided by the current row count, and its retry reloads from page 1 with clearing.
     */
    private fun loadFailed() {
        runOnUiThread {
            if (!needClear && pageIndex > 1) {
                pageIndex--
            }
            findViewById<PullToRefreshListView>(R.id.course_ptrslv).onRefreshComplete()
            EmptyViewUtils.dealNoDataNet(
                context,
                this@AdviceDetailActivity.findViewById<ConstraintLayout>(R.id.con_no_data),
                classListAdapter?.count ?: 0, View.OnClickListener {
                    needClear = true
                    pageIndex = 1
                    getClassList()
                })
        }
    }

}
