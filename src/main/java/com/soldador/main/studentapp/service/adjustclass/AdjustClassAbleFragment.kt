/*
 * Shows the student's lessons that can still be moved to another class in a pull-to-refresh list
 * and opens the detail page for a tapped one. `initView` wires the list, adapter and click
 * handlers, then `initData` sends a GET with the student code. Its success callback hands the body
 * to `dealData`, which parses it and posts the UI update through `handler`; there `mData` is
 * replaced and `updateData` feeds the adapter, the empty view and the refresh indicator. Reloads
 * on resume and on pull-up go through the host given to `createInstance`, or the attached
 * AdjustClassListActivity after re-creation; a pull-down always reloads.
 */
package com.soldador.main.studentapp.service.adjustclass

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.GSCourse
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestSuccess
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.main.R

import kotlinx.android.synthetic.main.fragment_move_class_list.*

import kotlin.jvm.JvmStatic

/**
 * 可调班
 */
class AdjustClassAbleFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<ListView> {
    private var noUsedAdapter: AdjustClassAbleListAdapter? = null
    private var activity: AdjustClassListActivity? = null
    /**
     * Backing list for row taps; it is cleared and refilled on each load, so row indices match
     * what the adapter was last given.
     */
    private val mData = ArrayList<GSCourse>()

    companion object {
        @JvmStatic
        fun createInstance(activity: AdjustClassListActivity?): AdjustClassAbleFragment {
            val fragment = AdjustClassAbleFragment()
            // The stored host is the owner of the tips dialog and the gate for reloads; when it is
            // null (after re-creation), the attached AdjustClassListActivity is used instead.
            fragment.activity = activity
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_move_class_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        fit_lv.mode = PullToRefreshBase.Mode.PULL_FROM_START
        fit_lv.setOnRefreshListener(this)
        noUsedAdapter = AdjustClassAbleListAdapter(context)
        fit_lv.refreshableView.adapter = noUsedAdapter
        // The row action and the row tap share one rule: a disabled course with non-empty tips
        // shows the tips dialog; an enabled course, or a disabled one without tips, opens the
        // detail page by its card code.
        noUsedAdapter?.setActionListener { course ->
            if (!course.isEnabled && !TextUtils.isEmpty(course.disabledTips)) {
                val disabledTips: String = course.disabledTips
                showTips(disabledTips)
            } else {
                jumpCourseDetailPage(course.cardCode)
            }
        }
        // The list has a header row, so positions are shifted by one
        fit_lv.setOnItemClickListener { _, _, position, _ ->
            val i = position - 1
            // Example: tapping the first course row gives position 1, so i is 0 and `mData[0]` is
            // used.
            if (!mData[i].isEnabled && !TextUtils.isEmpty(mData[i].disabledTips)) {
                val disabledTips: String = mData[i].disabledTips
                showTips(disabledTips)
            } else {
                jumpCourseDetailPage(mData[i].cardCode)
            }
        }
        // First load; later loads come from `onResume` and pulls.
        initData()
    }

    private fun showTips(msg: String) {
        // Single-button dialog with an empty title, and both button callbacks only dismiss it.
        val zx = CustomDialogZX(requireActivity(), "", msg, "", "知道了")
        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                zx.dialogDismiss()
            }

            override fun onRightClick() {
                zx.dialogDismiss()
            }
        })
        val activity = activity ?: requireActivity() as? AdjustClassListActivity
        // The dialog is built regardless, but it is shown only while the host activity is alive.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            zx.dialogShow()
        }
    }

    private fun jumpCourseDetailPage(cardId: String) {
        ARouter.getInstance().build("/main/chooseCourseDetail")
            .withString(Constants.EXTR_CARD_ID, cardId)
            .withString(Constants.EXTR_PAGE_TYPE, "c")
            .navigation()
    }

    private fun initData() {
        val map: MutableMap<String, String> = HashMap()
        // Without student info the code is sent as an empty string rather than skipping the
        // request.
        map["studentCode"] = Variables.gsStudentInfo?.code ?: ""
        val callback = requestSuccess { httpData ->
            dealData(httpData)
        }
        GSOkHttpUtil.requestGET(
            this.appendServerUrl("api/V4/AdjustLesson/CanAdjustRosters"),
            map, object : GSOkHttpUtil.GSCallback by callback {
                // After the network toast, a failed request keeps the list and ends the spinner.
                override fun onFailed() {
                    callback.onFailed()
                    handler.post { updateData(mData) }
                }
            }
        )
    }

     internal fun dealData(httpData: String?) {
        try {
            GSLog.d(TAG, "delData:$httpData")
            // A null parse result keeps the list, ends the refresh spinner and updates the empty
            // view before returning.
            val list = GSRemoteDataUtil.parseList(httpData, GSCourse::class.java) ?: run {
                handler.post { updateData(mData) }
                return
            }
            // `mData` and the adapter are changed together inside the posted block, so a row tap
            // never sees a half-updated list.
            handler.post {
                mData.clear()
                mData.addAll(list.listData as ArrayList<GSCourse>)
                updateData(mData)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateData(beans: ArrayList<GSCourse>) {
        noUsedAdapter?.updateData(beans)
        // The empty-state view is driven by the item count, so zero courses shows the no-data
        // view.
        if (null != con_no_data) {
            EmptyViewUtils.dealNoDataNet(context, con_no_data, beans.size, null)
        }
        fit_lv?.run {
            // Ends the pull-to-refresh spinner started by a pull.
            onRefreshComplete()
        }
    }

    override fun onResume() {
        super.onResume()
        (activity ?: requireActivity() as? AdjustClassListActivity)?.run {
            refreshUI()
        }
    }

    fun refreshUI() {
        initData()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        refreshUI()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        (activity ?: requireActivity() as? AdjustClassListActivity)?.run {
            refreshUI()
        }
    }
}
