/*
 * Shows a pager of SubjectZDFragment pages, one "全部" page plus one per subject, for the current
 * grade, and a dialog for switching grade. When the activity is created, initView wires the
 * ViewPager and TabLayout. initData then sorts the configured grade ids into four buckets and
 * requests the subject list. dealSubjectList parses the response, and loadSubjectData and
 * loadFragmentData rebuild fragmentList and tabTitleList from it. currentGrade feeds both the
 * request and every child page's arguments, and subject preselects a tab only on the first build.
 */
package com.soldador.main.studentapp.zhenduan

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.soldador.base.entity.GSGrade
import com.soldador.base.entity.GSOption
import com.soldador.base.entity.GSSubjects2
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R
import com.soldador.main.util.Utils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_all_zd.*

class AllZDFragment : BaseFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun createInstance(subjectId: String?): AllZDFragment {
            val fragment = AllZDFragment()
            // subjectId must be non-null, since !! throws on null; the key lives only until
            // loadFragmentData uses it to pick the starting tab.
            fragment.subject = subjectId!!
            return fragment
        }
    }

    /** 切换年级分类 */
    internal var gradeDialog: Dialog? = null
    /** 分科目tab */
    internal var fragmentList: ArrayList<Fragment> = ArrayList()     //ViewPager所有Fragment的集合
    // Runs parallel to fragmentList, so entry i titles page i, and index 0 is always "全部".
    val tabTitleList = ArrayList<String>() //tabLayout各个Tab标题集合
    // Grade buckets filled by initData: list 1 holds ids -2..0, list 2 holds 1..6, list 3 holds
    // 7..9 and list 4 holds 10..12; each drives one dialog section, which is hidden when its list
    // is empty.
    private val gradeList1 = ArrayList<GSGrade>()
    private val gradeList2 = ArrayList<GSGrade>()
    private val gradeList3 = ArrayList<GSGrade>()
    private val gradeList4 = ArrayList<GSGrade>()
    /** 当前年级 */
    internal var currentGrade = GSGrade()
    /** 当前科目code */
    private var subject = ""

    // Left empty; the no-argument refreshUI below is the one that reloads.
    override fun refreshUI(data: String?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_all_zd, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run first, because the subject response rebuilds pages through the adapter
        // and tabs wired there.
        initView()
        initData()
    }

    private fun initView() {
        // Keeps up to 20 pages on each side of the current one alive, so switching subjects
        // doesn't recreate them.
        vp_subject_fragments?.offscreenPageLimit = 20
        vp_subject_fragments?.adapter = pagerAdapter
        vp_subject_fragments?.addOnPageChangeListener(pageChangeListener)
        tl_subject?.setupWithViewPager(vp_subject_fragments)
        tl_subject?.addOnTabSelectedListener(tabSelectedListener)
        tv_grade.setOnClickListener(this)
    }
    // A getter rather than a stored field, so every read builds a new ZDPagerAdapter;
    // cleanCacheFragment relies on this to reset the pager.
    private val pagerAdapter: ZDPagerAdapter
        get() = ZDPagerAdapter(this, childFragmentManager)
    private val pageChangeListener: ZDPageChangeListener
        get() = ZDPageChangeListener()

    private val tabSelectedListener: ZDTabSelectedListener
        get() = ZDTabSelectedListener(this)

    fun setTab(tab: TabLayout.Tab?) {
        val textView = TextView(activity)
        // applyDimension with COMPLEX_UNIT_PX returns 20 unchanged, so the label ends up at 20sp;
        // tab must be non-null or !! below throws.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20f, resources.displayMetrics))
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        textView.gravity = Gravity.CENTER
        textView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.main_color))
        textView.text = tab!!.text
        tab.customView = textView
    }

    fun refreshUI() {
        requestSubjectList()
    }

    private fun initData() {
        currentGrade = Utils.getUserGrade(userInfo)//当前年级
        tv_grade.text = currentGrade.name
        val gsOption = Variables.getGsOption()
        // Falls back to an empty list when either the option or its grades are null.
        val gradeList = if (gsOption == null) ArrayList() else if (gsOption.grades == null) ArrayList() else gsOption.grades
        // With no grade config, "1".."12" is written into the global option, which is created
        // first if absent, so the read below sees it.
        if (gradeList.isEmpty()) {//没有年级配置时默认1~12年级
            val temp = ArrayList<String>()
            var i = 1
            while (i <= 12) {
                temp.add(i++.toString())
            }
            if (Variables.getGsOption() == null) {
                Variables.setGsOption(GSOption())
            }
            Variables.getGsOption()?.grades = temp
        }
        val option = Variables.getGsOption()
        if (option != null) {
            gradeList1.clear()
            gradeList2.clear()
            gradeList3.clear()
            gradeList4.clear()
            val list = option.grades
            // Null ids are skipped, ids outside -2..12 match no branch and are dropped, and a
            // repeated id is added twice.
            for (gradeId in list) {
                if (gradeId != null) {
                    when (gradeId) {
                        "-2" -> gradeList1.add(GSGrade("-2", "小班"))
                        "-1" -> gradeList1.add(GSGrade("-1", "中班"))
                        "0"  -> gradeList1.add(GSGrade("0", "大班"))

                        "1"  -> gradeList2.add(GSGrade("1", "一年级"))
                        "2"  -> gradeList2.add(GSGrade("2", "二年级"))
                        "3"  -> gradeList2.add(GSGrade("3", "三年级"))
                        "4"  -> gradeList2.add(GSGrade("4", "四年级"))
                        "5"  -> gradeList2.add(GSGrade("5", "五年级"))
                        "6"  -> gradeList2.add(GSGrade("6", "六年级"))

                        "7"  -> gradeList3.add(GSGrade("7", "初一"))
                        "8"  -> gradeList3.add(GSGrade("8", "初二"))
                        "9"  -> gradeList3.add(GSGrade("9", "初三"))

                        "10" -> gradeList4.add(GSGrade("10", "高一"))
                        "11" -> gradeList4.add(GSGrade("11", "高二"))
                        "12" -> gradeList4.add(GSGrade("12", "高三"))
                    }
                }
            }
        }
        requestSubjectList()
    }

    /** 网络请求 所有科目*/
    internal fun requestSubjectList() {
        // Null grade or student code is sent as an empty string rather than leaving the key out.
        val params = HashMap<String, String>()
        params.put("grade", currentGrade.value ?: "")
        params.put("purposesname", "入学诊断")

        params.put("studentCode", Variables.getGsStudentInfo()?.code ?: "")
        GSOkHttpUtil.requestGET(Constants.GSHttpBase + "topicexam/api/V2/Papers/SubjectByGrade", params, SubjectListCallback(this))
    }

    /** 处理 所有科目 */
    internal fun dealSubjectList(httpData: String?) {
        try {
            // A null parse result leaves the tabs untouched; the rebuild is deferred through
            // handler and runs only when gsData is non-null.
            val remoteData = GSRemoteDataUtil.parse(httpData, GSSubjects2::class.java)
            if (remoteData != null) {
                val data = remoteData.gsData as GSSubjects2?
                handler.post { if (data != null) loadSubjectData(data, true) }
            }
        } catch (e: Exception) {
            // Parse failures are logged and swallowed, so the current tabs stay as they were.
            e.printStackTrace()
        }
    }

    /**
     * 加载分科目tabLayout
     * @param dataList            数据
     * @param netWorkResultSucess 调用接口结果 是否成功
     */
    internal fun loadSubjectData(dataList: GSSubjects2?, netWorkResultSucess: Boolean) {
        val list = dataList?.xueKes
        con_no_data?.visibility = View.GONE
        // After a successful call even an empty list rebuilds, leaving only the "全部" tab; a null
        // list, or an empty one from a failed call, falls through.
        if (list != null && (list.isNotEmpty() || netWorkResultSucess)) {
            loadFragmentData(dataList)
        } else {
            //无网络连接
            if (!NetworkTools.isConnected(context)) {
                // The retry view appears only when offline; ClickUtils.isNotRepeatClick guards
                // against repeated taps sending duplicate requests.
                EmptyViewUtils.dealNoDataNet(context, con_no_data, 0, "网络链接失败!", null) {
                    if (ClickUtils.isNotRepeatClick(0)) {
                        requestSubjectList()//重新请求
                    }
                }
            }
        }
    }

    /** 加载Fragment */
    private fun loadFragmentData(allData: GSSubjects2?) {
        val list = allData?.xueKes
        // currentGrade.value must parse as an integer or toInt throws before any tab is built.
        val currentGradeID = currentGrade.value.toInt()
        var selectTab = 0
        // Equals the subject count, or 0 for a null or empty list; e.g. 3 subjects give tabCount
        // 3, and the loop over i = 0..3 builds 4 pages.
        var tabCount: Int = if ((list?.size ?: 0) > 0) if (list == null) 1 else list.size else 0
        var key: String? = null
        // Old child fragments must go before the lists are cleared, or the new adapter could show
        // stale pages.
        cleanCacheFragment()

        fragmentList.clear()
        tabTitleList.clear()
        var i = 0
        while (i <= tabCount) {
            if (i == 0) {
                tabTitleList.add("全部")
                tl_subject?.addTab(tl_subject.newTab())
                // Index 0 is the "全部" page, built from the response's describe rather than a
                // subject.
                key = allData!!.describe
                val subjectZDFragment = getAllFragment(key)
                fragmentList.add(subjectZDFragment)
            } else {
                if (list != null) {
                    val value = list[i - 1]
                    if (value != null) {
                        val name = value.name
                        if (name != null) {
                            tabTitleList.add(name)
                        }
                    }
                }
                tl_subject?.addTab(tl_subject.newTab())
                val subjectZDFragment = getSubjectFragment(list?.get(i - 1))
                fragmentList.add(subjectZDFragment)

                // Only the first build honours the preselected subject; e.g. subject "math"
                // matching the key of list[1] gives selectTab 2.
                if (subject != null && subject.isNotEmpty()) {
                    if (subject.equals(list?.get(i - 1)?.key)) {
                        selectTab = i
                    }
                }
            }
            i++
        }
        // Selecting the tab and setting currentItem after the refresh keeps the TabLayout and
        // ViewPager on the same page.
        vp_subject_fragments?.adapter?.notifyDataSetChanged()
        tl_subject?.getTabAt(selectTab)?.select()
        vp_subject_fragments?.currentItem = selectTab
        // Cleared so later reloads, such as after a grade change, start at page 0.
        subject = ""
    }

    /** 清除所有ViewPager缓存的Fragment */
    private fun cleanCacheFragment() {
        // Only when attached to a host; commitAllowingStateLoss avoids an exception if state has
        // already been saved.
        if (host != null) {
            val transaction = childFragmentManager.beginTransaction()
            for (fragment in childFragmentManager.fragments) {
                transaction.remove(fragment)
            }
            transaction.commitAllowingStateLoss()
        }
        // Reading pagerAdapter yields a fresh adapter, so the pager drops its cached pages.
        vp_subject_fragments?.adapter = pagerAdapter
    }

    private fun getSubjectFragment(curData: GSSubjects2?): SubjectZDFragment {
        val subjectFragment = SubjectZDFragment()
        val bundle = Bundle()
        // A null curData stores a null subject key.
        bundle.putString("subject", curData?.key)
        bundle.putString("grade", currentGrade.value)
        subjectFragment.arguments = bundle
        return subjectFragment
    }

    // Builds the "全部" page: no subject key, only the grade and the response text under "desc".
    private fun getAllFragment(temp: String?): SubjectZDFragment {
        val count = temp
        val subjectFragment = SubjectZDFragment()
        val bundle = Bundle()
        bundle.putString("grade", currentGrade.value)
        bundle.putString("desc", count)
        subjectFragment.arguments = bundle
        return subjectFragment
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // When offline the dialog never opens; online it opens closable, with flag true.
            R.id.tv_grade -> if (!NetworkTools.isConnected(context)) {
                ToastUtil.show(context, "亲，您的手机网络不太顺畅哦~")
                return
            } else showGradeDialog(true)
        }
    }

    /** 切换年级 */
    private fun showGradeDialog(flag: Boolean) {
        // The Dialog is reused across calls, but its content view and adapters are rebuilt each
        // time from the current buckets.
        if (gradeDialog == null) {
            gradeDialog = Dialog(requireActivity(), R.style.WinDialog)
        }
        val view = View.inflate(context, R.layout.dialog_grade, null)
        val gvChild = view.findViewById<GridView>(R.id.gv_child)
        val gvPre = view.findViewById<GridView>(R.id.gv_pre)
        val gvMiddle = view.findViewById<GridView>(R.id.gv_middle)
        val gvHigh = view.findViewById<GridView>(R.id.gv_high)
        val tvChild = view.findViewById<TextView>(R.id.tv_child)
        val tvPre = view.findViewById<TextView>(R.id.tv_pre)
        val tvMiddle = view.findViewById<TextView>(R.id.tv_middle)
        val tvHigh = view.findViewById<TextView>(R.id.tv_high)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)
        // flag sets both the close icon's visibility and whether back or an outside tap cancels
        // the dialog.
        ivClose.visibility = if (flag) View.VISIBLE else View.GONE

        tvChild.visibility = if (gradeList1.isEmpty()) View.GONE else View.VISIBLE
        gvChild.visibility = if (gradeList1.isEmpty()) View.GONE else View.VISIBLE

        tvPre.visibility = if (gradeList2.isEmpty()) View.GONE else View.VISIBLE
        gvPre.visibility = if (gradeList2.isEmpty()) View.GONE else View.VISIBLE

        tvMiddle.visibility = if (gradeList3.isEmpty()) View.GONE else View.VISIBLE
        gvMiddle.visibility = if (gradeList3.isEmpty()) View.GONE else View.VISIBLE

        tvHigh.visibility = if (gradeList4.isEmpty()) View.GONE else View.VISIBLE
        gvHigh.visibility = if (gradeList4.isEmpty()) View.GONE else View.VISIBLE

        // Each adapter and the close listener receive this fragment, which lets them act on its
        // fields such as gradeDialog and currentGrade.
        ivClose.setOnClickListener(GradeCloseClickListener(this))
        gvChild.adapter = ChildGradeAdapter(this, context, R.layout.item_subject_pop, gradeList1)
        gvPre.adapter = PreGradeAdapter(this, context, R.layout.item_subject_pop, gradeList2)
        gvMiddle.adapter = MiddleGradeAdapter(this, context, R.layout.item_subject_pop, gradeList3)
        gvHigh.adapter = HighGradeAdapter(this, context, R.layout.item_subject_pop, gradeList4)

        // Reached only with a dialog, since one is created above if missing.
        val dialog = gradeDialog ?: return
        dialog.setContentView(view)
        gradeDialog?.setCanceledOnTouchOutside(flag)
        gradeDialog?.setCancelable(flag)
        gradeDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        gradeDialog?.show()
        // Assumes the context is a BaseActivity; any other host makes the cast throw.
        val d = (context as BaseActivity).windowManager.defaultDisplay  //为获取屏幕宽、高
        val p = gradeDialog?.window?.attributes//获取对话框当前的参数值
        // Width is 90% of the display, e.g. 1080 px becomes 972, and it is set after show() on the
        // dialog's window attributes.
        p?.width = (d.width * 0.9).toInt()
        gradeDialog?.window?.attributes = p
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result only to the selected page, defaulting to 0 with no TabLayout; the
        // size check avoids an index error before pages are built.
        val tabPosition = tl_subject?.selectedTabPosition ?: 0
        if (fragmentList.size > tabPosition) {
            val fragment = fragmentList[tabPosition]
            fragment.onActivityResult(requestCode,resultCode,data)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // isAdded stops a hint that arrives before attachment from issuing a request with no host.
        if (isVisibleToUser && isAdded) {
            refreshUI()
        }
    }

}
