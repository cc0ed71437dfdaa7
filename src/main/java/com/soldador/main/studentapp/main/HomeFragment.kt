/*
 * Runs the home screen: a grade label, a subject tab strip tied to a ViewPager of child pages, a
 * pop-up grid of the same subjects, a shopping-cart badge and a start-up ad dialog. On the first
 * resume, or after a student switch, it reads the grade from user preferences and requests that
 * grade's subjects. loadSubjectData caches the list in preferences, or restores it from there, and
 * then loadFragmentData rebuilds tabs, pages and grid together, always with a "推荐" entry at index
 * 0. Tabs, pages and grid items are matched by index, and oldSubjectSelectPosition tracks the
 * highlighted grid item. The ad dialog waits on Constants.ADVJson, which dialogHandler polls until
 * it is non-empty.
 */
package com.soldador.main.studentapp.main

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Point
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.classic.adapter.BaseAdapterHelper
import com.classic.adapter.CommonAdapter
import com.soldador.base.entity.GSGrade
import com.soldador.base.entity.GSGuideShow
import com.soldador.base.entity.GSShopping
import com.soldador.base.entity.GSSubjects2
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseFragment
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.BaseResponse
import com.soldador.base.upgrade.UpdateStudentAppVersionUtil
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.ShowADVUtils
import com.soldador.main.R
import com.soldador.main.studentapp.dialog.SelectGradeDialog
import com.soldador.main.util.Utils
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.coroutines.launch
import q.rorbin.badgeview.QBadgeView

/**
 * 首页 Fragment
 */
class HomeFragment : BaseFragment(), View.OnClickListener {

    /**
     * Replaced by a new dialog on every showSelectGradeDialog call; initDialog uses its null or
     * showing state to decide whether to show the ad at once.
     */
    private var selectGradeDialog: SelectGradeDialog? = null

    /**
     * Index of the grid item now marked selected; refreshPopSubject clears this index before
     * marking the new one, so it must stay inside the current adapter contents.
     */
    private var oldSubjectSelectPosition = 0

    /**
     * Built at most once from Constants.ADVJson in initDialog; non-null means an ad dialog is
     * ready to be shown.
     */
    private var showAdDialog: AlertDialog? = null

    /**
     * Page fragments in tab order: index 0 is the recommended page and index i holds subject i-1.
     */
    private var fragmentList = ArrayList<Fragment>()

    /**
     * Lazy, so the adapter is created on first use, when the fragment already has its activity.
     */
    private val subjectPopAdapter by lazy {
        createSubjectAdapter()
    }
    /**
     * Page titles in the same order as fragmentList; the pager adapter reads both, so their
     * lengths must match.
     */
    private val tabTitleList = ArrayList<String>()

    /**
     * Grade used for the subject request and handed to every child page; replaced on refresh and
     * when a grade is picked.
     */
    private var currentGrade = GSGrade()

    /**
     * Preference key for the last subject list as JSON, read back when the request fails.
     */
    private val SPHOMESUBJECT = "homeSubjects"
    /**
     * Title of the last selected page; after a rebuild the tab with the same title is reopened,
     * else the first tab.
     */
    private var lastSubject = "推荐"

    /**
     * 显示购物车数量的标签
     */
    private val shoppingBadge by lazy {
        QBadgeView(activity)
    }

    /**
     * 检测判断升级数据是否是空的
     */
    private fun checkUpgradeDataIsEmpty(): Boolean = "" == Constants.ADVJson

    /**
     * Posts what=1, so the handler checks the ad data again after 500 ms.
     */
    private fun sendEmptyMessageDelayed() {
        // 延迟 500ms 后再次检查
        dialogHandler.sendEmptyMessageDelayed(1, 500)
    }

    /**
     * what=0 only starts polling when ADVJson is empty; what=1 keeps re-posting itself every 500
     * ms until ADVJson is non-empty, then initDialog builds and shows the ad. Returning false
     * leaves the message unconsumed by this callback.
     */
    private val dialogHandler = Handler {
        when (it.what) {
            0 -> {
                if (checkUpgradeDataIsEmpty()) {
                    sendEmptyMessageDelayed()
                }
            }
            1 -> {
                if (checkUpgradeDataIsEmpty()) {
                    sendEmptyMessageDelayed()
                } else {
                    initDialog()
                }
            }
        }
        false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        GSLog.d(TAG, "onCreateView()")
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * initDialog runs before initView and initData, so the grade prompt in initData is skipped
     * once an ad dialog exists; the what=0 message then starts waiting for ad data that has not
     * arrived yet.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        GSLog.d(TAG, "onActivityCreated()")
        initDialog()
        initView()
        initData()
        initListener()

        dialogHandler.sendEmptyMessage(0)

        val appEventMap = HashMap<String, String>()
        appEventMap["refer"] = "2"
        BIServiceImpl.getInstance().collectPage("root", 43, appEventMap)
    }

