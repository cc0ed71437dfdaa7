/*
 * Shows the student's course list with filter bars for subject, teaching method, course type and
 * learning/ended status, a floating card for today's live lesson, and entry points to the
 * schedule, wrong-question book, QR scanning and trial lessons. onResume drives loadPageData,
 * which asks StudyPresenter for data; the presenter answers through the StudyContract.View
 * overrides, which rebuild the shared selector lists and courseList and refresh their adapters.
 * The filter fields (selectCourseType, selectCourseStatus, selectSubjectId, selectTeachingId) and
 * coursePageIndex are shared state read by loadClassList and loadFreeCourseList, so every filter
 * change must update them before reloading. The selector bar exists twice, inline (cl_selector)
 * and floating (cl_floatSelector), and every label, icon and selection change is applied to both
 * copies. Runtime permissions go through EasyPermissions, and the same request codes are matched
 * in the permission callbacks and in onActivityResult.
 */
package com.soldador.main.studentapp.study

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bertsir.zbar.QrConfig
import cn.bertsir.zbar.QrManager
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.BXConfig
import com.soldador.base.adapter.PopSelectorAdapter
import com.soldador.base.entity.ClassQrCodeEntity
import com.soldador.base.entity.ClassRoomEntity
import com.soldador.base.entity.CourseEntity
import com.soldador.base.entity.LivingArgsEntity
import com.soldador.base.entity.ReportEntity
import com.soldador.base.entity.StudyItemEntity
import com.soldador.base.entity.TodayLessonEntity
import com.soldador.base.global.GSLog
import com.soldador.base.global.StudyCons
import com.soldador.base.global.StudyVariables
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.inter.AiXueXiService
import com.soldador.base.inter.TolService
import com.soldador.base.mvp.GSBaseFragment
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.AppUtils
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.FileUtils
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.PassportStatusHelper
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.CourseListAdapter
import com.soldador.main.studentapp.course.QrCodeDialog
import com.soldador.routerservice.AxxRouterManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.dialog_study_report.view.*
import kotlinx.android.synthetic.main.fragment_study.*
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 学习fragment
 */
