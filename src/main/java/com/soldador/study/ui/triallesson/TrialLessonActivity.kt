/*
 * Shows a paged list of trial lessons that can switch between two server lists: the default list
 * fetched by getValidExperienceClass and the "mine" list fetched by getAllExperienceClass. Every
 * load goes through loadData, which picks the presenter call from isMineTrialLesson and sends
 * coursePageIndex. The presenter answers by calling hideRefreshLayout, then either showEmptyLayout
 * or, in order, showCourseLayout, setCourseTotalPage and setCourseList. coursePageIndex is the
 * shared paging state: it is reset to 1 for a first-page load and advanced by setCourseList after
 * each non-empty page. Back and the left title button leave the switched "mine" list before they
 * close the screen.
 */
package com.soldador.study.ui.triallesson

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.CourseEntity
import com.soldador.base.global.GSLog
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.adapter.TrialLessonAdapter
import kotlinx.android.synthetic.main.activity_trial_lesson.*

/**
 *    desc   : 体验课
 *
 */
@Route(path = "/study/trialLesson")
class TrialLessonActivity : GSBaseActivity<TrialLessonPresenter>(), TrialLessonContract.View {

    // Selects which list is loaded and how the title and adapter look; it is first read from the
    // "isMineTrialLesson" intent extra and later flipped by refreshTitleStatus.
    private var isMineTrialLesson: Boolean = false  //是否我的体验课
    // True only after the user opens the "mine" list with the right title button; while it is set,
    // back and the left button switch to the default list instead of finishing.
    private var isSwitchMineListState: Boolean = false //是否切换到我的体验课

    //课程列表参数
    private var coursePageIndex: Int = 1

    /**
     * 体验课列表
     */
    private val trialList = mutableListOf<CourseEntity>()
    // The adapter holds trialList itself, so setCourseList changes that list in place and then
    // calls notifyDataSetChanged instead of passing a new list.
    private val trialLessonAdapter = TrialLessonAdapter(trialList) { courseEntity ->
        onItemClick(courseEntity)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_trial_lesson
    }