    private fun initDialog() {
        // With no app update pending, an existing ad dialog is shown and its impression logged;
        // without one, the grade dialog opens only if neither the "chooseGrade" preference nor the
        // student info holds a grade.
        if (!UpdateStudentAppVersionUtil.isNetUpdate()) {
            if (showAdDialog != null) {
                showAdDialog?.show()
                val show = JSON.parseObject(Constants.ADVJson, GSGuideShow::class.java)
                val adEventMap = HashMap<String, String>()
                adEventMap["place"] = "开机弹窗"
                adEventMap["act_id"] = show?.id ?: ""
                BIServiceImpl.getInstance().collectPage("adv_window", 146, adEventMap)
            } else if (TextUtils.isEmpty(getUserInfo().getString("chooseGrade", ""))) {
                val gsStudentInfo = Variables.getGsStudentInfo()
                if (TextUtils.isEmpty(gsStudentInfo?.gradeName)) {
                    showSelectGradeDialog()
                }
            }
        }
        // Builds the ad dialog only once; the callback clears ADVJson and asks for a grade if none
        // is set, so the grade prompt follows the ad rather than competing with it.
        if (!TextUtils.isEmpty(Constants.ADVJson) && showAdDialog == null) {
            showAdDialog = ShowADVUtils.showAd(
                JSON.parseObject(Constants.ADVJson, GSGuideShow::class.java),
                    context
            ) {
                Constants.ADVJson = null
                if (TextUtils.isEmpty(getUserInfo().getString("chooseGrade", ""))) {
                    val gsStudentInfo = Variables.getGsStudentInfo()
                    if (TextUtils.isEmpty(gsStudentInfo?.gradeName)) {
                        showSelectGradeDialog()
                    }
                }
            }
        }
        // Shows the ad now when the grade dialog was never created or is currently on screen.
        if (selectGradeDialog == null || selectGradeDialog?.isShowing == true) {
            judgeShow2Dialog()
        }
    }

    private fun initListener() {
        tv_grade.setOnClickListener(this)
        header_edit.setOnClickListener(this)
        iv_shopping.setOnClickListener(this)
        iv_all_subject.setOnClickListener(this)
        view_shadow.setOnClickListener(this)
    }

    /**
     * Places the badge at the top end of the cart icon, with no shadow and the app's point
     * background.
     */
    private fun initView() {
        shoppingBadge
                .setBadgeGravity(Gravity.END or Gravity.TOP)
                .setGravityOffset(0f, 0f, true)
                .setBadgeTextSize(10f, true)
                .setBadgePadding(5f, true)
                .setBadgeBackground(getCompatDrawable(R.drawable.point_bg))
                .setShowShadow(false)
        // Binding to the cart icon makes later badgeNumber changes appear on it.
        shoppingBadge.bindTarget(iv_shopping)

        gv_subjects.adapter = subjectPopAdapter
        initVP()
    }

    /**
     * Sends no request when the student info has no code, so the badge keeps its previous number.
     */
    private fun getShopCartNum() {
        val gsStudentInfo = Variables.getGsStudentInfo()
        gsStudentInfo?.code?.let {
            val param = HashMap<String, String>()
            param["studentCode"] = it
            lifecycleScope.launch {
                val type = object : TypeToken<BaseResponse<GSShopping>>() {}.type
                execute(
                        GSOkHttpUtil.get(
                                "api/V3/WebOrder/ShoppingCartItemsCount",
                                param,
                                type
                        ),
                        { httpData: GSShopping? -> dealShoppingCarData(httpData) },
                        null
                )
            }
        }
    }

    /**
     * 处理获取购物车数量的数据
     */
    fun dealShoppingCarData(httpData: GSShopping?) {
        // The count arrives as text; a null response or empty count leaves the badge unchanged,
        // and non-numeric text makes parseInt throw.
        if (httpData != null && !TextUtils.isEmpty(httpData.count)) {
            shoppingBadge.badgeNumber = Integer.parseInt(httpData!!.count)
        }
    }

