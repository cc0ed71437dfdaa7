/*
 * Lets a student pick a class to move a lesson into: it reads a card code and lesson number from
 * the launching Intent, loads filter options from AdjustFilter and a paged class list from
 * QueryForAdjust, and opens AdjustClassConfirmActivity for the chosen class. Three filter tabs
 * (date, teacher, location) open dropdown panels under a tappable mask, and show and hide keep
 * isShowing, lastFilterPosition and the arrow icons in step. Location picks are edited in working
 * lists and copied into the *Check lists only when the user confirms, so closing the panel
 * discards edits. Each filter change calls getFilterData, which reloads page one of the classes
 * and rebuilds the option lists through handler.post.
 */
package com.soldador.main.studentapp.service.adjustclass

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.ListView

import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.FilterEntity
import com.soldador.base.entity.GSAreas2
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSCourseFilter
import com.soldador.base.entity.GSCourseListPar
import com.soldador.base.entity.GSRegionalism2
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.ui.refresh.PullToRefreshBase
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.FilterAdapter
import com.soldador.main.studentapp.adapter.FilterTeacherAdapter
import com.soldador.main.studentapp.adapter.SchoolGVAdapter
import com.soldador.main.studentapp.adapter.SchoolLeftAdapter
import com.soldador.main.studentapp.adapter.SchoolRightAdapter
import com.soldador.main.util.Utils

import kotlinx.android.synthetic.main.activity_choose_trans_class_list.*

import okhttp3.Call
import okhttp3.Response

class AdjustClassChooseListActivity : BaseActivity() {


    /**
     * Adapter for the grid of chosen locations under the location panel; a new one is created each
     * time the grid is refilled.
     */
    private var gvAdapter: SchoolGVAdapter? = null
    /**
     * Adapter of the class list; its action listener receives the class code of the row the user
     * chose.
     */
    private var noUsedAdapter: AdjustClassChooseListAdapter? = null

    /**
     * True while a panel is open; together with lastFilterPosition it lets a second tap on the
     * same tab close the panel.
     */
    private var isShowing = false
    /**
     * Measured height of the panel being shown; it is the off-screen offset used by the slide
     * animation.
     */
    internal var panelHeight: Int = 0
    private var subjectAdapter: FilterAdapter? = null
    private var termAdapter: FilterTeacherAdapter? = null
    private var schoolAdapter: SchoolLeftAdapter? = null
    private var schoolItemAdapter: SchoolRightAdapter? = null
    /**
     * Tab tapped last, as a POSITION_* value or -1; hide resets it to -1.
     */
    private var filterPosition = -1
    /**
     * Tab whose panel is open, or -1; hide reads it to pick the panel to slide up, and
     * resetSelectSchoolLocationTxt checks it.
     */
    private var lastFilterPosition = -1
    /**
     * Option lists replaced on every AdjustFilter response; dealData puts a no-limit entry at
     * index 0 of each.
     */
    private var filterSubjectData = ArrayList<FilterEntity>()
    private var filterTermData = ArrayList<TeacherEntity>()
    private var filterSchoolData = ArrayList<GSRegionalism2>()

    /**
     * Chosen date and teacher entries; their value and code are copied into dateId and teacherId
     * for requests.
     */
    private var selectedSubjectEntity: FilterEntity? = null
    private var selectedTermEntity: TeacherEntity? = null
    /**
     * Working location state edited while the location panel is open: the region highlighted on
     * the left, the picked area objects, and display copies named region-area for the grid. The
     * last two lists are kept index-aligned, so a grid tap can remove the same index from both.
     */
    private var selectedSchoolEntity: GSRegionalism2? = null
    private var selectedSchoolItemEntity = ArrayList<GSAreas2>()
    private var selectSchool = ArrayList<GSAreas2>()
    /**
     * Confirmed location state, written by selectSchoolLocation and copied back into the working
     * fields by show; only selectedSchoolItemEntityCheck feeds areaCodes in requests.
     */
    private var selectedSchoolEntityCheck: GSRegionalism2? = null
    private var selectedSchoolItemEntityCheck = ArrayList<GSAreas2>()
    private var selectSchoolCheck = ArrayList<GSAreas2>()