class StudyFragment : GSBaseFragment<StudyPresenter>(), StudyContract.View, View.OnClickListener,
    EasyPermissions.PermissionCallbacks {

    /**
     * CLASS_END and STUDYING are values of selectCourseStatus sent to the presenter, while
     * FREE_CLASS is compared with selectCourseType, the id of the chosen course-type item.
     * FREE_CLASS and STUDYING share the value 1 but are never compared against the same field.
     */
    companion object {
        private const val CLASS_END = 4//结课
        private const val FREE_CLASS = 1//送课
        private const val STUDYING = 1//学习中
        private const val BI_TAG = "Study"
        private const val PAGE_COLLECT = "stu_page"
        private const val PAGE_LIVING_COLLECT = "stu_home_xd_vc"
    }

    /**
     * Id of the chosen course-type item: 0 for regular courses, 1 (FREE_CLASS) switches every
     * reload to loadFreeCourseList.
     */
    private var selectCourseType = 0

    /**
     * Starts at STUDYING, which matches initView marking tv_learning as selected.
     */
    private var selectCourseStatus = 1

    /**
     * 0 is the id of the "all" subject entry from getAllStatusEntity(true), so the default means
     * no subject filter.
     */
    private var selectSubjectId = 0

    /**
     * -1 is the id of the "all" teaching entry from getAllStatusEntity(false), so the default
     * means no teaching-method filter.
     */
    private var selectTeachingId = -1

    //当前页
    private var coursePageIndex = 1

    /**
     * True until the first loadPageData, which then runs the full load (selector lists, class list
     * and report) instead of only reloading the course list.
     */
    private var isFirstLoadData = true

    //筛选器浮动状态
    private var selectorBarIsFloat = false

    //subject的PopupWindow
    private var subjectPopupWindow: PopupWindow? = null

    //studyMethods的PopupWindow
    private var teachMethodsPopupWindow: PopupWindow? = null

    private var courseTypePopupWindow: PopupWindow? = null
    private var classQRCodeDialog: AlertDialog? = null//保存二维码重新

    private var teachingSelectorAdapter: PopSelectorAdapter? = null

    private var subjectSelectorAdapter: PopSelectorAdapter? = null

    private var courseTypeAdapter: PopSelectorAdapter? = null

    /**
     * Set by setLivingEntity; requestLivingArgs and setLivingArgsEntity read it to know which
     * class and lesson to enter.
     */
    private var todayLivingEntity: TodayLessonEntity? = null

    /**
     * Last QR url given to checkHasWritePermission; onPermissionsGranted for
     * request 4096 saves this value.
     */
    private var currentQRUrl: String? = null

    /**
     * Checked as a whole before entering a live lesson; checkHasCameraOrAudioPermission appends
     * BLUETOOTH_CONNECT on Android 12 and later.
     */
    private val livingPermissions = arrayListOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    override fun getPresenter() = StudyPresenter()

    /**
     * Backing list shared with courseAdapter: the adapter holds this same instance, so the list is
     * cleared and appended in place and never reassigned, followed by notifyDataSetChanged.
     */
    private var courseList: ArrayList<CourseEntity> = ArrayList()

    private var courseAdapter: CourseListAdapter = CourseListAdapter(courseList)

    /**
     * Subject selector items; index 0 is always the "all" entry (id 0) once initSubjectPopupWindow
     * or setSubjectList has run.
     */
    private val subjectList = ArrayList<StudyItemEntity>()

    /**
     * Teaching-method selector items; index 0 is always the "all" entry (id -1). In free-class
     * mode it holds only that entry.
     */
    private val teachMethodsList = ArrayList<StudyItemEntity>()

    /**
     * Copy of the teaching list from the server, including its leading "all" entry, so
     * resetRefreshTeachMethod can restore it when the user switches back from free classes to
     * regular courses.
     */
    private val networkTeachMethodList = ArrayList<StudyItemEntity>()

    /**
     * Fixed two entries built in initCourseTypePopupWindow: id 0 for regular courses and id 1 for
     * free courses.
     */
    private var courseTypeList = ArrayList<StudyItemEntity>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_study, container, false)
    }

    /**
     * Reloads on every resume, so coming back from a detail page refreshes the list with the
     * current filters.
     */
    override fun onResume() {
        super.onResume()
        loadPageData()
    }

    /**
     * Records the page visit each time. The first call performs the full network load; later calls
     * reload only page 1 of whichever list the course-type filter selects.
     */
    private fun loadPageData() {
        BIServiceImpl.instance.collectPage(PAGE_COLLECT, "GSJYXSD_61")
        // The live-lesson card is requested only while the user has not closed it; btn_closeLiving
        // sets this shared StudyCons flag, and it is never cleared in this class.
        if (!StudyCons.isCloseLivingFloatWindow) {
            presenter?.getLivingLesson()
        }
        if (isFirstLoadData) {
            isFirstLoadData = false
            loadNetworkData()
        } else {
            GSLog.d(TAG, "load classList....")
            if (selectCourseType == FREE_CLASS) {
                loadFreeCourseList(true)
            } else {
                loadClassList(true)
            }
        }
    }

    /**
     * Creates the selector adapters and popup windows that presenter callbacks such as
     * setSubjectList and setTeachingList later dereference with !!, so these init calls must run
     * before that data arrives.
     */
    override fun initView() {
        initRefreshLayout()
        initScrollChange()
        initCourseRecyclerView()
        initSubjectPopupWindow()
        initTeachingMethodsPopupWindow()
        initCourseTypePopupWindow()
        initLivingFloatWindow()
        bindViewOnClick()
        //默认在学
        tv_learning.isSelected = true
        tv_floatLearning.isSelected = true

        // The tip banner is shown or hidden only by a build-level BXConfig switch.
        tv_tips.visibility = if (BXConfig.STUDY_TIPS_TOP_SHOW) View.VISIBLE else View.GONE
    }

    /**
     * Offline, it shows the empty layout with a tap-to-retry handler. Without a student code it
     * returns silently, before any spinner is shown. Otherwise the presenter loads the selector
     * lists and class list together and asks for the report description, which can end in
     * showReportDialog.
     */
    private fun loadNetworkData() {
        if (isNetwork()) {

            val gsStudentInfo = Variables.gsStudentInfo
            if (TextUtils.isEmpty(gsStudentInfo?.code)) return
            isFirstLoadData = false
            GSLog.i(TAG, "getSubjectOrTeachingList()---")
            showProgressDialog()
            presenter?.concurrentSubjectOrClassList()
            presenter?.getReportDesc()
        } else {
            showNoCourseLayout()
        }
    }

    /**
     * Pull-to-refresh always restarts at page 1. Load-more stays disabled until setCourseTotalPage
     * enables it for a result that has further pages.
     */
    private fun initRefreshLayout() {
        srl_studyRefresh.setOnRefreshListener {
            if (NetworkTools.isNetworkConnected(activity)) {
                if (!StudyCons.isCloseLivingFloatWindow) {
                    presenter?.getLivingLesson()
                }
                if (selectCourseType == FREE_CLASS) {
                    loadFreeCourseList(true)
                } else {
                    loadClassList(true)
                }
            } else {
                showToast(getString(R.string.network_error_please_check))
                hidRefreshLayout()
            }

        }
        srl_studyRefresh.setEnableLoadMore(false)
        // Load-more sends the current coursePageIndex, which setCourseList or setFreeCourseList
        // has already advanced past the last loaded page.
        srl_studyRefresh.setOnLoadMoreListener {
            if (selectCourseType == FREE_CLASS) {
                loadFreeCourseList(false)
            } else {
                loadClassList(false)
            }
        }
    }

    /**
     * Once the content scrolls past the top of the inline selector, the floating copy is shown.
     * For example, with cl_selector.top at 300px, scrollY 301 shows it and 300 hides it.
     * selectorBarIsFloat later decides which bar a popup is anchored to and measured from.
     */
    private fun initScrollChange() {
        nsv_studyContent.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            if (scrollY > cl_selector.top) {
                selectorBarIsFloat = true
                cl_floatSelector.visibility = View.VISIBLE
            } else {
                selectorBarIsFloat = false
                cl_floatSelector.visibility = View.GONE
            }
        })
    }

    private fun initCourseRecyclerView() {
        val manager =
            LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        rv_courseList.layoutManager = manager
        rv_courseList.isFocusable = false
        rv_courseList.adapter = courseAdapter
        courseAdapter.setOnItemClickListener(courseItemClick())
        addCourseBottomSpace()
    }

    /**
     * Adds 8dp below the last item only. lastPosition is itemCount - 1, so a list of 5 items pads
     * position 4.
     */
    private fun addCourseBottomSpace() {
        rv_courseList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                //最后一个添加bottom
                val position = parent.getChildAdapterPosition(view)
                val lastPosition =
                    (if (parent.adapter != null) parent.adapter!!.itemCount else 0) - 1
                if (position == lastPosition) {
                    outRect.bottom = ScreenUtils.dip2px(activity, 8F)
                }
            }

        })
    }

    /**
     * Item clicks are debounced by ClickUtils, keyed by the RecyclerView id. The adapter's
     * isCoreCourse decides between the regular detail page and the free-lesson detail page.
     */
    private fun courseItemClick() = object : CourseListAdapter.OnItemClickListener {
        override fun onItemClick(position: Int) {
            //点击跳转课程详情
            if (ClickUtils.isNotRepeatClick(R.id.rv_courseList)) {
                if (courseAdapter.isCoreCourse(position)) {
                    jumpToCourseDetails(position)
                } else {
                    jumpToFreeCourseDetails(position)
                }
            }
        }

        // Records the click with the class code, then opens the teacher-contact QR dialog for that
        // course.
        override fun addTeacherWeChat(position: Int) {
            //点击添加老师微信
            val map = hashMapOf<String, String>()
            map["class_id"] = courseList[position].classCode
            map["path"] = "学习主页"
            BIServiceImpl.instance.collectClick(PAGE_COLLECT, "GSJYXSD_157", map)
            showTeacherWeChatDialog(courseList[position])
        }

        // The progress dialog is shown together with the request. The request is sent only when both the next class
        // code and the next lesson number are non-empty, and the answer arrives in
        // setClassRoomEntity or showTips, which both dismiss it.
        override fun tourClassroom(position: Int) {
            //点击参加体验课
            val courseEntity = courseList[position]
            if (!TextUtils.isEmpty(courseEntity.nextClassCode) && !TextUtils.isEmpty(
                    courseEntity.nextLessonNo
                )
            ) {
                showProgressDialog()
                presenter?.getTourClassRoom(courseEntity.nextClassCode ?: "", courseEntity.nextLessonNo ?: "")
            }
        }
    }

    /**
     * Courses whose coursePlatformType is "1" open through TolService. All others open the in-app
     * detail route with their class and card codes, and BI_TAG as the page tag.
     */
    private fun jumpToCourseDetails(position: Int) {
        val courseEntity = courseList[position]
        if (courseEntity.coursePlatformType == "1") {
            jumpTOLCourseDetails(courseEntity)
        } else {
            val map = hashMapOf<String, String>()
            map["class_id"] = courseList[position].classCode
            map["path"] = "学习主页"
            BIServiceImpl.instance.collectClick(PAGE_COLLECT, "GSJYXSD_62", map)
            ARouter.getInstance().build("/study/studyCourseDetail")
                .withString("classCode", courseList[position].classCode)
                .withString("cardCode", courseList[position].cardCode)
                .withString("pageTag", BI_TAG).navigation()
        }
    }

    /**
     * Requires a connection. The tracking click and the TolService jump both use the course's live
     * and lecture identifiers exactly as the entity carries them.
     */
    private fun jumpTOLCourseDetails(courseData: CourseEntity) {
        if (NetworkTools.isConnected(activity)) {
            collectTOLClick(PAGE_COLLECT,courseData.classCode)
            val tolService=ARouter.getInstance().navigation(TolService::class.java)
            tolService.jumpCourseDetail(courseData.liveId,courseData.courseTypeFlag,courseData.lectureId,courseData.lecturePackageId,courseData.lectureType)

        } else {
            showToast(getString(R.string.network_error_please_check))
        }
    }


    /**
     * The free-lesson detail page gets only id, name and printTime, which are among the fields
     * setFreeCourseList copies into its entries.
     */
    private fun jumpToFreeCourseDetails(position: Int) {
        val courseEntity = courseList[position]
        AxxRouterManager.instance.instance.build("/study/giveLessonDetail")
            .withString("classId", courseEntity.id)
            .withString("courseName", courseEntity.name)
            .withString("courseTime", courseEntity.printTime)
            .navigation()
    }

    /**
     * Builds the dialog's ClassQrCodeEntity from the course's fields. The dialog is shown only
     * while the host activity is neither finishing nor destroyed, and its click listener opens the
     * save sheet for the same QR url.
     */
    private fun showTeacherWeChatDialog(courseEntity: CourseEntity) {
        BIServiceImpl.instance.collectPage(PAGE_COLLECT, "GSJYXSD_67")
        activity?.let {
            val classQrCodeEntity = ClassQrCodeEntity().apply {
                className = courseEntity.className
                classCode = courseEntity.classCode
                qrUrl = courseEntity.qrCodeUrl
                qRType = courseEntity.qRType
                startLessonNo = courseEntity.startLessonNo
                teacherWeChat = courseEntity.weChatCode
            }

            val qrCodeDialog = QrCodeDialog(it, classQrCodeEntity)
            if (!it.isFinishing && !it.isDestroyed) {
                qrCodeDialog.dialogShow()
            }
            qrCodeDialog.setClickListener {
                showSaveDialog(courseEntity.qrCodeUrl)
            }
        }
    }

    /**
     * Bottom sheet with save and cancel actions. Both dismiss the sheet first. The
     * design_bottom_sheet container is made transparent so only the inflated layout's own
     * background shows, and NullAnimationDialog sets the window's animations.
     */
    private fun showSaveDialog(qrCodeUrl: String?) {
        activity?.let {
            val dialog = BottomSheetDialog(it)
            val contentView = View.inflate(it, R.layout.dialog_save_image_layout, null)
            contentView.findViewById<StrokeTextView>(R.id.stv_saveImage).apply {
                setOnClickListener {
                    dialog.dismiss()
                    checkHasWritePermission(qrCodeUrl)
                }
            }
            contentView.findViewById<StrokeTextView>(R.id.stv_cancel).apply {
                setOnClickListener {
                    dialog.dismiss()
                }
            }

            dialog.setContentView(contentView)
            dialog.delegate.findViewById<View>(R.id.design_bottom_sheet)?.setBackgroundColor(
                ContextCompat.getColor(it, android.R.color.transparent)
            )
            dialog.window?.setWindowAnimations(R.style.NullAnimationDialog)
            dialog.show()
        }
    }

    /**
     * With the write permission already held, a non-empty url is remembered and downloaded, while
     * an empty one only shows a failure toast. Without the permission, request code 4096 is sent,
     * and onPermissionsGranted and onPermissionsDenied react to that same code.
     */
    private fun checkHasWritePermission(qrCodeUrl: String?) {
        if (EasyPermissions.hasPermissions(
                requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            if (!TextUtils.isEmpty(qrCodeUrl)) {
                currentQRUrl = qrCodeUrl
                saveQRImage(qrCodeUrl)
            } else {
                showToast("保存失败！")
            }
        } else {
            currentQRUrl = qrCodeUrl
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.perm_write_rationale),
                4096,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    /**
     * Glide's submit().get() blocks until the image file is ready, so it runs on the io scheduler,
     * and the file is then delivered on a new thread to saveImageToLocal. If the download throws
     * an Exception, the fallback source shows the failure toast and hides the progress dialog, and
     * no file is delivered.
     */
    @SuppressLint("CheckResult")
    private fun saveQRImage(qrcode: String?) {
        showProgressDialog()

        Observable.create<File> {
            it.onNext(Glide.with(this).asFile().load(qrcode).submit().get())
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(Schedulers.newThread())
            .onExceptionResumeNext {
                showToast("保存失败")
                dismissProgressDialog()
            }.subscribe {
                saveImageToLocal(it)
            }

    }

    /**
     * An existing file is copied into the gallery through FileUtils, and the returned result is
     * passed to AppUtils so the gallery refreshes. A null or missing file only hides the progress
     * dialog and reports failure.
     */
    private fun saveImageToLocal(file: File?) {
        if (file != null && file.exists()) {
            val saveQR = FileUtils.saveImageFileToGallery(file)
            dismissProgressDialog()
            showToast("保存成功")
            classQRCodeDialog?.dismiss()
            AppUtils.noticeRefreshGallery(requireActivity(), saveQR)
        } else {
            dismissProgressDialog()
            showToast("保存失败")
        }

    }

    /**
     * Seeds the "all" entry so the selector has content before server data arrives. Dismissing the
     * popup deselects both subject labels, which controlSubjectPopupWindow selected when it
     * opened.
     */
    private fun initSubjectPopupWindow() {
        subjectPopupWindow = PopupWindow(requireActivity())
        subjectList.add(getAllStatusEntity(true))
        subjectSelectorAdapter = PopSelectorAdapter(subjectList)
        initSelectorPopupWindow(subjectPopupWindow!!, subjectSelectorAdapter!!)
        subjectPopupWindow!!.setOnDismissListener {
            tv_subject.isSelected = false
            tv_floatSubject.isSelected = false
        }
        addSubjectItemClick()
    }

    /**
     * The ids match the default filters, 0 for subjects and -1 for teaching methods, so choosing
     * "all" puts the filter back to its unfiltered value.
     */
    private fun getAllStatusEntity(isSubject: Boolean): StudyItemEntity {
        return StudyItemEntity().apply {
            id = if (isSubject) 0 else -1
            name = getString(R.string.all)
        }
    }

    /**
     * Unlike the teaching and course-type selectors, picking the already-selected subject still
     * reloads the list.
     */
    private fun addSubjectItemClick() {
        subjectSelectorAdapter?.setOnItemClickListener(object :
            PopSelectorAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (isNetwork()) {
                    subjectSelectorAdapter?.setSelectedPos(position)
                    subjectSelectorAdapter?.notifyDataSetChanged()
                    selectSubjectId = subjectList[position].id
                    refreshSubjectFilter(selectSubjectId, subjectList[position].name)
                    subjectPopupWindow?.dismiss()
                    // The subject filter applies to both list types, because loadFreeCourseList
                    // also sends selectSubjectId.
                    if (selectCourseType == FREE_CLASS) {
                        loadFreeCourseList(true)
                    } else {
                        loadClassList(true)
                    }
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }
        })
    }

    /**
     * The "all" subject (id 0) gets the plain arrow, the default color and the generic label. A
     * specific subject gets the green variants. Labels longer than two characters are cut to two
     * plus "...", so "Math" becomes "Ma..." while a two-character name stays unchanged.
     */
    private fun refreshSubjectFilter(subjectId: Int, subjectName: String) {
        val drawableId =
            if (subjectId == 0) R.drawable.selector_study_arrow_control else R.drawable.selector_study_green_arrow_control
        refreshFilterIcon(tv_subject, drawableId)
        refreshFilterIcon(tv_floatSubject, drawableId)
        val textColor =
            if (subjectId == 0) R.color.txt_323a43_4dca10 else R.color.txt_4dca10_4dca10
        var subjectText = subjectName
        if (subjectId == 0) {
            subjectText = getString(R.string.subject)
        }
        //判断长度超过2位数的话，显示省略
        if (subjectText.length > 2) {
            val s = subjectText.substring(0, 2)
            subjectText = "$s..."
        }
        tv_subject.text = subjectText
        tv_subject.setTextColor(ContextCompat.getColorStateList(requireActivity(), textColor))
        tv_floatSubject.text = subjectText
        tv_floatSubject.setTextColor(ContextCompat.getColorStateList(requireActivity(), textColor))
    }

    /**
     * Marks both subject labels as selected and toggles the subject popup, closing the
     * teaching-method popup first.
     */
    private fun controlSubjectPopupWindow() {
        if (subjectList.size > 0) {
            tv_subject.isSelected = true
            tv_floatSubject.isSelected = true
            BIServiceImpl.instance.collectClick("StudyFragment", "GSJYXSD_5", "学习_学科筛选")
            controlTopSelectorPopupWindow(subjectPopupWindow!!, teachMethodsPopupWindow!!)
        } else {
            showToast("暂时没有可学课程！")
        }
    }

    /**
     * Same setup as the subject popup, but seeded with the teaching "all" entry (id -1).
     * Dismissing it deselects both teaching labels.
     */
    private fun initTeachingMethodsPopupWindow() {
        teachMethodsPopupWindow = PopupWindow(requireActivity())
        teachMethodsList.add(getAllStatusEntity(false))
        teachingSelectorAdapter = PopSelectorAdapter(teachMethodsList)
        initSelectorPopupWindow(teachMethodsPopupWindow!!, teachingSelectorAdapter!!)
        teachMethodsPopupWindow?.setOnDismissListener {
            tv_teachingMethods.isSelected = false
            tv_floatTeachingMethods.isSelected = false
        }
        addTeachingItemClick()
    }

    /**
     * Tapping the item that is already selected only closes the popup. In free-class mode
     * resetRefreshTeachMethod leaves only the selected "all" entry, so this path reaches
     * loadClassList only for regular courses.
     */
    private fun addTeachingItemClick() {
        teachingSelectorAdapter?.setOnItemClickListener(object :
            PopSelectorAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (isNetwork()) {
                    if (teachingSelectorAdapter?.getSelectedPos() == position) {
                        teachMethodsPopupWindow!!.dismiss()
                        return
                    }

                    teachingSelectorAdapter?.setSelectedPos(position)
                    teachingSelectorAdapter?.notifyDataSetChanged()
                    teachMethodsPopupWindow?.dismiss()
                    selectTeachingId = teachMethodsList[position].id
                    refreshTeachingMethodsFilter(
                        selectTeachingId, teachMethodsList[position].name
                    )
                    loadClassList(true)
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }

            }

        })
    }

    /**
     * -1 is the "all" sentinel: it restores the default arrow, the resource label and the default
     * color, and ignores teachingName.
     */
    private fun refreshTeachingMethodsFilter(i: Int, teachingName: String) {
        val drawableId =
            if (i == -1) R.drawable.selector_study_arrow_control else R.drawable.selector_study_green_arrow_control
        refreshFilterIcon(tv_teachingMethods, drawableId)
        refreshFilterIcon(tv_floatTeachingMethods, drawableId)
        val studyMethodText = if (i == -1) getString(R.string.teaching_methods) else teachingName
        val textColor = if (i == -1) R.color.txt_323a43_4dca10 else R.color.txt_4dca10_4dca10
        tv_teachingMethods.text = studyMethodText
        tv_teachingMethods.setTextColor(
            ContextCompat.getColorStateList(
                requireActivity(), textColor
            )
        )
        tv_floatTeachingMethods.text = studyMethodText
        tv_floatTeachingMethods.setTextColor(
            ContextCompat.getColorStateList(
                requireActivity(), textColor
            )
        )
    }

    /**
     * Mirrors controlSubjectPopupWindow with the two popups' roles swapped.
     */
    private fun controlTeachingPopupWindow() {
        if (teachMethodsList.size > 0) {
            tv_teachingMethods.isSelected = true
            tv_floatTeachingMethods.isSelected = true
            BIServiceImpl.instance.collectClick("StudyFragment", "GSJYXSD_6", "学习_授课筛选")
            controlTopSelectorPopupWindow(teachMethodsPopupWindow!!, subjectPopupWindow!!)
        } else {
            showToast("暂时没有可学课程！")
        }
    }

    /**
     * Entry ids double as selectCourseType values: 0 for regular courses and 1, equal to
     * FREE_CLASS, for free courses.
     */
    private fun initCourseTypePopupWindow() {
        courseTypePopupWindow = PopupWindow(requireActivity())
        val entity = StudyItemEntity().apply {
            id = 0
            name = getString(R.string.core_class)
        }
        courseTypeList.add(entity)

        val entityItem = StudyItemEntity().apply {
            id = 1
            name = getString(R.string.give_lesson)
        }
        courseTypeList.add(entityItem)

        courseTypeAdapter = PopSelectorAdapter(courseTypeList)
        initSelectorPopupWindow(courseTypePopupWindow!!, courseTypeAdapter!!)
        courseTypePopupWindow!!.setOnDismissListener {
            tv_courseType.isSelected = false
            tv_floatCourseType.isSelected = false
        }
        addCourseTypeItemClick()

    }

    /**
     * Reselecting the current type only closes the popup. A real switch keeps the subject filter
     * but resets the teaching-method filter through resetRefreshTeachMethod before reloading page
     * 1 of the matching list.
     */
    private fun addCourseTypeItemClick() {
        courseTypeAdapter?.setOnItemClickListener(object :
            PopSelectorAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                if (isNetwork()) {
                    if (position == courseTypeAdapter?.getSelectedPos()) {
                        courseTypePopupWindow?.dismiss()
                        return
                    }
                    courseTypeAdapter?.setSelectedPos(position)
                    selectCourseType = courseTypeList.get(position).id
                    courseTypeAdapter?.notifyDataSetChanged()
                    courseTypePopupWindow?.dismiss()
                    refreshCourseTypeFilter(selectCourseType, courseTypeList.get(position).name)

                    showProgressDialog()
                    resetRefreshTeachMethod()

                    if (selectCourseType == FREE_CLASS) {
                        loadFreeCourseList(true)
                    } else {
                        loadClassList(true)
                    }
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }

        })
    }

    /**
     * In free mode only the "all" entry remains. Regular mode restores the cached server list,
     * which already starts with "all", so no second "all" entry is added. The passed name is
     * ignored because -1 makes refreshTeachingMethodsFilter use its resource label.
     */
    private fun resetRefreshTeachMethod() {
        //处理切换有无送课时，刷新授课方式数据问题
        teachMethodsList.clear()
        if (selectCourseType == FREE_CLASS) {
            teachMethodsList.add(getAllStatusEntity(false))
        } else {
            teachMethodsList.addAll(networkTeachMethodList)
        }
        selectTeachingId = -1
        teachingSelectorAdapter?.setSelectedPos(0)
        teachingSelectorAdapter?.notifyDataSetChanged()
        refreshTeachingMethodsFilter(-1, "授课方式")
    }

    /**
     * Sends status, subject and page only, with no teaching-method id. Unlike loadClassList it
     * shows no progress dialog of its own.
     */
    private fun loadFreeCourseList(isFirstPage: Boolean) {
        if (isFirstPage) {
            coursePageIndex = 1
        }
        presenter?.getFreeCourse(selectCourseStatus, selectSubjectId, coursePageIndex)
    }

    /**
     * Type 0 shows the generic course label in the default color. The free type shows its own name
     * in green.
     */
    private fun refreshCourseTypeFilter(i: Int, courseType: String) {
        val drawableId =
            if (i == 0) R.drawable.selector_study_arrow_control else R.drawable.selector_study_green_arrow_control
        refreshFilterIcon(tv_courseType, drawableId)
        refreshFilterIcon(tv_floatCourseType, drawableId)
        val studyMethodText = if (i == 0) getString(R.string.course) else courseType
        val textColor = if (i == 0) R.color.txt_323a43_4dca10 else R.color.txt_4dca10_4dca10
        tv_courseType.text = studyMethodText
        tv_courseType.setTextColor(
            ContextCompat.getColorStateList(
                requireActivity(), textColor
            )
        )
        tv_floatCourseType.text = studyMethodText
        tv_floatCourseType.setTextColor(
            ContextCompat.getColorStateList(
                requireActivity(), textColor
            )
        )
    }

    /**
     * Unlike the other two selectors, this one opens only when courses are loaded. Both other
     * popups are closed first, so passing subjectPopupWindow as the window to hide has no further
     * effect.
     */
    private fun controlCourseType() {
        //课时类型筛选的弹窗控制
        if (courseList.size > 0) {
            tv_courseType.isSelected = true
            tv_floatCourseType.isSelected = true
            teachMethodsPopupWindow?.dismiss()
            subjectPopupWindow?.dismiss()
            controlTopSelectorPopupWindow(courseTypePopupWindow!!, subjectPopupWindow!!)
        } else {
            showToast("暂时没有可学课程！")
        }
    }

    /**
     * The live-status tag image is loaded through Glide, which caches the decoded resource on
     * disk. Closing the card sets the shared flag, so later resumes and refreshes stop requesting
     * the live lesson.
     */
    private fun initLivingFloatWindow() {
        val options: RequestOptions = RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        val builder: RequestBuilder<Drawable> = Glide.with(requireActivity())
            .load(R.drawable.ic_living_status_tag)
            .apply(options)

        builder.into(iv_living);
        btn_closeLiving.setOnClickListener {
            StudyCons.isCloseLivingFloatWindow = true
            cl_livingWindow.visibility = View.GONE
        }
    }

    /**
     * The inline and floating copies of each filter share one handler, so the two bars behave
     * identically.
     */
    private fun bindViewOnClick() {
        tv_subject.setOnClickListener(this)
        tv_floatSubject.setOnClickListener(this)
        tv_teachingMethods.setOnClickListener(this)
        tv_floatTeachingMethods.setOnClickListener(this)
        tv_learning.setOnClickListener(this)
        tv_floatLearning.setOnClickListener(this)
        tv_courseType.setOnClickListener(this)
        tv_floatCourseType.setOnClickListener(this)
        tv_classEnd.setOnClickListener(this)
        tv_floatClassEnd.setOnClickListener(this)

        cl_calender.setOnClickListener(this)
        cl_wrongBook.setOnClickListener(this)

        iv_scan.setOnClickListener(this)
        tv_goToClass.setOnClickListener(this)
        cl_trialLesson.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_subject, R.id.tv_floatSubject -> controlSubjectPopupWindow()

            R.id.tv_teachingMethods, R.id.tv_floatTeachingMethods -> controlTeachingPopupWindow()

            R.id.tv_courseType, R.id.tv_floatCourseType -> controlCourseType()

            R.id.tv_learning, R.id.tv_floatLearning -> selectedLearning()

            R.id.tv_classEnd, R.id.tv_floatClassEnd -> selectedClassEnd()

            R.id.iv_scan -> checkHasCameraPermission()

            R.id.cl_calender -> jumpToClassSchedulePage()

            R.id.cl_wrongBook -> jumpToWrongBookPage()

            R.id.tv_goToClass -> jumpToChooseClassPage()

            R.id.cl_trialLesson -> jumpToTrialLessonPage()

            else -> {}
        }
    }

    /**
     * Status switching needs the network, because it reloads the selector lists and the class
     * list. Both copies of the two status tabs are updated together.
     */
    private fun selectedLearning() {
        if (isNetwork()) {
            tv_learning.isSelected = true
            tv_floatLearning.isSelected = true
            tv_floatClassEnd.isSelected = false
            tv_classEnd.isSelected = false
            selectCourseStatus = STUDYING

            //每次切换在学和结课状态重置弹窗内容
            resetSelectorStatusAndLoadData()
            resetCourseType()
        } else {
            showToast(getString(R.string.network_error_please_check))
        }

    }

    /**
     * Clears the subject and teaching filters, asks for the new status's selector lists, whose
     * answers reset both adapters to "all", and reloads page 1 of the regular class list. Callers
     * also call resetCourseType, so the regular list matches the course-type state.
     */
    private fun resetSelectorStatusAndLoadData() {
        subjectPopupWindow!!.dismiss()
        teachMethodsPopupWindow!!.dismiss()
        selectSubjectId = 0
        selectTeachingId = -1
        presenter?.getSubjectOrTeachingList(selectCourseStatus)
        loadClassList(true)
    }

    /**
     * Same steps as selectedLearning with CLASS_END, except resetCourseType runs before the reload
     * instead of after it.
     */
    private fun selectedClassEnd() {
        if (isNetwork()) {
            tv_learning.isSelected = false
            tv_floatLearning.isSelected = false
            tv_floatClassEnd.isSelected = true
            tv_classEnd.isSelected = true

            selectCourseStatus = CLASS_END
            //每次切换在学和结课状态重置弹窗内容
            resetCourseType()
            resetSelectorStatusAndLoadData()
        } else {
            showToast(getString(R.string.network_error_please_check))
        }

    }

    /**
     * Index 0 is the regular-course entry (id 0), so the passed name is ignored and the generic
     * course label is shown.
     */
    private fun resetCourseType() {
        courseTypeAdapter?.setSelectedPos(0)
        selectCourseType = courseTypeList.get(0).id
        courseTypeAdapter?.notifyDataSetChanged()
        refreshCourseTypeFilter(selectCourseType, "正课")
    }

    /**
     * Opens the camera scanner with the given on-screen text and styling. The decoded text is
     * passed to checkQR, which only logs it.
     */
    private fun jumpToScanPage() {
        BIServiceImpl.instance.collectClick("StudyFragment", "GSJYXSD_2", "学习_扫码")
        val config = QrConfig.Builder()
            .setDesText("请将二维码放入扫描区域内") //扫描框中的提示文字
            .setShowDes(true) //是否显示扫描框中的提示文字
            .setShowLight(true) //显示手电筒按钮
            .setShowTitle(true) //显示Title
            .setShowAlbum(false) //显示从相册选择按钮
            .setCornerColor(Color.GREEN) //设置扫描框颜色
            .setLineColor(Color.GREEN) //设置扫描线条的颜色
            .setLineSpeed(3000) //设置扫描线条的执行时间，毫秒
            .setScanType(1) //设置扫码类型（二维码，条形码，全部，自定义，默认为二维码）
            .setScanViewType(1) //设置扫描框类型（二维码还是条形码，默认为二维码）
            .setCustombarcodeformat(25) //此项只有在扫码类型为TYPE_CUSTOM时才有效
            .setPlaySound(true) //是否扫描成功后bi提示音
            .setIsOnlyCenter(false) //是否只识别框中内容(默认为全屏識別)
            .setTitleText("扫一扫") //设置Tilte文字
            .create()
        QrManager.getInstance().init(config).startScan(activity) { s -> checkQR(s) }
    }

    private fun checkQR(s: String) {
        GSLog.d(TAG, "checkQR()--->>>$s")
    }

    private fun jumpToClassSchedulePage() {
        if (ClickUtils.isNotRepeatClick(R.id.cl_calender)) {
            GSLog.d(TAG, "jumpToClassSchedulePage()")
            BIServiceImpl.instance.collectClick(PAGE_COLLECT, "GSJYXSD_63")
            ARouter.getInstance().build("/study/studyCourseSchedule").navigation()
        }
    }

    /**
     * The wrong-question book opens only when StudyVariables.PASSPORT_OPEN is set. Otherwise
     * PassportStatusHelper checks the account status for the current activity.
     */
    private fun jumpToWrongBookPage() {
        if (StudyVariables.PASSPORT_OPEN) {
            BIServiceImpl.instance.collectClick(PAGE_COLLECT, "GSJYXSD_64")
            if (activity != null) {
                ARouter.getInstance().navigation(AiXueXiService::class.java)
                    .jumpToWrongBook("StudyFragment")
            }
        } else {
            activity?.let { PassportStatusHelper.checkPassportStatus(it) }//登录者信息获取状态用于拦截ai业务
        }
    }

    /**
     * Passes the student's grade, which is null when no student info is stored.
     */
    private fun jumpToChooseClassPage() {
        ARouter.getInstance().build("/main/chooseCourseList")
            .withString("Grade", Variables.gsStudentInfo?.grade).navigation()
    }

    private fun jumpToTrialLessonPage() {
        ARouter.getInstance().build("/study/trialLesson").navigation()
    }

    /**
     * Page 1 resets paging. The progress dialog shown here is dismissed by whichever result
     * callback the presenter calls next.
     */
    private fun loadClassList(isFirstPage: Boolean) {
        if (isFirstPage) {
            coursePageIndex = 1
        }
        showProgressDialog()
        presenter?.getClassList(
            selectCourseStatus, selectTeachingId, selectSubjectId, coursePageIndex
        )
    }

    /**
     * Rebuilds the list with "all" first, followed by the server entries (a null list leaves only
     * "all"). It stores a copy for course-type switches and resets the selection and the labels to
     * "all". selectTeachingId is not changed here; status switches reset it themselves.
     */
    override fun setTeachingList(teachingList: MutableList<out StudyItemEntity>?) {
        cl_selector.visibility = View.VISIBLE
        teachMethodsList.clear()
        teachMethodsList.add(getAllStatusEntity(false))
        if (null != teachingList) {
            teachMethodsList.addAll(teachingList)
        }
        //因转换切换有无送课状态切换时，会刷新此条数据缓存起来
        networkTeachMethodList.clear()
        networkTeachMethodList.addAll(teachMethodsList)

        teachingSelectorAdapter!!.setSelectedPos(0)
        teachingSelectorAdapter!!.notifyDataSetChanged()
        refreshTeachingMethodsFilter(-1, "授课方式")
    }

    /**
     * Shows or hides the course-type filter on both bars.
     */
    override fun controlFreeFilterView(isShow: Boolean) {
        if (isShow) {
            tv_floatCourseType.visibility = View.VISIBLE
            tv_courseType.visibility = View.VISIBLE
        } else {
            tv_floatCourseType.visibility = View.GONE
            tv_courseType.visibility = View.GONE
        }
    }

    /**
     * Re-enables load-more for each result. When totalPage is at least totalCount, for example 3
     * and 3, the footer is marked as having no more data; for 2 and 3 it only ends the current
     * load.
     */
    override fun setCourseTotalPage(totalPage: Int, totalCount: Int) {
        dismissProgressDialog()
        GSLog.d(TAG, "setCourseTotalPage()--totalPage:$totalPage--totalCount:$totalCount")
        srl_studyRefresh.resetNoMoreData()
        srl_studyRefresh.setEnableLoadMore(true)
        if (totalPage >= totalCount) {
            srl_studyRefresh.finishLoadMoreWithNoMoreData()
        } else {
            srl_studyRefresh.finishLoadMore()
        }
    }

    /**
     * Ends any refresh, then shows the empty layout, whose tips depend on the connection.
     */
    override fun serverError() {
        hidRefreshLayout()
        showNoCourseLayout()
    }

    override fun hidRefreshLayout() {
        dismissProgressDialog()
        srl_studyRefresh.finishRefresh(true)
    }

    /**
     * Switches the page to the ended status when the presenter asks for it. It sets the labels and
     * filter fields but, unlike selectedClassEnd, issues no request itself.
     */
    override fun selectClassEnd() {
        tv_learning.isSelected = false
        tv_floatLearning.isSelected = false
        tv_floatClassEnd.isSelected = true
        tv_classEnd.isSelected = true

        selectCourseStatus = CLASS_END
        selectSubjectId = 0
        selectTeachingId = -1
        //每次切换在学和结课状态重置弹窗内容
        resetCourseType()
    }

    /**
     * Shows the empty view in place of the list and turns off load-more, so an empty page cannot
     * request further pages.
     */
    override fun showNoCourseLayout() {
        dismissProgressDialog()
        ll_emptyView.visibility = View.VISIBLE
        rv_courseList.visibility = View.GONE
        srl_studyRefresh.setEnableLoadMore(false)
        controlPageEmpty()
    }

    /**
     * Online, the empty view only suggests picking a course. Offline, it hides the go-to-class
     * button and makes the empty view retry the full load on tap. That handler stays attached
     * afterwards.
     */
    private fun controlPageEmpty() {
        val network = isNetwork()
        if (network) {
            tv_status_tips.text = getString(R.string.no_have_lesson_please_select)
            iv_status_icon.isSelected = false
        } else {
            tv_goToClass.visibility = View.GONE
            tv_status_tips.text = getString(R.string.network_error_please_retry)
            iv_status_icon.isSelected = true
            ll_emptyView.setOnClickListener {
                if (isNetwork()) {
                    loadNetworkData()
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }
        }

    }

    override fun controlLivingFloatWindow(isShow: Boolean) {
        dismissProgressDialog()
        cl_livingWindow.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the lesson for the later permission and argument steps, and binds the enter button to
     * it. The label reads the lesson number followed by the lesson name, with an empty string for
     * a missing name.
     */
    override fun setLivingEntity(lessonEntity: TodayLessonEntity) {
        todayLivingEntity = lessonEntity
        tv_livingName.text = "第 ${lessonEntity.lessonNo} 讲 ${lessonEntity.lessonName ?: ""}"
        btn_enterLiving.setOnClickListener {
            enterLiving(lessonEntity)
        }
    }

    /**
     * A liveChannel of 4 opens the lesson through TolService without any permission check. Any
     * other channel must first hold the living permissions, then fetch live arguments through the
     * presenter and enter through setLivingArgsEntity.
     */
    private fun enterLiving(lessonEntity: TodayLessonEntity) {
        if (NetworkTools.isConnected(activity)) {
            if (lessonEntity.liveChannel == 4) {
                // 跳转直播
                collectTOLClick(PAGE_LIVING_COLLECT, lessonEntity.classCode)
                val tolService=ARouter.getInstance().navigation(TolService::class.java)
                tolService.jumpCourseDetail(lessonEntity.liveId,lessonEntity.courseTypeFlag,lessonEntity.lectureId,lessonEntity.lecturePackageId,lessonEntity.lectureType)
            } else {
                checkHasCameraOrAudioPermission()
            }
        } else {
            showToast(getString(R.string.network_error_please_check))
        }
    }

    /**
     * Logs the click under the given page name with the class id and a fixed path.
     */
    private fun collectTOLClick(pad: String, classCode: String) {
        val map=HashMap<String,Any>()
        map["class_id"]=classCode
        map["path"]="学习主页"
        BIServiceImpl.instance
            .collectClick(pad,74,map)
    }

    /**
     * The full list is both checked and requested. Request code 13056 also links
     * onPermissionsGranted, onPermissionsDenied and onActivityResult back to this flow.
     */
    private fun checkHasCameraOrAudioPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            livingPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
        }

        if (EasyPermissions.hasPermissions(
                requireActivity(), *livingPermissions.toTypedArray()
            )
        ) {
            requestLivingArgs()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.perm_camera_rationale),
                13056,
                *livingPermissions.toTypedArray()
            )
        }
    }

    /**
     * Without a stored lesson it sends an empty class code and lesson 0. The presenter's answer
     * arrives in setLivingArgsEntity.
     */
    private fun requestLivingArgs() {
        showProgressDialog()
        presenter?.getLivingArgs(
            todayLivingEntity?.classCode ?: "",
            todayLivingEntity?.lessonNo ?: 0
        )
    }

    /**
     * Records the entry click with class, lesson and the returned channel, then hands the
     * arguments to AiXueXiService.jumpLiving, but only while the fragment still has an activity.
     */
    override fun setLivingArgsEntity(livingArgs: LivingArgsEntity) {
        dismissProgressDialog()
        val map = hashMapOf<String, Any>()
        map["class_id"] = todayLivingEntity?.classCode ?: ""
        map["plan_id"] = todayLivingEntity?.lessonNo ?: ""
        map["system"] = livingArgs.liveChannel
        map["path"] = "学习主页"
        BIServiceImpl.instance.collectClick(PAGE_LIVING_COLLECT, 71, map)
        if (activity != null) {
            AxxRouterManager.instance.getService(AiXueXiService::class.java)
                .jumpLiving(livingArgs)
        }
    }

    /**
     * Simple dialog naming the class, whose button closes it and opens the report detail. The
     * transparent background and the 265dp width are applied to the window after show(), by
     * reading its attributes back and writing them again.
     */
    override fun showReportDialog(reportEntity: ReportEntity) {
        val dialog = AlertDialog.Builder(activity, R.style.WinDialog).create()
        val inflater = LayoutInflater.from(activity)
        val view = inflater.inflate(R.layout.dialog_study_report, null)
        view.tvReportCourseName.text = reportEntity.className
        view.btnSawDetail.setOnClickListener {
            dialog.dismiss()
            jumpToReportDetails(reportEntity)
        }
        dialog.setView(view)
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(R.color.transparent)
        val params = dialog.window?.attributes
        params?.width = ScreenUtils.dip2px(activity, 265f)//自定义宽度
        dialog.window?.attributes = params
    }

    /**
     * Missing class or card codes are sent as empty strings.
     */
    private fun jumpToReportDetails(reportEntity: ReportEntity) {
        var classCode = reportEntity.classCode ?: ""
        var cardCode = reportEntity.cardCode ?: ""

        AxxRouterManager.instance.instance.build("/study/report")
            .withString("classCode", classCode)
            .withString("cardCode", cardCode)
            .navigation()
    }

    /**
     * The parameter shadows the field, so the field is reached through this. The list is rebuilt
     * with "all" first, then the selection and labels are reset to "all".
     */
    override fun setSubjectList(subjectList: MutableList<out StudyItemEntity>?) {
        GSLog.d(TAG, "setSubjectList()---subjectList:" + subjectList!!.size)

        cl_selector.visibility = View.VISIBLE
        this.subjectList.clear()
        this.subjectList.add(getAllStatusEntity(true))
        if (subjectList.isNotEmpty()) {
            this.subjectList.addAll(subjectList)
        }
        subjectSelectorAdapter!!.setSelectedPos(0)
        subjectSelectorAdapter!!.notifyDataSetChanged()
        refreshSubjectFilter(0, "学科")
    }

    /**
     * Page 1 replaces the list and later pages append to it. The index advances only when the list
     * is non-empty: 10 items on page 1 set it to 2, the next load-more requests page 2 and
     * appends, leaving it at 3.
     */
    override fun setCourseList(courses: MutableList<out CourseEntity>?) {
        dismissProgressDialog()
        if (coursePageIndex == 1) {
            courseList.clear()
        }
        courses?.let {
            courseList.addAll(it)
        }

        courseAdapter.notifyDataSetChanged()

        if (courseList.isNotEmpty()) {
            coursePageIndex++
        }
    }

    /**
     * Items count as the same when both classCode and cardCode match. Their contents are always
     * reported as unchanged.
     */
    private fun diffCallback(
        newList: List<CourseEntity>, olderList: List<CourseEntity>
    ) = object :
        DiffCallback<CourseEntity>(olderList, newList) {
        override fun areItemsTheSame(
            oldItem: CourseEntity, newItem: CourseEntity
        ): Boolean {
            return oldItem.classCode == newItem.classCode && oldItem.cardCode == newItem.cardCode
        }

        override fun areContentsTheSame(
            oldItem: CourseEntity, newItem: CourseEntity
        ): Boolean {
            return true
        }
    }


    /**
     * A non-empty mediaUrl is logged as status "1", records a monitor page view and opens the
     * video player in monitor mode. An empty one is logged as status "2" with no navigation.
     */
    override fun setClassRoomEntity(classRoom: ClassRoomEntity, classCode: String) {
        dismissProgressDialog()
        if (!TextUtils.isEmpty(classRoom.mediaUrl)) {
            collectMonitorStatus(classCode, "1")
            collectMonitorPage(classCode)
            AxxRouterManager.instance.instance.build("/study/videoPlay")
                .withString("url", classRoom.mediaUrl).withBoolean("isMonitor", true).navigation()
        } else {
            collectMonitorStatus(classCode, "2")
        }
    }

    /**
     * pp1 carries the nested parameters as a JSON string, here {"refer":"1"}, next to the plain
     * class id and path.
     */
    private fun collectMonitorPage(classCode: String) {
        val map = hashMapOf<String, String>()
        map["class_id"] = classCode
        map["path"] = "学习主页"
        val params = hashMapOf<String, Any>()
        params["refer"] = "1"
        map["pp1"] = JSON.toJSONString(params)
        BIServiceImpl.instance.collectPage(
            "page_classlive", "GSJYXSD_160", map
        )
    }

    /**
     * Same nesting as collectMonitorPage, with the outcome as {"status":"1"} or {"status":"2"}.
     */
    private fun collectMonitorStatus(
        classCode: String,
        status: String
    ) {
        val map = hashMapOf<String, Any>()
        map["class_id"] = classCode
        map["path"] = "学习主页"
        val params = hashMapOf<String, Any>()
        params["status"] = status
        map["pp1"] = JSON.toJSONString(params)
        BIServiceImpl.instance.collectClick(
            "stu_page", 159, map
        )
    }

    /**
     * A tip from the classroom request counts as monitor status "2". The one-button dialog closes
     * from either callback and is shown only while the activity is alive.
     */
    override fun showTips(msg: String, classCode: String) {
        dismissProgressDialog()
        collectMonitorStatus(classCode, "2")
        val dialog = CustomDialogZX(requireActivity(), "", msg, "", "知道了")
        dialog.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun cancel() {
                dialog.dismiss()
            }

            override fun doConfirm() {
                dialog.dismiss()
            }
        })
        val fragmentActivity = activity
        if (fragmentActivity != null && !fragmentActivity.isFinishing && !fragmentActivity.isDestroyed) {
            dialog.dialogShow()
        }
    }

    /**
     * The trial-lesson entry's visibility and title both come from the presenter.
     */
    override fun showTrialLessonView(tips: String, isShowLayout: Boolean) {
        cl_trialLesson.visibility = if (isShowLayout) View.VISIBLE else View.GONE
        tv_trialTitle.text = tips
    }

    override fun dismissLoadingView() {
        dismissProgressDialog()
    }

    /**
     * Each server item is copied into a new CourseEntity with itemType 1 and the given
     * classStatus; fields not listed keep their defaults. Paging follows setCourseList: page 1
     * clears the list, and the index advances when the list is non-empty.
     */
    override fun setFreeCourseList(
        courseData: MutableList<out CourseEntity>, classStatus: Int
    ) {
        GSLog.d(TAG, "setFreeCourseList()---courseList:" + courseData.size)
        dismissProgressDialog()
        if (coursePageIndex == 1) {
            courseList.clear()
        }
        for (bean in courseData) {
            val entity = CourseEntity().apply {
                itemType = 1
                id = bean.id
                name = bean.name
                des = bean.des
                beginTime = bean.beginTime
                endTime = bean.endTime
                printTime = bean.printTime
                createTime = bean.createTime
                freeClassStatus = classStatus
            }

            courseList.add(entity)
        }
        if (courseList.isNotEmpty()) {
            coursePageIndex++
        }
        courseAdapter.notifyDataSetChanged()

    }

    /**
     * Swaps the empty view for the list and makes sure the inline selector bar is visible.
     */
    override fun showCourseListLayout() {
        GSLog.d(TAG, "showCourseListLayout()")
        dismissProgressDialog()

        ll_emptyView.visibility = View.GONE
        rv_courseList.visibility = View.VISIBLE

        cl_selector.visibility = View.VISIBLE
    }

    /**
     * Each selector is a full-width popup holding a three-column grid. A tap on ll_popOutSide
     * closes it, the background is translucent black, and being focusable and outside-touchable
     * lets outside touches dismiss it.
     */
    private fun initSelectorPopupWindow(
        selectorPop: PopupWindow,
        adapter: PopSelectorAdapter
    ) {
        selectorPop.width = ViewGroup.LayoutParams.MATCH_PARENT

        val contentView: View =  LayoutInflater.from(
            activity
        ).inflate(R.layout.pop_study_recyclerview, null)

        contentView.findViewById<LinearLayout>(R.id.ll_popOutSide)
            .setOnClickListener {
                selectorPop.dismiss()
            }

        val rv_content =
            contentView.findViewById<RecyclerView>(R.id.rv_popupView)
        val gridLayoutManager =
            GridLayoutManager(activity, 3)
        rv_content.layoutManager = gridLayoutManager
        rv_content.adapter = adapter

        addSelectorViewSpace(rv_content)

        selectorPop.contentView = contentView
        selectorPop.setBackgroundDrawable(
            ColorDrawable(Color.argb(99, 0, 0, 0))
        )
        selectorPop.isOutsideTouchable = true
        selectorPop.isFocusable = true
        selectorPop.isTouchable = true
    }

    /**
     * 给筛选器添加间距
     *
     * @param rv_content 筛选器RecyclerView
     */
    private fun addSelectorViewSpace(rv_content: RecyclerView) {
        // Every cell gets 4dp above and below, and half of 8dp on each side, so neighbouring cells
        // end up 8dp apart horizontally and vertically.
        val horizontalSpace =
            ScreenUtils.dip2px(activity, 8f)
        val verticalSpace =
            ScreenUtils.dip2px(activity, 4f)
        rv_content.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.top = verticalSpace
                outRect.bottom = verticalSpace
                outRect.left = horizontalSpace / 2
                outRect.right = horizontalSpace / 2
            }
        })
    }

    /**
     * 控制bar顶部的PopupWindow
     *
     * @param showWindow PopupWindow
     */
    private fun controlTopSelectorPopupWindow(
        showWindow: PopupWindow,
        hideWindow: PopupWindow
    ) {
        // The other popup is closed first. Tapping the label of a window that is already showing
        // closes it instead of reopening it.
        hideWindow.dismiss()
        if (showWindow.isShowing) {
            showWindow.dismiss()
            return
        }
        // The popup fills the screen below the bar, for example a 2000px display with the bar
        // ending at 400px gives 1600px. On notched screens the system bar height is added.
        val windowHeight = getShowSelectorPopupWindowHeight()
        showWindow.height =
            if (StatusBarUtil.hasNotchInScreen(activity)) windowHeight + StatusBarUtil.getSystemBarHeight(activity) else windowHeight
        // The popup drops down from whichever bar is currently visible, so it stays attached to
        // the bar the user tapped.
        if (selectorBarIsFloat) showWindow.showAsDropDown(cl_floatSelector) else showWindow.showAsDropDown(
            cl_selector
        )
    }

    /**
     * getGlobalVisibleRect gives the bar's position in screen coordinates, so its bottom edge can
     * be subtracted from the display height in pixels.
     */
    private fun getShowSelectorPopupWindowHeight(): Int {
        val rect = Rect()
        val displayHeight: Int
        val barBottom: Int
        if (selectorBarIsFloat) {
            cl_floatSelector.getGlobalVisibleRect(rect)
            displayHeight = cl_floatSelector.resources.displayMetrics.heightPixels
            barBottom = rect.bottom
        } else {
            cl_selector.getGlobalVisibleRect(rect)
            displayHeight = cl_selector.resources.displayMetrics.heightPixels
            barBottom = rect.bottom
        }
        return displayHeight - barBottom
    }

    /**
     * setCompoundDrawables draws only drawables with bounds, so a 20dp square is set first. The
     * drawable is placed in the right-hand slot, after the label.
     */
    private fun refreshFilterIcon(filterView: TextView, drawableId: Int) {
        val compoundDrawableLeft = getCompatDrawable(drawableId)
        val compoundDrawableSize =
            ScreenUtils.dip2px(activity, 20F)
        compoundDrawableLeft?.setBounds(
            0, 0, compoundDrawableSize, compoundDrawableSize
        )
        filterView.setCompoundDrawables(
            null, null, compoundDrawableLeft, null
        )
    }

    /**
     * An already-held camera permission opens the scanner. Otherwise request 8192 is sent, and
     * onPermissionsGranted reaches the same jumpToScanPage.
     */
    private fun checkHasCameraPermission() {
        if (EasyPermissions.hasPermissions(
                requireActivity(), Manifest.permission.CAMERA
            )
        ) {
            jumpToScanPage()
        } else {
            EasyPermissions.requestPermissions(
                this, getString(R.string.perm_camera_rationale), 8192, Manifest.permission.CAMERA
            )
        }
    }

    /**
     * Maps each original request code to a rationale and a settings-dialog code. The settings
     * dialog appears only when some permission was permanently denied, and its result comes back
     * through onActivityResult with that second code.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        var rationale = ""
        var requestCode1 = -1
        when (requestCode) {
            4096 -> {
                rationale = getString(R.string.perm_write_never)
                requestCode1 = 4352
            }
            8192 -> {
                rationale = getString(R.string.perm_camera_never)
                requestCode1 = 8704
            }

            13056 -> {
                rationale = getString(R.string.perm_camera_never)
                requestCode1 = 13056
            }
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).setRationale(rationale)
                .setRequestCode(requestCode1).build().show()
        }
    }

    /**
     * Resumes the flow that asked: 4096 saves currentQRUrl, 8192 opens the scanner, 13056 fetches
     * the live arguments.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        when (requestCode) {
            4096 -> saveQRImage(currentQRUrl)
            8192 -> jumpToScanPage()
            13056 -> {
                requestLivingArgs()
            }
        }
    }

    /**
     * Passes the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults, this
        )
    }

    /**
     * After returning from the app settings screen, the camera and live flows check their
     * permissions again instead of assuming they were granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            8704 -> checkHasCameraPermission()
            13056 -> checkHasCameraOrAudioPermission()

        }
    }



}