    /**
     * Each grid cell mirrors the item's isSelected flag, and a click passes the adapter position
     * on, which is the same index as the pager page.
     */
    private fun createSubjectAdapter(): CommonAdapter<GSSubjects2> =
            object : CommonAdapter<GSSubjects2>(activity, R.layout.item_subject_pop) {
                override fun onUpdate(helper: BaseAdapterHelper, item2: GSSubjects2, position: Int) {
                    helper.getView<TextView>(R.id.tv_item_name).isSelected = item2.isSelected
                    helper.getView<TextView>(R.id.tv_item_name).text = item2.name
                    helper.getView<TextView>(R.id.tv_item_name).setOnClickListener {
                        subjectClickChange(position)
                    }
                }
            }

    /**
     * Highlights the item, closes the pop-up and jumps to the page without animation; the pager's
     * onPageSelected repeats refreshPopSubject for the same index, which changes nothing.
     */
    fun subjectClickChange(position: Int) {
        GSLog.d(TAG, "subjectClickChange()--->$position --->$oldSubjectSelectPosition")
        refreshPopSubject(position)
        displaySubjectWindow(false)

        vp_subject_fragments?.setCurrentItem(position, false)

        // Restyles the tab only when the TabLayout has not already moved to that position.
        if (position != tl_subject.selectedTabPosition) {
            setTab(tl_subject.getTabAt(position))
        }
    }

    /**
     * Keeps up to nine pages on each side alive; the listeners are added before setupWithViewPager
     * ties tab selection to pages.
     */
    private fun initVP() {
        vp_subject_fragments.offscreenPageLimit = 9
        vp_subject_fragments.addOnPageChangeListener(pageChangeListener)
        tl_subject.addOnTabSelectedListener(tabSelectedListener)
        tl_subject.setupWithViewPager(vp_subject_fragments)
    }

    /**
     * A new adapter per rebuild; it reads fragmentList and tabTitleList live. With this behavior
     * only the visible page reaches RESUMED.
     */
    private fun getPagerAdapter(): FragmentStatePagerAdapter =
            object : FragmentStatePagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                override fun getCount(): Int = fragmentList.size

                override fun getItem(position: Int): Fragment = fragmentList[position]