    /**
     * Request values: cardCode and lessonNo come from the Intent, dateId and teacherId from the
     * chosen filters, and an empty one means that filter is off.
     */
    private var cardCode = ""
    private var lessonNo = ""
    private var dateId = ""
    private var teacherId = ""

    private var chooseCount: Int = 0   //筛选面板展开次数，用于埋点

    /**
     * 1-based page index for QueryForAdjust; refreshUI resets it to 1 and pull-up raises it.
     */
    private var page_num = 1
    /**
     * Classes gathered across all loaded pages and handed to the adapter.
     */
    private val mData = ArrayList<GSCourse>()

    /**
     * Both extras are required; if either is missing a message is shown and the screen closes
     * without setting up views, listeners or requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_trans_class_list)
        cardCode = intent.getStringExtra(Constants.EXTR_CARD_ID) ?: ""
        lessonNo = intent.getStringExtra(Constants.EXTR_OUT_CLASS_NO) ?: ""
        if (TextUtils.isEmpty(cardCode) || TextUtils.isEmpty(lessonNo)) {
            InMainUtil.showInMain(context, handler, "数据缺失请重试")
            finish()
            return
        }
        initView()
        initListener()
        initList()
    }

    /**
     * Hides the mask and both panels, then calls getFilterData, which also loads page one of the
     * classes, before wiring the clicks.
     */
    override fun initView() {
        super.initView()
        tv_title_text.text = "选择调入课程"
        view_mask_bg.visibility = View.GONE
        ll_content_list_view.visibility = View.GONE
        ll_content_school_view.visibility = View.GONE
        getFilterData()
        bindViewClick()
    }

    /**
     * Consuming every touch that reaches the panel containers keeps taps on blank panel areas from
     * passing through to the views behind.
     */
    private fun initListener() {
        ll_content_list_view.setOnTouchListener { view, motionEvent -> true }
        ll_content_school_view.setOnTouchListener { view, motionEvent -> true }
    }

