/*
 * Shows a paged list of per-lesson study reports for the class code passed in the launch intent.
 * The refresh and load-more callbacks of the refresh layout both call loadData. loadData fetches a
 * page on the lifecycle coroutine scope and passes the outcome to RefreshLoadMoreUtils.updateData,
 * along with a HolderView that switches between the list and the placeholder. Tapping the
 * placeholder retries only when the device is online, and tapping a row opens the web report page
 * through ARouter. The first page loads automatically at the end of initView.
 */
package com.soldador.study.ui.report.newer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.Item
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.model.HttpResult
import com.soldador.base.ui.widget.crefresh.HolderView
import com.soldador.base.ui.widget.crefresh.RefreshLoadMoreUtils
import com.soldador.study.R
import com.gsbaselib.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_study_report2.*
import kotlinx.coroutines.launch

/**
 * 上课报告
 */
class StudyReportActivity2 : BaseActivity() {
    companion object {
        private const val INTENT_KEY_CLASS_CODE = "classCode"
        /**
         * Entry point for this screen; classCode is the only extra it reads.
         */
        fun startActivity(activity: Activity, classCode: String) {
            val intent = Intent(activity, StudyReportActivity2::class.java)
            intent.putExtra(INTENT_KEY_CLASS_CODE, classCode)
            activity.startActivity(intent)
        }
    }

    private val adapter by lazy { StudentReportAdapter() }
    /**
     * Lazy, so the intent is read on first use after creation; a missing extra becomes an empty
     * string, which is then sent as the request's classCode.
     */
    private val classCode by lazy { intent.getStringExtra(INTENT_KEY_CLASS_CODE) ?: "" }
    private val studyReportRepository = StudyReportRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_study_report2)
        findViewById<TextView>(R.id.tv_title_text).text = "学习报告"
        // Called only after setContentView, because initView reaches the views of this layout.
        initView()
    }

    override fun initView() {
        rvStudyReport.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvStudyReport.adapter = adapter
        // Both listeners pass the page index and size supplied by the refresh layout straight to
        // loadData, so paging state lives in the layout, not here.
        srlStudyReport.setOnGSRefreshListener { _, pageNum, pageSize ->
            loadData(pageNum, pageSize)
        }
        srlStudyReport.setOnGSLoadMoreListener { _, pageIndex, pageSize ->
            loadData(pageIndex, pageSize)
        }
        clHolderView.setOnClickListener {
            if (isNetwork()) {
                // The page number is reset before the refresh is triggered, so a retry starts
                // paging again instead of continuing from the failed page.
                srlStudyReport.resetPageNum()
                srlStudyReport.autoRefresh()
            } else {
                showToast(getString(R.string.network_error_please_check))
            }
        }

        (adapter.binder as AddressVerticalViewBinder).onBinderItemClick = { holder, item, position ->
            // 上课报告跳转
            ARouter.getInstance()
                .build("/base/GSWeb")
                .withString("url", Constants.H5FileHttpStringNew + "reportPage.html?studentCode=" + Variables.gsStudentInfo?.code + "&classCode=" + classCode + "&lessonNo=" + item.lessonNo)
                .withString("type", "0")
                .navigation()
        }

        // The first load runs through the refresh listener rather than a direct loadData call, so
        // it takes the same path as a pull-to-refresh.
        srlStudyReport.autoRefresh()
    }

    private fun loadData(pageIndex: Int, pageSize: Int) {
        lifecycleScope.launch {
            val httpResult = studyReportRepository.getLearningMessage(pageIndex, pageSize, classCode)
            // Stays null on failure, so updateData then receives a null list together with success
            // = false.
            var result: List<Item>? = null
            val success = when (httpResult) {
                is HttpResult.Success -> {
                    // Only the items list of the StudentReportBean is kept; no data gives no items.
                    result = httpResult.data?.items
                    true
                }
                is HttpResult.Error -> {
                    val errorMsg = httpResult.errorEntity.message
                    // The error text is written into the placeholder here because showFailView
                    // sets no text itself, so the message stays visible if the fail view is shown.
                    tvStatusTips.text = errorMsg
                    ToastUtil.showToast(errorMsg)
                    false
                }
            }
            // Rebuilt on every load; updateData calls one of its three methods to decide which
            // view is visible.
            val holderView = object : HolderView {
                override fun showRealContentView() {
                    rvStudyReport.visibility = View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.clHolderView).visibility = View.GONE
                }

                override fun showEmptyView() {
                    rvStudyReport.visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.clHolderView).visibility = View.VISIBLE
                    // The icon's selected state picks its image: always false for empty data, and
                    // in showFailView true only when the network is unavailable.
                    ivStatusIcon.isSelected = false
                    tvStatusTips.text = "暂无数据"
                }

                override fun showFailView() {
                    rvStudyReport.visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.clHolderView).visibility = View.VISIBLE
                    ivStatusIcon.isSelected = !isNetwork()
                }
            }
            // The adapter, its current list, the new page, pageSize and the success flag are all
            // handed over, so both the list update and the choice of holder view happen inside
            // updateData.
            RefreshLoadMoreUtils.updateData(
                holderView,
                srlStudyReport,
                adapter,
                adapter.datas,
                result,
                pageSize,
                success
            )
        }
    }
}