                override fun getPageTitle(position: Int): CharSequence? = tabTitleList[position]
            }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // Keeps the grid highlight and lastSubject in step when the user swipes.
        override fun onPageSelected(position: Int) {
            GSLog.d(TAG, "onPageSelected()--index:->$position -oldSubjectSelectPosition:-->$oldSubjectSelectPosition")
            refreshPopSubject(position)
            collectPageData(position)
        }
    }

    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        // The selected tab gets a bold custom TextView; unselecting sets customView to null, which
        // restores the tab's default look.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            setTab(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.customView = null
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Index 0 is always "推荐"; otherwise the name comes from the grid item at the same index, or ""
     * if it has none.
     */
    private fun collectPageData(position: Int) {
        lastSubject = if (position == 0)
            "推荐"
        else subjectPopAdapter.getItem(position)?.name ?: ""
    }

    fun setTab(tab: TabLayout.Tab?) {
        val textView = TextView(activity)
        // applyDimension with COMPLEX_UNIT_PX returns 20 unchanged, so the text is 20 sp. tab must
        // not be null, or the next lines throw.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20f, resources.displayMetrics))
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        textView.gravity = Gravity.CENTER
        textView.setTextColor(getCompatColor(R.color.main_color))
        textView.text = tab!!.text
        tab.customView = textView
    }

    override fun onResume() {
        super.onResume()
        GSLog.d(TAG, "onResume()")

        BIServiceImpl.getInstance().collectClick("root_page_impr", "app首页")
        val appEventMap = HashMap<String, String>()
        appEventMap["refer"] = "2"
        BIServiceImpl.getInstance().collectPage("root", 43, appEventMap)

        // 更新购物车数量
        getShopCartNum()

        // 切换登录账号时，刷新数据
        if (Constants.ChangeStuNeedRefresh || isFirstLoad) {
            currentGrade = Utils.getUserGradeNew(getUserInfo())
            tv_grade.text = currentGrade.name
            requestSubjectList()
            isFirstLoad = false
            Constants.ChangeStuNeedRefresh = false
        }
    }

    private fun initData() {
        currentGrade = Utils.getUserGradeNew(getUserInfo())
        tv_grade.text = currentGrade.name
        // Prompts for a grade only when no ad dialog exists; otherwise the ad callback asks later.
        if (showAdDialog == null && selectGradeDialog?.isShowing != true && TextUtils.isEmpty(getUserInfo().getString("chooseGrade", ""))) {
            val gsStudentInfo = Variables.getGsStudentInfo()
            if (TextUtils.isEmpty(gsStudentInfo?.gradeName)) {
                showSelectGradeDialog()
            }
        }
    }

    /**
     * Opens a new dialog with the current grade value preselected, e.g. a 1080 px wide screen
     * gives a 972 px wide dialog.
     */
    private fun showSelectGradeDialog() {
        activity?.run {
            selectGradeDialog = SelectGradeDialog(
                    this,
                    currentGrade.value ?: "",
                    { item -> onGradeItemClick(item) })
            selectGradeDialog!!.show()
            val d = requireActivity().windowManager.defaultDisplay // 获取屏幕宽、高

            val p = selectGradeDialog!!.window?.attributes // 获取对话框当前的参数值

            val size = Point()
            d.getSize(size)

            p?.width = (size.x * 0.9).toInt() // 宽度设置为屏幕的0.9

            selectGradeDialog!!.window?.attributes = p
        }
    }

    /**
     * Stores the chosen grade as JSON under "chooseGrade", which initDialog and initData check
     * before prompting, then reloads subjects and shows any waiting ad.
     */
    fun onGradeItemClick(item: GSGrade) {
        currentGrade = item
        tv_grade.text = currentGrade.name

        getUserInfo().edit().apply {
            putString("chooseGrade", JSON.toJSONString(currentGrade))
            apply()
        }

        GSLog.d(TAG, "createGradeAdapter()---->requestSubjectList")
        requestSubjectList()
        judgeShow2Dialog()
    }

    /**
     * Success goes to dealSubjectList; failure shows the message and falls back to the cached list
     * through loadSubjectData(null, false).
     */
    private fun requestSubjectList() {
        val param = HashMap<String, String>()
        param["grade"] = currentGrade.value

        lifecycleScope.launch {
            val type = object : TypeToken<BaseResponse<List<GSSubjects2>>>() {}.type
            execute(
                    GSOkHttpUtil.get(
                            "api/30/Class/Subjects",
                            param,
                            type
                    ),
                    { httpData: List<GSSubjects2>? -> dealSubjectList(httpData) },
                    { msg: String ->
                        showToast(msg)
                        loadSubjectData(null, false)
                    }
            )
        }
    }

    fun dealSubjectList(httpData: List<GSSubjects2>?) {
        loadSubjectData(httpData, true)
    }

    /**
     * 加载请求回来的学科数据
     */
    private fun loadSubjectData(subjects: List<GSSubjects2>?, isRequestSuccess: Boolean) {
        var dataList = subjects

        GSLog.d(TAG, "loadSubjectData()")

        // Hidden first so a successful retry clears an earlier empty state.
        con_no_data?.visibility = View.GONE
        if (dataList == null || dataList.size == 0) {
            // A successful but empty answer still overwrites the cache, so a later failure cannot
            // restore an outdated list.
            if (isRequestSuccess) {
                val gEJson = JSON.toJSONString(dataList)
                getUserInfo().edit().apply {
                    putString(SPHOMESUBJECT, gEJson)
                    apply()
                }
            } else {
                val homeSubjects = getUserInfo().getString(SPHOMESUBJECT, "")
                if (TextUtils.isEmpty(homeSubjects)) {
                    // The offline empty view appears only when there is no cache and no network;
                    // the rebuild below still runs and leaves just the recommended page.
                    if (!isNetwork()) {
                        displayEmptyLayout()
                    }

                } else {
                    dataList = JSON.parseArray(homeSubjects, GSSubjects2::class.java)
                }
            }
        } else {
            // A non-empty list is cached before use.
            val gEJson = JSON.toJSONString(dataList)
            getUserInfo().edit().apply {
                putString(SPHOMESUBJECT, gEJson)
                apply()
            }

        }

        loadFragmentData(dataList)
    }

    private fun displayEmptyLayout() {
        EmptyViewUtils.dealNoDataNetBtn(context, con_no_data, 0, "网络未连接，请检查网络设置", null) {
            if (ClickUtils.isNotRepeatClick(0)) {
                GSLog.d(TAG, "displayEmptyLayout()--->requestSubjectList")
                requestSubjectList()
            }
        }
    }

    private fun loadFragmentData(subjectData: List<GSSubjects2>?) {
        GSLog.d(TAG, "loadFragmentData()")
        // Old fragments leave the child manager before the lists are cleared, so the new adapter
        // never meets pages from an earlier grade.
        if (fragmentList.size > 0) {
            cleanCacheFragment()
            fragmentList.clear()
            tabTitleList.clear()
        }

        val length = if (subjectData?.size ?: 0 > 0) subjectData?.size ?: 0 else 0
        // The range is inclusive, so n subjects give n+1 pages, e.g. 3 subjects build "推荐" plus
        // three subject pages.
        for (i in 0..length) {
            if (i == 0) {
                tabTitleList.add("推荐")
                tl_subject?.addTab(tl_subject.newTab())
                fragmentList.add(getRecommendFragment())
            } else {
                subjectData?.get(i - 1)?.name?.let { tabTitleList.add(it) }
                tl_subject?.addTab(tl_subject.newTab())
                fragmentList.add(getSubjectFragment(subjectData?.get(i - 1)))
            }
        }
        val size = if (tabTitleList.size > 0) tabTitleList.size - 1 else 0

        var currentTabPosition = 0
        var isRecommend = true
        // Scans every title for lastSubject and keeps the last match, e.g. [推荐, 数学, 英语] with
        // lastSubject 英语 gives position 2; no match keeps 0 and resets lastSubject.
        for (i in 0..size) {
            if (tabTitleList[i] == lastSubject) {
                currentTabPosition = i
                isRecommend = false
            }
        }
        if (isRecommend) {
            lastSubject = "推荐"
        }

        // Rebuilds the grid in the same order with the same item highlighted.
        loadPopSubjectData(subjectData, currentTabPosition)

        // A fresh adapter each time; the page changes without animation only when it differs from
        // the target.
        vp_subject_fragments?.adapter = getPagerAdapter()
        if (vp_subject_fragments.currentItem != currentTabPosition) {
            GSLog.d(TAG, "setCurrentItem()--->")
            vp_subject_fragments?.setCurrentItem(currentTabPosition, false)
        }
    }

    /**
     * Clears the grid, puts a synthetic "推荐" item first, then the subjects, and resets
     * oldSubjectSelectPosition to the restored tab.
     */
    private fun loadPopSubjectData(tempList: List<GSSubjects2>?, lastPosition: Int) {
        subjectPopAdapter.clear()
        val recomSub = GSSubjects2()
        recomSub.name = "推荐"
        subjectPopAdapter.add(recomSub)
        if (tempList != null && tempList.size > 0) {
            for (gsSubjects in tempList) {
                subjectPopAdapter.add(gsSubjects)
            }
        }
        GSLog.d(TAG, "loadPopSubjectData()--->$lastPosition -->$oldSubjectSelectPosition")
        oldSubjectSelectPosition = lastPosition
        subjectPopAdapter.getItem(lastPosition)?.isSelected = true
        // The "all subjects" button shows only for more than five entries, e.g. "推荐" plus 5
        // subjects makes 6, so it is visible.
        iv_all_subject?.visibility = if (subjectPopAdapter.count <= 5) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Clears the old highlight, sets the new one and redraws, then records the new index for the
     * next change.
     */
    private fun refreshPopSubject(position: Int) {
        GSLog.d(TAG, "refreshPopSubject()---position:>$position -oldSubjectSelectPosition:->$oldSubjectSelectPosition")
        subjectPopAdapter.getItem(oldSubjectSelectPosition)?.isSelected = false
        subjectPopAdapter.getItem(position)?.isSelected = true
        subjectPopAdapter.notifyDataSetChanged()
        oldSubjectSelectPosition = position
    }

    /**
     * Stays true until the first onResume refresh; onDestroy sets it back so the next instance
     * loads again.
     */
    private var isFirstLoad = true

    private fun cleanCacheFragment() {
        // Runs only while the fragment is attached; commitNowAllowingStateLoss removes the pages
        // at once, even after state has been saved.
        if (host != null) {
            val ft = childFragmentManager.beginTransaction()
            if (fragmentList.size > 0) {
                for (fragment in fragmentList) {
                    ft.remove(fragment)
                }
                ft.commitNowAllowingStateLoss()
            }
        }
    }

    /**
     * Subject pages get the subject code and the grade value as strings, "" when either is
     * missing.
     */
    private fun getSubjectFragment(subject: GSSubjects2?): SubjectFragment {
        val fragment = SubjectFragment()
        val bundle = Bundle()
        bundle.putSerializable("subject", subject?.subject ?: "")
        bundle.putSerializable("grade", currentGrade.value ?: "")
        fragment.arguments = bundle
        return fragment
    }

    private fun getRecommendFragment(): RecommendFragment {
        val fragment = RecommendFragment()
        val bundle = Bundle()
        // The recommended page gets the whole grade object instead of its value.
        bundle.putSerializable("grade", currentGrade)
        fragment.arguments = bundle
        return fragment
    }

    override fun onClick(v: View) {
        // Every button first closes the subject pop-up, except the one that toggles it.
        when (v.id) {
            R.id.tv_grade -> {
                displaySubjectWindow(false)
                // The grade dialog opens only with a network connection; offline a toast explains
                // why.
                if (isNetwork()) {
                    showSelectGradeDialog()
                } else {
                    showToast("亲，您的手机网络不太顺畅哦~")
                }

            }
            R.id.header_edit -> {
                displaySubjectWindow(false)
                gotoSearch()
            }
            R.id.iv_shopping -> {
                displaySubjectWindow(false)
                gotoShopping()
            }
            R.id.iv_all_subject -> {
                if (ll_subject_pop.visibility == View.VISIBLE) {
                    displaySubjectWindow(false)
                } else {
                    displaySubjectWindow(true)
                    // Re-marks the current item before the grid becomes visible, so the highlight
                    // matches the open page.
                    subjectPopAdapter.getItem(oldSubjectSelectPosition)?.isSelected = true
                    GSLog.d(TAG, "iv_all_subject()--- --->$oldSubjectSelectPosition")
                    subjectPopAdapter.notifyDataSetChanged()
                }
            }
            R.id.view_shadow -> {
                displaySubjectWindow(false)
            }
        }
    }

    /**
     * Swaps the arrow icon together with the pop-up visibility so both always agree.
     */
    private fun displaySubjectWindow(show: Boolean) {
        if (show) {
            ll_subject_pop.visibility = View.VISIBLE
            iv_all_subject.setImageResource(R.drawable.home_more_class_p)
        } else {
            ll_subject_pop.visibility = View.GONE
            iv_all_subject.setImageResource(R.drawable.home_more_class_n)
        }
    }

    private fun gotoSearch() {
        // Logs the search click before opening the search page.
        BIServiceImpl.getInstance().collectClick("search", 76)
        ARouter.getInstance()
                .build("/main/search")
                .navigation()
    }

    private fun gotoShopping() {
        // The cart page opens only when isLogin() returns true.
        if (isLogin()) {
            ARouter.getInstance().build("/main/chooseCourseSheet").navigation()
        }
    }


    /**
     * 判断是否立即显示开机弹框
     */
    private fun judgeShow2Dialog() {
        // Acts only when ad data and a built dialog both exist; the dialog is shown only while the
        // activity is alive, and the impression carries the ad id, or "" if it has none.
        if (!TextUtils.isEmpty(Constants.ADVJson) && showAdDialog != null) {
            val activity = activity
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                (showAdDialog ?: return).show()
            }
            val show = JSON.parseObject(Constants.ADVJson, GSGuideShow::class.java)
            val adEventMap = HashMap<String, String>()
            adEventMap["place"] = "开机弹窗"
            adEventMap["act_id"] = show?.id ?: ""
            BIServiceImpl.getInstance().collectPage("adv_window", 146, adEventMap)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        GSLog.d(TAG, "onActivityResult()--->${fragmentList.size}")
        // Sends the result to the page under the selected tab, or to page 0 when the tab strip is
        // missing; an index of -1 or one past the list is skipped.
        val currentIndex = if (tl_subject == null) {
            0
        } else {
            tl_subject.selectedTabPosition
        }
        if (currentIndex >= 0 && fragmentList.size > currentIndex) {
            fragmentList[currentIndex].onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets a later view of this fragment request its subjects again on resume.
        isFirstLoad = true
    }
}
