/*
 * Shows the free lessons of one class as a list whose first row is a header built from the
 * intent's course name and time, followed by rows the presenter loads. Clicking a row asks the
 * presenter for that lesson's detail, and the returned detail expands the row by setting the
 * adapter's selectedPos. Clicking a child of the expanded row hands a task built from the detail
 * to BXTaskHelper for video preview. A scroll listener tracks how far the list has moved, which
 * toggles the title and feeds the scroll that brings a newly expanded row into view. onResume
 * reloads the detail of whichever row is expanded.
 */
package com.soldador.study.ui.givelesson

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route

import com.soldador.base.entity.FreeLessonDetailEntity
import com.soldador.base.entity.FreeLessonListEntity
import com.soldador.base.entity.GSTaskEntity
import com.soldador.base.entity.TaskDetailsEntity
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.adapter.GiveLessonDetailsAdapter
import com.soldador.study.helper.BXTaskHelper

import kotlinx.android.synthetic.main.activity_give_lesson_detail.*

/**
 * desc   : 赠送课程详情
 */
@Route(path = "/study/giveLessonDetail")
class GiveLessonDetailActivity : GSBaseActivity<GiveLessonDetailPresenter>(), GiveLessonDetailContract.View {

    private var classId: String = ""
    private var courseName: String = ""
    private var courseTime: String = ""
    private var isFirstLoad: Boolean = true
    // Running sum of every scroll dy seen by the listener, which is the offset the list has
    // scrolled to; that offset is added into the next scroll target.
    private var historyScrollHeight = 0

