/*
 * Shows the student's class-adjustment history in a pull-to-refresh list, and lets each entry be
 * cancelled, redone, viewed in detail or navigated to. Data flows from the GET request in initData
 * to dealData. dealData parses the JSON and, on the handler, replaces mData and passes it to
 * updateData, which refills the adapter and updates the empty view. Cancelling posts to the server
 * and then reloads the list through initData. Pull gestures and onResume do not load data
 * themselves: they call refreshUI on the host activity given at creation (or the attached
 * AdjustClassListActivity after re-creation), while this fragment's own refreshUI reloads the list.
 */
package com.soldador.main.studentapp.service.adjustclass

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSAdjustLogsItems
import com.soldador.base.entity.GSAdjustLogsPar
import com.soldador.base.entity.GSAreas2
import com.soldador.base.entity.GSSchoolLocation
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.ui.refresh.PullToRefreshListView
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.ToastUtil
import com.soldador.base.ui.widget.TagTextView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.main.R
import com.soldador.main.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog

import android.text.TextUtils

import okhttp3.Call
import okhttp3.Response

class AdjustClassLogsFragment : BaseFragment(), PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Backing list for the adapter, replaced as a whole on every successful load rather than
     * appended page by page.
     */
    private val mData = ArrayList<GSAdjustLogsItems>()
    /**
     * Set only through createInstance; while it is null, pull gestures and onResume use the
     * attached activity instead.
     */
    private var mActivity: AdjustClassListActivity? = null

    companion object {
        fun createInstance(activity: AdjustClassListActivity): AdjustClassLogsFragment {
            val fragment = AdjustClassLogsFragment()
            fragment.mActivity = activity
            return fragment
        }
    }

    /**
     * Created in initView, so it is null before then; updateData and the failure path both
     * tolerate that.
     */
    private var adapter: CommonAdapter<GSAdjustLogsItems>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_move_class_log_list, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // initView runs here because it finds views through the fragment's view, which exists only
        // after onCreateView has returned.
        super.onActivityCreated(savedInstanceState)?.apply {
            initView()
        }


    }

    private fun initView() {
        view?.run {
            // Only pulling from the top is enabled, so gestures in this mode do not reach
            // onPullUpToRefresh.
            findViewById<PullToRefreshListView>(R.id.fit_lv)?.mode = PullToRefreshBase.Mode.PULL_FROM_START
            findViewById<PullToRefreshListView>(R.id.fit_lv)?.setOnRefreshListener(this@AdjustClassLogsFragment)
        }

        adapter = createAdapter()
        view?.findViewById<PullToRefreshListView>(R.id.fit_lv)?.refreshableView?.adapter = adapter

        // The first load starts after the adapter is attached, so parsed items go into a list that
        // is already on screen.
        initData()
    }

    private fun createAdapter(): CommonAdapter<GSAdjustLogsItems>? {
        return object : CommonAdapter<GSAdjustLogsItems>(context, R.layout.item_adjust_logs, mData) {
            override fun onUpdate(helper: BaseAdapterHelper, item: GSAdjustLogsItems, position: Int) {
                helper.setText(R.id.tv_item_code, "调课业务号：" + item.orderId)
                val textTagView = helper.getView<TextView?>(R.id.tv_item_status)
                // isValid alone chooses the status label: valid entries read as succeeded, all
                // others as cancelled.
                if (item.isValid) {
                    textTagView?.text = "调课成功"
                } else {
                    textTagView?.text = "已取消"
                }

                //update item info
                Utils.setClassTag(helper.getView<TagTextView>(R.id.tv_name), item.semester, item.wayOfTeaching, item.name)

                // The time row is hidden when the adjusted-in time is null or empty, so a blank
                // line never shows.
                if(TextUtils.isEmpty(item.adjustIn.time)){
                    helper.getView<TextView>(R.id.tv_class_time).visibility = View.GONE
                }else{
                    helper.getView<TextView>(R.id.tv_class_time).visibility = View.VISIBLE
                    helper.setText(R.id.tv_class_time,item.adjustIn.time)
                }





                helper.setText(R.id.tv_address, ClassNatureUtil.changeAddress(item.adjustIn.areaName))

                // The address shows only where isFaceCourse holds; tapping it opens the route page
                // unless checkLocationDataIsNull rejects the location.
                if (isFaceCourse(item)) {
                    helper.getView<View>(R.id.tv_address)?.visibility = View.VISIBLE
                } else {
                    helper.getView<View>(R.id.tv_address)?.visibility = View.GONE
                }
                helper.setOnClickListener(R.id.tv_address) { view: View ->
                    if (checkLocationDataIsNull(item)) return@setOnClickListener
                    jumpSchoolRoutePage(item)
                }
                // The cancel and redo buttons follow the server's isCancelable and isAdjustable
                // flags. Cancel sends the adjusted-out class code and redo sends the card code,
                // each with the entry's lessonNo.
                helper.setVisible(R.id.tv_change_cancel, item.isCancelable)
                helper.setOnClickListener(R.id.tv_change_cancel) { view: View ->
                    requestCancel(item.adjustOut.code, item.lessonNo)
                }
                helper.setVisible(R.id.tv_change_again, item.isAdjustable)
                helper.setOnClickListener(R.id.tv_change_again) { view: View ->
                    jumpAdjustListPage(item.cardCode, item.lessonNo)
                }
                helper.setOnClickListener(R.id.tv_check_old) { view: View ->
                    showBottomDialog(item)
                }
            }
        }
    }


    /**
     * True when the location is null or when both coordinates convert to zero. For example, lat 0
     * and lng 0 gives true, but lat 39.9 and lng 0 gives false, because both must be zero.
     */
    private fun checkLocationDataIsNull(item: GSAdjustLogsItems): Boolean {
        return item.adjustIn.location == null || item.adjustIn.location.lat.toFloat() == 0f && item.adjustIn.location.lng.toFloat() == 0f
    }

    /**
     * Opens the class picker for a new adjustment, passing the card code and the lesson being
     * moved out.
     */
    private fun jumpAdjustListPage(cardCode: String, lessonNo: String) {
        startActivity(Intent(context, AdjustClassChooseListActivity::class.java).apply {
            putExtra(Constants.EXTR_CARD_ID, cardCode)
            putExtra(Constants.EXTR_OUT_CLASS_NO, lessonNo)
        })
    }

    private fun jumpSchoolRoutePage(item: GSAdjustLogsItems) {
        GSLog.d(TAG, "jumpSchoolRoutePage()--->$item")
        val json = JSON.toJSONString(createAreaObj(item))
        // Navigation happens only when BXConfig.USE_MAP is set; otherwise the JSON is built and
        // logged, and the tap shows nothing.
        if (BXConfig.USE_MAP) {
            ARouter.getInstance().build("/study/navigation")
                    .withString("data", json)
                    .navigation()
        }
    }

    /**
     * Copies the adjusted-in location's code, address, name and coordinates into a GSAreas2 for
     * the route page; callers must already have checked that location is not null.
     */
    private fun createAreaObj(item: GSAdjustLogsItems): GSAreas2? {
        val areas = GSAreas2()
        areas.code = item.adjustIn.location.code
        areas.address = item.adjustIn.location.address
        areas.name = item.adjustIn.location.name
        val location = GSSchoolLocation()
        location.lat = item.adjustIn.location.lat
        location.lng = item.adjustIn.location.lng
        areas.location = location
        return areas
    }

    /**
     * Cancels the adjustment of one lesson of a class for the current student.
     */
    private fun requestCancel(code: String, lessonNo: String) {
        val hashMap = HashMap<String, Any>()
        hashMap["ClassCode"] = code
        hashMap["LessonNo"] = lessonNo
        val gsStudentInfo = Variables.getGsStudentInfo() as GSStudentInfo
        hashMap["StudentCode"] = gsStudentInfo.code ?: ""


        // Any response counts as success: the body is not read, a toast is posted and the list
        // reloads 800 ms later, with both steps running through the handler.
        GSOkHttpUtil.requestPOST(true, context, appendServerUrl(this, "api/V3/AdjustLesson/CancelAdjustLesson"), hashMap, object : GSOkHttpUtil.GSCallback {
            public override fun onResponse(call: Call, response: Response) {
                handler.post {
                    ToastUtil.show(
                            context,
                            "取消调课成功"
                    )
                }
                handler.postDelayed({
                    initData()
                }, 800)

            }

            override fun onFailed() {

            }
        })
    }

    /**
     * True only when wayOfTeaching equals "0" or "1"; those entries show an address in both the
     * list row and the detail sheet.
     */
    private fun isFaceCourse(item: GSAdjustLogsItems): Boolean {
        return item.wayOfTeaching.equals("0") || item.wayOfTeaching.equals("1")
    }

    /**
     * Builds a bottom sheet showing the moved-out lesson number, the new time and, under the same
     * condition as the list row, the new area name.
     */
    private fun showBottomDialog(item: GSAdjustLogsItems) {
        // With no attached activity the dialog stays null, so the two dismiss buttons and the
        // final show step do nothing.
        val bottomSheetDialog = if (activity == null) null else BottomSheetDialog(activity!!)
        val inflate = View.inflate(activity, R.layout.dialog_adjust_log_details, null)
        inflate.findViewById<TextView>(R.id.tv_subtitle).text = "调整课次：第" + item.adjustOut.lessonNo + "讲"
        inflate.findViewById<TextView>(R.id.tv_class_time).text = item.adjustIn.time

        val tvAddress = inflate.findViewById<TextView>(R.id.tv_address)
        if (isFaceCourse(item)) {

            tvAddress.visibility = View.VISIBLE
            tvAddress.setText(item.adjustIn.areaName)

        } else {
            tvAddress.visibility = View.GONE

        }
        inflate.findViewById<Button>(R.id.btn_gotIt).setOnClickListener { if (bottomSheetDialog == null) Unit else bottomSheetDialog.dismiss() }
        inflate.findViewById<ImageView>(R.id.close_iv).setOnClickListener { if (bottomSheetDialog == null) Unit else bottomSheetDialog.dismiss() }
        bottomSheetDialog?.setContentView(inflate)
        // The sheet container's background is made transparent so that only the inflated layout's
        // own background shows.
        bottomSheetDialog?.delegate?.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.transparent))
        // The sheet is not shown once the activity is finishing or destroyed, so no dialog is
        // attached to a window that is going away.
        if (activity?.isFinishing!!) {
            return
        } else if (activity?.isDestroyed!!) {
            return
        } else {
            if (bottomSheetDialog == null) Unit else bottomSheetDialog.show()
        }
    }

    /**
     * Loads up to 50 adjustment logs for the current student in a single request, with no further
     * pages.
     */
    private fun initData() {
        var studentCode = ""
        // With no student info or no code, studentCode stays empty and is still sent.
        Variables.getGsStudentInfo()?.let {
            studentCode = it.code ?: ""
        }

        GSOkHttpUtil.requestGET(appendServerUrl(this, "api/V4/AdjustLesson/AdjustLogs"), HashMap<String, String>().apply {
            put("studentCode", studentCode)
            put("pageSize", "50")
        }, object : GSOkHttpUtil.GSCallback {
            public override fun onResponse(call: Call, response: Response) {
                val httpData = response.body!!.string()
                dealData(httpData)
            }

            override fun onFailed() {
                // On failure, the no-data container and the adapter's current item count (0 with
                // no adapter) go to EmptyViewUtils on the handler, and the pull indicator ends.
                handler.post {
                    if (view?.findViewById<ConstraintLayout>(R.id.con_no_data) != null) {
                        EmptyViewUtils.dealNoDataNet(context, view?.findViewById<View>(R.id.con_no_data), adapter?.count ?: 0, null)
                    }
                    view?.findViewById<PullToRefreshListView>(R.id.fit_lv)?.onRefreshComplete()
                }
            }
        })
    }

    /**
     * Both pull directions hand the refresh to the host activity instead of loading here.
     */
    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
        (mActivity ?: activity as? AdjustClassListActivity)?.refreshUI()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
        (mActivity ?: activity as? AdjustClassListActivity)?.refreshUI()
    }

    /**
     * Parse exceptions are caught and printed. A null parse result keeps the shown list as it was,
     * and updateData still refreshes the empty view and ends the pull indicator.
     */
    private fun dealData(httpData: String) {
        try {
            GSRemoteDataUtil.parse(httpData, GSAdjustLogsPar::class.java)?.apply {
                // mData is cleared and refilled inside the posted block, in the same step as the
                // adapter update.
                handler.post {
                    val items = gsData!!.items
                    mData.clear()
                    mData.addAll(items)
                    updateData(mData)
                }
            } ?: handler.post { updateData(mData) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clears the adapter, adds the beans, updates the empty view from beans.size and ends the pull
     * indicator.
     */
    fun updateData(beans: List<GSAdjustLogsItems>) {
        adapter?.clear()
        adapter?.addAll(beans)
        view?.run {
            if (view?.findViewById<View>(R.id.con_no_data) != null) {
                EmptyViewUtils.dealNoDataNet(this@AdjustClassLogsFragment.context, view?.findViewById<View>(R.id.con_no_data), beans.size, null)
            }

            // Called after every load, including loads not started by a pull, so the refresh
            // indicator always stops.
            val fit_lv = view?.findViewById<PullToRefreshListView>(R.id.fit_lv)
            fit_lv?.onRefreshComplete()
        }
    }

    /**
     * Each time the fragment resumes, it asks the host activity to refresh.
     */
    override fun onResume() {
        super.onResume()
        (mActivity ?: activity as? AdjustClassListActivity)?.refreshUI()

    }

    /**
     * Reloads this list from the server; the host activity can call it.
     */
    fun refreshUI() {
        initData()
    }
}