    override fun setPresenter(): TrialLessonPresenter {
        return TrialLessonPresenter()
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        StatusBarUtil.setColor(this, getCompatColor(R.color.white), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun initView() {
        // When this extra is true, the right button stays hidden, so isSwitchMineListState is
        // never set and back simply finishes.
        isMineTrialLesson = intent.getBooleanExtra("isMineTrialLesson", false)
        trialLessonAdapter.isMineTrialLesson = isMineTrialLesson
        initTitle()
        initRefreshView()
        initTrialLessonView()
    }

    /**
     * 初始化标题
     */
    private fun initTitle() {
        deployRightAction()
        deployTitle()
        iv_title_left.setOnClickListener {
            if (isSwitchMineListState) {
                refreshTitleStatus(false)
            } else {
                finish()
            }
        }
        tv_title_right.setOnClickListener {
            refreshTitleStatus(true)
        }
    }

    /**
     * 设置右侧按钮状态
     */
    private fun deployRightAction() {
        if (isMineTrialLesson) {
            tv_title_right.visibility = View.GONE
            tv_trialTips.visibility = View.GONE
        } else {
            tv_title_right.text = getString(R.string.mine_trial_lesson)
            tv_title_right.visibility = View.VISIBLE
            tv_trialTips.visibility = View.VISIBLE
        }
    }

    /**
     * 配置标题
     */
    private fun deployTitle() {
        tv_title_text.text =
            if (isMineTrialLesson) getString(R.string.mine_trial_lesson) else getString(R.string.trial_lesson)
    }

    /**
     * 刷新页面（数据、标题）
     * @param status 是否切换到我的体验课，true是，false否
     */
    private fun refreshTitleStatus(status: Boolean) {
        // Both flags follow status, so refreshTitleStatus(false) returns to the default list with
        // the right button visible; the reload starts at page 1 because loadData(Boolean) always
        // requests the first page.
        isSwitchMineListState = status
        isMineTrialLesson = status
        trialLessonAdapter.isMineTrialLesson = isMineTrialLesson
        deployRightAction()
        deployTitle()
        loadData(isMineTrialLesson)
    }

    override fun onBackPressed() {
        if (isSwitchMineListState) {
            refreshTitleStatus(false)
        } else {
            super.onBackPressed()
        }
    }

    private fun initRefreshView() {
        srl_trial_lesson.setOnRefreshListener {
            // Without a connection no request is made, so the refresh indicator is stopped here
            // explicitly.
            if (NetworkTools.isNetworkConnected(activity as Context)) {
                loadData(isMineTrialLesson)
            } else {
                showToast(getString(R.string.network_error_please_check))
                hideRefreshLayout()
            }
        }
        // Load more stays disabled until a non-empty page reaches setCourseTotalPage, and
        // showEmptyLayout disables it again.
        srl_trial_lesson.setEnableLoadMore(false)
        srl_trial_lesson.setOnLoadMoreListener {
            // Passing false keeps coursePageIndex, which setCourseList has already advanced to the
            // next page number.
            loadData(isMineTrialLesson, false)
        }
    }

    private fun initTrialLessonView() {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_trialLesson.layoutManager = layoutManager
        rv_trialLesson.isFocusable = false
        rv_trialLesson.adapter = trialLessonAdapter
        addCourseBottomSpace()
    }

    //RecyclerView的子项间距
    private fun addCourseBottomSpace() {
        rv_trialLesson.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val itemPosition = parent.getChildAdapterPosition(view)
                val adapterCount = if (parent.adapter != null) parent.adapter!!.itemCount else 0
                // Only the last adapter item gets the 8dp bottom offset; with 5 items, position 4
                // matches adapterCount - 1.
                if (itemPosition == adapterCount - 1) {//最后一个下边距
                    outRect.bottom = ScreenUtils.dip2px(activity as Context, 8f)
                }
            }
        })
    }

    /**
     * Item点击事件
     */
    private fun onItemClick(courseEntity: CourseEntity) {
        // Items whose experienceStatus is neither "1" nor "2" ignore the click; otherwise the
        // detail route opens with the class, card and experience lesson number and the trial flag
        // set to true.
        if (courseEntity.experienceStatus == "1" || courseEntity.experienceStatus == "2") {
            ARouter.getInstance().build("/study/studyCourseDetail")
                .withString("classCode", courseEntity.classCode)
                .withString("cardCode", courseEntity.cardCode)
                .withString("lessonNo", courseEntity.experienceLessonNo)
                .withBoolean("isTrialLesson", true)
                .navigation()
        }
    }

    override fun loadData() {
        // Calls the base implementation first, then always requests the first page of whichever
        // list is current; the empty view's retry click also comes through here.
        super.loadData()
        loadData(isMineTrialLesson)
    }

    private fun loadData(isMineList: Boolean) {
        loadData(isMineList, true)
    }

    private fun loadData(isMineList: Boolean, isFirstPage: Boolean) {
        // A first-page load resets paging, so setCourseList clears trialList before it adds the
        // results.
        if (isFirstPage) {
            //重置课程页码
            coursePageIndex = 1
        }
        //show loading
        showProgressDialog()
        // Both presenter calls use the same paging and callbacks; only the request made differs.
        if (isMineList) {
            presenter?.getAllExperienceClass(coursePageIndex)
        } else {
            presenter?.getValidExperienceClass(coursePageIndex)
        }
    }

    override fun showCourseLayout() {
        srl_trial_lesson.visibility = View.VISIBLE
    }

    // The presenter passes the current page index as the first argument and the total page count
    // as the second; resetNoMoreData clears an earlier no-more-data state, for example after
    // switching lists, before load more is enabled again.
    override fun setCourseTotalPage(totalPage: Int, totalCount: Int) {
        dismissProgressDialog()
        GSLog.d(TAG, "setCourseTotalPage()--totalPage:$totalPage--totalCount:$totalCount")
        srl_trial_lesson.resetNoMoreData()
        srl_trial_lesson.setEnableLoadMore(true)
        // With page 2 of 2 the footer shows no more data; with page 1 of 3 it only finishes
        // loading.
        if (totalPage >= totalCount) {
            srl_trial_lesson.finishLoadMoreWithNoMoreData()
        } else {
            srl_trial_lesson.finishLoadMore()
        }
    }

    override fun setCourseList(courseList: List<CourseEntity>?) {
        // coursePageIndex is still 1 when the first page arrives, because the increment below runs
        // after this check; a load-more response appends instead.
        if (coursePageIndex == 1) {
            this.trialList.clear()
        }
        if (courseList != null) {
            this.trialList.addAll(courseList)
        }
        // The counter advances only when items arrived; after a first page of 15 items it becomes
        // 2, which the next load-more request sends.
        if (!courseList.isNullOrEmpty()) {
            coursePageIndex++
        }
        trialLessonAdapter.notifyDataSetChanged()
    }

    override fun hideRefreshLayout() {
        dismissProgressDialog()
        srl_trial_lesson.finishRefresh(true)
    }

    override fun showEmptyLayout() {
        dismissProgressDialog()
        // Also hides the list, so showCourseLayout has to make it visible again when a later load
        // returns items.
        srl_trial_lesson.setEnableLoadMore(false)
        srl_trial_lesson.visibility = View.GONE
        ll_emptyView.visibility = View.VISIBLE
        controlEmptyView()
    }

    // Runs when the presenter receives the error message "-1"; it stops the refresh indicator and
    // shows the empty view in its network or no-content form.
    override fun serverError() {
        hideRefreshLayout()
        showEmptyLayout()
    }

    private fun controlEmptyView() {
        // Only the offline branch installs the retry click listener, which reloads the first page
        // once a connection is back and otherwise shows a toast.
        if (isNetwork()) {
            tv_status_tips.text = getString(R.string.no_content_yet)
            iv_status_icon.isSelected = false
        } else {
            tv_status_tips.text = getString(R.string.network_error_please_retry)
            iv_status_icon.isSelected = true
            ll_emptyView.setOnClickListener {
                if (isNetwork()) {
                    loadData()
                } else {
                    showToast(getString(R.string.network_error_please_check))
                }
            }
        }
    }
}