    /**
     * Pull-down reloads page one, pull-up asks for the next page; choosing a row logs an event and
     * opens AdjustClassConfirmActivity with the card code, lesson number and the class code passed
     * in as it.
     */
    private fun initList() {
        course_ptrslv.mode = PullToRefreshBase.Mode.BOTH
        course_ptrslv.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                refreshUI()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                // page_num is raised before the request; dealClassListHttpData appends rows only
                // while page_num is within totalPageCount.
                page_num++
                getClassList()
            }
        })
        noUsedAdapter = AdjustClassChooseListAdapter(context)
        course_ptrslv.refreshableView.adapter = noUsedAdapter
        noUsedAdapter?.setActionListener {
            Utils.sendBP("选择调入课节", null)
            var intent = Intent(context, AdjustClassConfirmActivity::class.java)
            intent.putExtra("cardCode", cardCode)
            intent.putExtra("lessonNo", lessonNo)
            intent.putExtra("destClassCode", it)
            startActivity(intent)
        }
    }

    /**
     * Each tab stores its POSITION_* constant in filterPosition before show. Tapping the mask
     * closes the panel without applying location edits and restores the title from the confirmed
     * count; clear empties the location choice and then applies it, and check applies the current
     * choice.
     */
    private fun bindViewClick() {
        ll_subject.setOnClickListener {
            filterPosition = 0
            show(filterPosition)
        }
        ll_term.setOnClickListener {
            filterPosition = 1
            show(filterPosition)
        }
        ll_school.setOnClickListener {
            filterPosition = 3
            show(filterPosition)
        }
        view_mask_bg.setOnClickListener {
            resetSelectSchoolLocationTxt(selectSchoolCheck.size)
            hide()
        }
        clear_btn.setOnClickListener {
            resetSchool()
            selectSchoolLocation()
        }
        check_btn.setOnClickListener {
            selectSchoolLocation()
        }
        iv_title_left.setOnClickListener {
            ActivityCollector.getAppManager().finishActivity()
        }
        iv_title_right.setOnClickListener {
            jumpCourseSheetPage()
        }
    }

    /**
     * Commits the working location choice: a new GSRegionalism2 takes the same areas list and
     * region name, and the *Check lists are refilled from the working ones. It then updates the
     * tab title, closes the panel and refetches filters and page one with the new areaCodes.
     */
    private fun selectSchoolLocation() {
        selectedSchoolEntityCheck = GSRegionalism2()
        selectedSchoolEntityCheck!!.areas = selectedSchoolEntity?.areas
        selectedSchoolEntityCheck!!.regionalism = selectedSchoolEntity?.regionalism
        selectedSchoolEntityCheck!!.isSelected = selectedSchoolEntity?.isSelected ?: false
        selectedSchoolItemEntityCheck.clear()
        selectedSchoolItemEntityCheck.addAll(selectedSchoolItemEntity)
        selectSchoolCheck.clear()
        selectSchoolCheck.addAll(selectSchool)

        // This has to run before hide, because hide sets lastFilterPosition to -1 and the title
        // would then be left unchanged.
        resetSelectSchoolLocationTxt(selectSchoolCheck.size)

        hide()
        getFilterData()
    }

    /**
     * Logs an event, then routes to the course sheet with request code 1, but only when isLogin()
     * returns true.
     */
    private fun jumpCourseSheetPage() {
        val bpMap = HashMap<String, String>()
        bpMap["way"] = "选择调课列表"
        Utils.sendBP("选课单", bpMap)
        if (isLogin()) {
            ARouter.getInstance().build("/main/chooseCourseSheet").navigation(this, 1)
        }
    }

    /**
     * Changes the location title only while the location panel is the open one.
     */
    private fun resetSelectSchoolLocationTxt(size: Int) {
        if (lastFilterPosition == POSITION_SCHOOL) {
            resetLocationText(size)
        }
    }

    /**
     * For example, a size of 2 gives 已选2地点, and a size of 0 restores the plain 地点 label.
     */
    private fun resetLocationText(size: Int) {
        if (size != 0)
            tv_school_title.text = "已选" + size + "地点"
        else
            tv_school_title.text = "地点"
    }

    /**
     * Returns all three tabs to the idle colour and down-arrow image; show then highlights only
     * the active tab.
     */
    fun resetViewStatus() {
        tv_subject_title.setTextColor(getCompatColor(R.color.mine_text_color))
        iv_subject_arrow.setImageResource(R.drawable.btn_triangle_down_black)
        tv_term_title.setTextColor(getCompatColor(R.color.mine_text_color))
        iv_term_arrow.setImageResource(R.drawable.btn_triangle_down_black)
        tv_school_title.setTextColor(getCompatColor(R.color.mine_text_color))
        iv_school_arrow.setImageResource(R.drawable.btn_triangle_down_black)
    }

    /**
     * Fills the shared right-hand list with date options. Its click listener is replaced here
     * because the teacher panel reuses lv_right.
     */
    private fun setSubjectAdapter() {
        lv_right.visibility = View.VISIBLE
        subjectAdapter = FilterAdapter(this, filterSubjectData)
        lv_right.adapter = subjectAdapter
        subjectAdapter?.setSelectedEntity(selectedSubjectEntity)

        lv_right.setOnItemClickListener { adapterView, view, position, l ->
            selectedSubjectEntity = filterSubjectData[position]
            subjectAdapter?.setSelectedEntity(selectedSubjectEntity)
            // The no-limit entry from dealData has an empty value, so choosing it sends an empty
            // timeQuanTum. Any name containing 不限 sets the title back to 日期; any other date is
            // formatted by ClassNatureUtil.
            dateId = selectedSubjectEntity?.value ?: ""
            if ((selectedSubjectEntity?.name ?: "").contains("不限")) {
                tv_subject_title.text = "日期"
            } else {
                tv_subject_title.text = ClassNatureUtil.riqiQiAndDay(dateId, selectedSubjectEntity?.name ?: "")
            }

            // Closing the panel and then calling getFilterData refetches the options and page one
            // of the classes under the new date.
            hide()
            getFilterData()
        }
    }

    /**
     * Same flow as the date panel: the teacher's code becomes teacherId, and the title shows the
     * teacher's name, or 老师 for the no-limit entry.
     */
    private fun setTermAdapter() {
        lv_right.visibility = View.VISIBLE
        termAdapter = FilterTeacherAdapter(this, filterTermData)
        lv_right.adapter = termAdapter
        termAdapter?.setSelectedEntity(selectedTermEntity)

        lv_right.setOnItemClickListener { adapterView, view, position, l ->
            selectedTermEntity = filterTermData[position]
            termAdapter?.setSelectedEntity(selectedTermEntity)
            teacherId = selectedTermEntity?.code ?: ""
            if ((selectedTermEntity?.name ?: "").contains("不限")) {
                tv_term_title.text = "老师"
            } else {
                tv_term_title.text = selectedTermEntity?.name ?: "老师"
            }

            // Closes the panel and refetches the options and the first page under the new teacher.
            hide()
            getFilterData()
        }
    }

    /**
     * Builds the two-level location picker: regions on the left, the chosen region's areas on the
     * right, and a grid of picks below the lists.
     */
    private fun setSchoolAdapter() {//地点筛选
        lv_left_school.visibility = View.VISIBLE
        lv_right_school.visibility = View.VISIBLE
        confirm_linear.visibility = View.VISIBLE
        schoolAdapter = SchoolLeftAdapter(this, filterSchoolData)
        lv_left_school.adapter = schoolAdapter
        // show passes in a fresh GSRegionalism2 whose areas stay null unless a confirmed region
        // exists, so in that case the picker falls back to index 0, the no-limit region added by
        // dealData.
        if (selectedSchoolEntity != null) {
            if (selectedSchoolEntity!!.areas == null) {
                selectedSchoolEntity = filterSchoolData[0]
            }
        } else {
            selectedSchoolEntity = filterSchoolData[0]
        }
        schoolAdapter?.setSelectedEntity(selectedSchoolEntity)
        // Choosing a region only swaps the right-hand area list; the picks made so far are kept
        // and stay marked.
        lv_left_school.setOnItemClickListener { adapterView, view, position, l ->
            selectedSchoolEntity = filterSchoolData[position]
            schoolAdapter?.setSelectedEntity(selectedSchoolEntity)
            schoolItemAdapter = SchoolRightAdapter(context, selectedSchoolEntity?.areas)
            lv_right_school.adapter = schoolItemAdapter
            schoolItemAdapter?.setSelectedEntity(selectedSchoolItemEntity)
        }
        schoolItemAdapter = SchoolRightAdapter(context, selectedSchoolEntity!!.areas)
        lv_right_school.adapter = schoolItemAdapter
        schoolItemAdapter?.setSelectedEntity(selectedSchoolItemEntity)
        // Picking the no-limit area clears every pick. Picking any other area adds it, unless its
        // code is already picked or the limit is reached.
        lv_right_school.setOnItemClickListener { adapterView, view, position, l ->
            if (selectedSchoolEntity!!.areas[position].name == "不限地点") {
                selectSchool.clear()
                resetLocationText(selectSchool.size)
                selectedSchoolItemEntity.clear()
                schoolItemAdapter?.setSelectedEntity(selectedSchoolItemEntity)
            } else {
                var isExist = false
                for (itemEntity in selectedSchoolItemEntity) {
                    if (itemEntity.code == selectedSchoolEntity?.areas?.get(position)?.code ?: "") {
                        isExist = true
                    }
                }
                if (!isExist) {
                    // A size above 2 means three picks already exist, so a fourth is refused with
                    // a message.
                    if (selectedSchoolItemEntity.size > 2) {
                        InMainUtil.showInMain(context, handler, "最多可选3个地点")
                    } else {
                        val entity = GSAreas2()
                        entity.code = selectedSchoolEntity?.areas?.get(position)?.code ?: ""
                        // The display copy gets a region-area name, so region A with area B gives
                        // A-B. selectedSchoolItemEntity keeps the server's own area object, and
                        // both lists grow together so their indices match.
                        entity.name = selectedSchoolEntity?.regionalism.toString() + "-" + selectedSchoolEntity?.areas?.get(position)?.name
                        entity.isSelected = selectedSchoolEntity?.areas?.get(position)?.isSelected ?: false
                        selectSchool.add(entity)

                        resetLocationText(selectSchool.size)
                        selectedSchoolItemEntity.add(selectedSchoolEntity!!.areas[position])
                        schoolItemAdapter?.setSelectedEntity(selectedSchoolItemEntity)
                    }
                }
            }
            // After every change the grid is rebuilt from selectSchool, or hidden when there are
            // no picks.
            if (selectSchool.size != 0) {
                gvAdapter = SchoolGVAdapter(context)
                gv_school_list.visibility = View.VISIBLE
                gvAdapter?.updateData(selectSchool)
                gv_school_list.adapter = gvAdapter
            } else {
                gv_school_list.visibility = View.GONE
            }
        }
        // Shows the picks carried over from the confirmed state as soon as the panel opens.
        if (selectSchool.size != 0) {
            gvAdapter = SchoolGVAdapter(context)
            gv_school_list.visibility = View.VISIBLE
            gvAdapter?.updateData(selectSchool)
            gv_school_list.adapter = gvAdapter
        } else {
            gv_school_list.visibility = View.GONE
        }
        // A tap on a grid chip removes the same index from both lists, which relies on their
        // shared order.
        gv_school_list.setOnItemClickListener { adapterView, view, i, l ->
            selectSchool.removeAt(i)
            resetLocationText(selectSchool.size)
            selectedSchoolItemEntity.removeAt(i)
            if (selectSchool.size == 0) {
                gv_school_list.visibility = View.GONE
            }
            gvAdapter?.updateData(selectSchool)
            schoolItemAdapter?.setSelectedEntity(selectedSchoolItemEntity)
        }
    }

    // 重置选中筛选条件
    fun resetSchool() {
        // Returns the picker to the no-limit region at index 0, with an empty working selection
        // and the grid hidden. The confirmed *Check lists stay as they are until
        // selectSchoolLocation runs.
        selectedSchoolEntity = filterSchoolData[0]
        schoolAdapter!!.setSelectedEntity(selectedSchoolEntity)
        lv_left_school.setSelection(0)
        schoolItemAdapter = SchoolRightAdapter(context, selectedSchoolEntity!!.areas)
        lv_right_school.adapter = schoolItemAdapter
        selectSchool.clear()
        resetLocationText(selectSchool.size)
        selectedSchoolItemEntity.clear()
        schoolItemAdapter?.setSelectedEntity(selectedSchoolItemEntity)
        lv_right_school.setSelection(0)
        gv_school_list.visibility = View.GONE
        gvAdapter?.updateData(selectSchool)
    }

    fun show(position: Int) {
        // Counts every tab tap; only the first three taps send a numbered event that names the
        // tab.
        chooseCount++
        val map = HashMap<String, String>()
        when (position) {
            POSITION_SUBJECT -> {
                map["type"] = "日期"
            }
            POSITION_TERM -> {
                map["type"] = "老师"
            }
            POSITION_SCHOOL -> {
                map["type"] = "地点"
            }
        }
        when (chooseCount) {
            1 -> {
                Utils.sendBP("调课一选", map)
            }
            2 -> {
                Utils.sendBP("调课二选", map)
            }
            3 -> {
                Utils.sendBP("调课三选", map)
            }
        }

        // A tap on the tab that is already open acts as a toggle. The title is restored from the
        // confirmed count while lastFilterPosition is still set.
        if (isShowing && lastFilterPosition == position) {
            resetSelectSchoolLocationTxt(selectSchoolCheck.size)
            hide()
            return
        }

        // Shows the confirmed count on the location tab, so an unconfirmed count left from an
        // earlier open does not stay.
        resetLocationText(selectSchoolCheck.size)
        // A panel opens only when all three option lists have entries, so taps before the first
        // filter response do nothing beyond logging.
        if (filterSubjectData.size != 0 && filterTermData.size != 0 && filterSchoolData.size != 0) {
            isShowing = true
            resetViewStatus()
            // The new tab's arrow turns up and the previous one turns back down; -1 matches no
            // branch in rotateArrow.
            rotateArrow(position, true)
            rotateArrow(lastFilterPosition, false)
            lastFilterPosition = position
            when (position) {
                POSITION_SUBJECT -> {
                    openFilterGroupLayout()
                    tv_subject_title.setTextColor(getCompatColor(R.color.new_green_color))
                    iv_subject_arrow.setImageResource(R.drawable.btn_triangle_down)
                    setSubjectAdapter()
                    addViewTranslationY(ll_content_list_view)
                }

                POSITION_TERM -> {
                    openFilterGroupLayout()
                    tv_term_title.setTextColor(getCompatColor(R.color.new_green_color))
                    iv_term_arrow.setImageResource(R.drawable.btn_triangle_down)
                    setTermAdapter()
                    addViewTranslationY(ll_content_list_view)
                }

                POSITION_SCHOOL -> {
                    // The working location state is rebuilt from the confirmed copies on every
                    // open, so edits dropped by closing the panel never come back. New lists are
                    // created instead of clearing the old ones, so the working and *Check lists
                    // never share an object.
                    selectedSchoolEntity = GSRegionalism2()
                    if (selectedSchoolEntityCheck != null && selectedSchoolEntityCheck!!.areas != null) {
                        selectedSchoolEntity!!.areas = selectedSchoolEntityCheck!!.areas
                        selectedSchoolEntity!!.regionalism = selectedSchoolEntityCheck!!.regionalism
                        selectedSchoolEntity!!.isSelected = selectedSchoolEntityCheck!!.isSelected
                    }
                    selectedSchoolItemEntity = ArrayList<GSAreas2>()
                    selectedSchoolItemEntity.addAll(selectedSchoolItemEntityCheck)
                    selectSchool = ArrayList<GSAreas2>()
                    selectSchool.addAll(selectSchoolCheck)
                    openFilterGroupLayout(true)
                    tv_school_title.setTextColor(getCompatColor(R.color.new_green_color))
                    iv_school_arrow.setImageResource(R.drawable.btn_triangle_down)
                    setSchoolAdapter()
                    addViewTranslationY(ll_content_school_view)
                }
            }
        }
    }

    /**
     * Shows the mask and exactly one of the two panel containers.
     */
    private fun openFilterGroupLayout(isFilterSchool: Boolean = false) {
        view_mask_bg.visibility = View.VISIBLE
        ll_content_list_view.visibility = if (isFilterSchool) View.GONE else View.VISIBLE
        ll_content_school_view.visibility = if (isFilterSchool) View.VISIBLE else View.GONE
    }

    /**
     * Waits for the next layout pass so the panel's height is known, then slides it from -height
     * to 0. The listener removes itself, so it runs once per open.
     */
    private fun addViewTranslationY(view: View) {
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // 布局完成后取得面板高度，再从顶部滑入
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                panelHeight = view.height
                animatorTranslationY(view, false)
            }
        })
    }

    /**
     * Resets tabs and arrows, hides the mask and panels, runs the slide-up on the panel that was
     * open, and clears both positions. The slide-up leaves the panel at -panelHeight, the point
     * the next open starts from.
     */
    fun hide() {
        isShowing = false
        resetViewStatus()
        rotateArrow(filterPosition, false)
        rotateArrow(lastFilterPosition, false)

        view_mask_bg.visibility = View.GONE
        ll_content_list_view.visibility = View.GONE
        ll_content_school_view.visibility = View.GONE
        when (lastFilterPosition) {
            POSITION_SUBJECT, POSITION_TERM -> animatorTranslationY(ll_content_list_view, true)
            POSITION_SCHOOL -> animatorTranslationY(ll_content_school_view, true)
        }
        filterPosition = -1
        lastFilterPosition = -1
    }

    /**
     * Opening animates from -panelHeight to 0 and hiding from 0 to -panelHeight, each over 200 ms;
     * for example, a 600 px panel starts 600 px above its place.
     */
    internal fun animatorTranslationY(target: View, isHide: Boolean) {
        ObjectAnimator.ofFloat(target, "translationY",
                if (isHide) 0f else (-panelHeight).toFloat(), if (isHide) (-panelHeight).toFloat() else 0f)
                .setDuration(200).start()
    }

    /**
     * Any other position, including -1, is ignored.
     */
    private fun rotateArrow(position: Int, rotateUp: Boolean) {
        when (position) {
            POSITION_SUBJECT -> rotateArrowAnimation(iv_subject_arrow, rotateUp)
            POSITION_TERM -> rotateArrowAnimation(iv_term_arrow, rotateUp)
            POSITION_SCHOOL -> rotateArrowAnimation(iv_school_arrow, rotateUp)
        }
    }

    /**
     * First reloads page one of the classes, then asks AdjustFilter for option lists narrowed by
     * the card, teacher, date, lesson and confirmed areas. onFailed is empty, so a failed request
     * leaves the current options.
     */
    private fun getFilterData() {
        refreshUI()
        val params = HashMap<String, String>()
        params["cardCode"] = cardCode
        params["teacherCode"] = teacherId
        params["timeQuanTum"] = dateId
        params["lessonNo"] = lessonNo
        // Area codes are joined with &, so codes 11 and 12 give 11&12; the parameter is left out
        // when no area is confirmed.
        if (selectedSchoolItemEntityCheck.size > 0) {
            val sb = StringBuilder()
            for (i in 0 until selectedSchoolItemEntityCheck.size) {
                if (i != 0) {
                    sb.append("&")
                }
                sb.append(selectedSchoolItemEntityCheck[i].code)
            }
            params["areaCodes"] = sb.toString()
        }
        var url = Constants.GSNewHttpString + "api/V4/Class/AdjustFilter"
        GSOkHttpUtil.requestGET(url, params, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                val httpData = response.body!!.string()
                dealData(httpData)
            }

            override fun onFailed() {
            }
        })
    }

    /**
     * The response is parsed on the callback thread and applied inside handler.post. Each option
     * list gets a no-limit entry at index 0, and the saved dateId and teacherId are matched back
     * to entries so the selections and titles survive a refetch. Parse errors are caught and only
     * printed.
     */
    private fun dealData(httpData: String) {
        try {
            GSRemoteDataUtil.parse(httpData, GSCourseFilter::class.java)?.run {
                handler.post {
                    getGSData<GSCourseFilter>().run {
                        filterSubjectData = dates
                        var filterEntity = FilterEntity()
                        filterEntity.name = "不限日期"
                        filterEntity.value = ""
                        filterSubjectData.add(0, filterEntity)
                        for (i in filterSubjectData.indices) {
                            if (filterSubjectData[i].value == dateId) {
                                selectedSubjectEntity = filterSubjectData[i]
                                // The no-limit entry matches an empty dateId too; it is selected,
                                // but the title is left unchanged.
                                if (filterSubjectData[i].value != "") {
                                    tv_subject_title.text = ClassNatureUtil.riqiQiAndDay(filterSubjectData[i].value, filterSubjectData[i].name)
                                }
                            }
                        }
                        filterTermData = teachers
                        var teacherEntity = TeacherEntity()
                        teacherEntity.name = "不限老师"
                        teacherEntity.code = ""
                        filterTermData.add(0, teacherEntity)
                        for (i in filterTermData.indices) {
                            if (filterTermData[i].code == teacherId) {
                                selectedTermEntity = filterTermData[i]
                                if (filterTermData[i].code != "") {
                                    tv_term_title.text = filterTermData[i].name
                                }
                            }
                        }
                        filterSchoolData = areas
                        var onlySchoolEntity = GSRegionalism2()
                        onlySchoolEntity.regionalism = "不限地点"
                        var onlySchoolItemEntity = ArrayList<GSAreas2>()
                        var item = GSAreas2()
                        item.code = ""
                        item.name = "不限地点"
                        onlySchoolItemEntity.add(item)
                        onlySchoolEntity.areas = onlySchoolItemEntity
                        filterSchoolData.add(0, onlySchoolEntity)
                        // Clearing the highlighted region makes setSchoolAdapter fall back to
                        // index 0 the next time the panel opens.
                        selectedSchoolEntity = null
                        var select = ArrayList<GSAreas2>()
                        var selectItem = ArrayList<GSAreas2>()
                        // Working picks are matched to the new area lists by name, not by code.
                        // Picks no longer offered drop out, and a name found in several regions
                        // gives one entry for each match.
                        for (i in selectedSchoolItemEntity.indices) {
                            for (m in filterSchoolData.indices) {
                                for (k in filterSchoolData[m].areas.indices) {
                                    if (filterSchoolData[m].areas[k].name == selectedSchoolItemEntity[i].name) {
                                        var entity = GSAreas2()
                                        entity.code = filterSchoolData[m].areas[k].code
                                        entity.name = filterSchoolData[m].regionalism.toString() + "-" + filterSchoolData[m].areas[k].name
                                        entity.isSelected = filterSchoolData[m].areas[k].isSelected
                                        selectItem.add(entity)
                                        select.add(filterSchoolData[m].areas[k])
                                    }
                                }
                            }
                        }
                        // Both lists are refilled from the same loop, so they stay index-aligned.
                        selectedSchoolItemEntity.clear()
                        selectSchool.clear()
                        selectedSchoolItemEntity.addAll(select)
                        selectSchool.addAll(selectItem)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds only the filters that are set, and counts how many of date, teacher and area are
     * active, from 0 to 3, to pick the event to log.
     */
    fun getClassList() {
        val params = HashMap<String, String>()
        if (!cardCode.isNullOrEmpty()) {
            params["cardCode"] = cardCode
        }
        var type: Int = 0
        if (!TextUtils.isEmpty(dateId)) {
            params["timeQuanTum"] = dateId
            type++
        }
        if (!teacherId.isNullOrEmpty()) {
            params["teacherCode"] = teacherId
            type++
        }
        if (!lessonNo.isNullOrEmpty()) {
            params["lessonNo"] = lessonNo
        }

        if (selectedSchoolItemEntityCheck.size > 0) {
            type++
            val sb = StringBuilder()
            for (i in 0 until selectedSchoolItemEntityCheck.size) {
                if (i != 0) {
                    sb.append("&")
                }
                sb.append(selectedSchoolItemEntityCheck[i].code)
            }
            params["areaCodes"] = sb.toString()
        }
        // pageIndex is the 1-based page_num; the page size comes from Constants.PAGE_MAX_COUNT.
        params["pageIndex"] = "" + page_num
        params["pageSize"] = "" + Constants.PAGE_MAX_COUNT
        when (type) {
            0 -> Utils.sendBP("调课选零", null)
            1 -> Utils.sendBP("调课选一", null)
            2 -> Utils.sendBP("调课选二", null)
            3 -> Utils.sendBP("调课选三", null)
        }
        val url = Constants.GSNewHttpString + "api/V4/Class/QueryForAdjust"
        GSOkHttpUtil.requestGET(url, params, object : GSOkHttpUtil.GSCallback {
            override fun onResponse(call: Call, response: Response) {
                val httpData = response.body!!.string()
                dealClassListHttpData(httpData)
            }

            // On failure, the empty or no-network view is chosen from how many rows the adapter
            // already shows.
            override fun onFailed() {
                handler.post {
                    if (page_num > 1) {
                        page_num--
                    }
                    EmptyViewUtils.dealNoDataNet(context, con_no_data, noUsedAdapter?.count ?: 0, null)
                    course_ptrslv.onRefreshComplete()
                }
            }
        })
    }

    /**
     * Page 1 replaces mData, while later pages are appended only while page_num is at most
     * totalPageCount; with 3 pages, a pull to page 4 adds nothing. updateData runs even when no
     * data is parsed, so the refresh spinner always stops.
     */
    private fun dealClassListHttpData(httpData: String) {
        try {
            GSRemoteDataUtil.parse(httpData, GSCourseListPar::class.java)?.run {
                handler.post {
                    getGSData<GSCourseListPar>()?.apply {
                        val list = items as ArrayList<GSCourse>
                        if (page_num == 1) {
                            mData.clear()
                            mData.addAll(list)
                        } else if (page_num > 1 && page_num <= totalPageCount) {
                            mData.addAll(list)
                        }
                    }
                    if (mData.size != 0) {
                        // The hint is shown only when at least one class is listed.
                        InMainUtil.showInMain("以上为可调入班级")
                    }
                    updateData(mData)
                }
            } ?: handler.post { updateData(mData) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the rows to the adapter, switches the empty view by the row count and ends the
     * pull-to-refresh animation.
     */
    fun updateData(beans: ArrayList<GSCourse>?) {
        noUsedAdapter?.updateData(beans)
        EmptyViewUtils.dealNoDataNet(context, con_no_data, beans?.size ?: 0, null)
        course_ptrslv.onRefreshComplete()
    }

    /**
     * Restarts paging at page 1 and requests it.
     */
    fun refreshUI() {
        page_num = 1
        getClassList()
    }


    companion object {

        /**
         * Tab position values, also stored in filterPosition and lastFilterPosition; the school
         * tab uses 3.
         */
        const val POSITION_SUBJECT = 0
        const val POSITION_TERM = 1
        const val POSITION_SCHOOL = 3

        /**
         * Turns an arrow about its centre between 0 and 180 degrees over 200 ms; fillAfter keeps
         * the final angle after the animation ends.
         */
        fun rotateArrowAnimation(iv: ImageView, up: Boolean) {
            val animation = RotateAnimation(if (up) 0f else 180f, if (up) 180f else 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            animation.duration = 200
            animation.fillAfter = true
            iv.startAnimation(animation)
        }
    }
}