    // Shared with the adapter, so indexes here are adapter positions: index 0 is always the header
    // row, and loaded lessons and the empty row are appended after it.
    private val courseList = ArrayList<FreeLessonListEntity>()
    private val lessonAdapter = GiveLessonDetailsAdapter(courseList)

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this@GiveLessonDetailActivity, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this@GiveLessonDetailActivity)
    }

    override fun setPresenter(): GiveLessonDetailPresenter? {
        return GiveLessonDetailPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_give_lesson_detail
    }

    // Missing extras become empty strings, and the header row must be in courseList before the
    // list request starts because setFreeLessonList only appends.
    override fun initView() {
        isFirstLoad = true
        intent?.run {
            classId = getStringExtra("classId") ?: ""
            courseName = getStringExtra("courseName") ?: ""
            courseTime = getStringExtra("courseTime") ?: ""
        }

        iv_title_left.setOnClickListener { finish() }
        tv_title_text.text = courseName

        initLessonRecyclerView()//课程列表
        monitorRecyclerViewScroll()

        showProgressDialog()
        presenter?.getFreeLessonList(classId)
    }

    // totalScreenHeight is local to this call and captured by the listener, so it counts only
    // scrolling since initView, separately from historyScrollHeight.
    private fun monitorRecyclerViewScroll() {
        var totalScreenHeight = 0
        val dip2px = ScreenUtils.dip2px(this, 16f)

        rv_giveLesson.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                totalScreenHeight += dy

                historyScrollHeight += dy

                // dy is negative when scrolling back up, so the sum falls again and the title
                // hides once the list is back within the dip2px(16) threshold of its start.
                if (totalScreenHeight > dip2px) {
                    tv_title_text.visibility = View.VISIBLE
                } else {
                    tv_title_text.visibility = View.GONE
                }
            }
        })
    }

    private fun initLessonRecyclerView() {
        val freeLessonListEntity = FreeLessonListEntity().apply {
            this.courseName = this@GiveLessonDetailActivity.courseName
            this.courseTime = this@GiveLessonDetailActivity.courseTime
            this.itemType = lessonAdapter.ITEM_HEADER
        }
        courseList.add(freeLessonListEntity)

        val linearLayoutManager = LinearLayoutManager(getActivity())
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_giveLesson.layoutManager = linearLayoutManager

        rv_giveLesson.isNestedScrollingEnabled = false
        rv_giveLesson.setHasFixedSize(true)
        rv_giveLesson.isFocusable = false
        rv_giveLesson.adapter = lessonAdapter

        addLessonItemClick()
    }

    // A row expands only once its detail arrives in setFreeLessonDetail, which sets selectedPos;
    // clicking the already expanded row collapses it locally with no request.
    private fun addLessonItemClick() {
        lessonAdapter.setOnItemClickListener(object : GiveLessonDetailsAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, id: Int) {
                if (position == lessonAdapter.selectedPos) {
                    lessonAdapter.selectedPos = -1
                    lessonAdapter.notifyDataSetChanged()
                } else {
                    if (isNetwork()) {
                        showProgressDialog()
                        presenter?.getFreeLessonDetail(id, position)
                    } else {
                        showToast(getString(R.string.network_error_please_check))
                    }
                }
            }

            // Requests the whole list again; its result is appended to courseList after the rows
            // already there.
            override fun retryLoadData() {
                if (isNetwork()) {
                    showProgressDialog()
                    presenter?.getFreeLessonList(classId)
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }

            override fun onChildItemClick(
                lessonName: String?, detailEntity: FreeLessonDetailEntity
            ) {
                GSLog.d(TAG, "onChildItemClick()--->>>${detailEntity}")
                if (detailEntity.status == 3) {//是否过期 3=已过期
                    showToast(getString(R.string.class_has_expired))
                } else {
                    if (isNetwork()) jumpToVideoPreview(lessonName, detailEntity)
                    else showToast(getString(R.string.network_error_please_check))
                }
            }
        })
    }

    //跳转课程预览
    private fun jumpToVideoPreview(
        lessonName: String?, detailEntity: FreeLessonDetailEntity
    ) {
        GSLog.d(TAG, "jumpToVideoPreview()--->>>$detailEntity")
        // The same detail id is used both as the task's lessonId and as the id of its only
        // TaskDetailsEntity; the student code comes from the logged-in student info.
        val mGSTaskEntity = GSTaskEntity().apply {
            this.lessonId = detailEntity.id
            this.lessonNo = detailEntity.lessonNo
            this.lessonName = lessonName
            this.studentCode = Variables.gsStudentInfo?.code
            this.classCode = detailEntity.classId
            this.taskDetails = ArrayList<TaskDetailsEntity>().apply {
                this.add(
                    TaskDetailsEntity().apply {
                        this.id = detailEntity.id
                        this.rule = detailEntity.rule
                        this.lastDuration = detailEntity.lastDuration
                        this.taskName = detailEntity.fileName
                        this.taskUrl = detailEntity.filePath
                        this.isEnd = detailEntity.isEnd
                    })
            }
        }

        BXTaskHelper.getInstance(this@GiveLessonDetailActivity)
            .controlVideoPreview(this@GiveLessonDetailActivity, mGSTaskEntity)
    }

    // Runs only while a row is expanded, re-requesting that row's detail so the expanded content
    // is current each time the screen resumes.
    override fun onResume() {
        super.onResume()
        val selectedPos = lessonAdapter.selectedPos
        if (selectedPos != -1) {
            showProgressDialog()
            presenter?.getFreeLessonDetail(courseList[selectedPos].id, selectedPos)
        }
    }

    // Drops any empty row, then appends after the header and any existing rows.
    override fun setFreeLessonList(freeLessons: List<FreeLessonListEntity>) {
        dismissProgressDialog()
        courseList.removeAll { it.itemType == lessonAdapter.ITEM_EMPTY }
        courseList.addAll(freeLessons)
        lessonAdapter.notifyDataSetChanged()
    }

    override fun showEmpty() {
        dismissProgressDialog()

        // A fresh row whose only setting is the empty item type, used both as the row to add and
        // as the value to look up.
        val freeLessonListEntity = FreeLessonListEntity()
        freeLessonListEntity.itemType = lessonAdapter.ITEM_EMPTY

        GSLog.d(TAG, "showEmpty()--->>>${courseList.contains(freeLessonListEntity)}")
        // The lookup depends on how FreeLessonListEntity defines equality; when it matches an
        // existing empty row, no second one is added.
        if (!courseList.contains(freeLessonListEntity)) {
            courseList.add(freeLessonListEntity)
            lessonAdapter.notifyDataSetChanged()
        }
    }

    // Attaches the detail to the row at position, marks that row as the expanded one, and then
    // scrolls so the expanded content can be seen.
    override fun setFreeLessonDetail(lessonDetail: FreeLessonDetailEntity?, position: Int) {
        dismissProgressDialog()
        GSLog.d(TAG, "setFreeLessonDetail()--->>>${lessonDetail}")
        courseList[position].detailEntity = lessonDetail
        lessonAdapter.selectedPos = position
        lessonAdapter.notifyDataSetChanged()

        scrollToGoneItem(position)
    }

    // If the row's view is not laid out, findViewByPosition gives null, the rect stays all zero,
    // and localSpace becomes minus the screen height.
    private fun scrollToGoneItem(position: Int) {
        val screenHeight = ScreenUtils.getScreenHeight(this)

        val findViewByPosition =
            rv_giveLesson.layoutManager?.findViewByPosition(position)
        val localRect = Rect()
        findViewByPosition?.getGlobalVisibleRect(localRect)

        GSLog.d(TAG, "localRect()---${screenHeight}>>>${localRect.bottom}")

        val localSpace: Int = localRect.bottom - screenHeight
        GSLog.d(TAG, "localSpace()--->>>$localSpace $position")

        // Example: screen height 2000, row bottom 1900, dip2px(220) of 660 and historyScrollHeight
        // 0 give localSpace -100 and scrollHeight 560, so the list scrolls to 560.
        val scrollHeight: Int = localSpace + ScreenUtils.dip2px(getActivity(), 220f) + historyScrollHeight

        GSLog.d(TAG, "scrollHeight()--->>>$scrollHeight")


        // When scrollHeight is zero or less, nothing scrolls and historyScrollHeight keeps its
        // value.
        if (scrollHeight > 0) {
            // For the last row the target gets dip2px(240) more; in the example above that is 560
            // plus 720, which is 1280.
            if (position == courseList.size - 1) {
                val target = scrollHeight + ScreenUtils.dip2px(getActivity(), 240f)
                rv_giveLesson.smoothScrollBy(0, maxOf(0, target - historyScrollHeight))
            } else {
                rv_giveLesson.smoothScrollBy(0, maxOf(0, scrollHeight - historyScrollHeight))
            }
        }
    }

}
