/*
 * Shows a learning report for one class card. The card code from the launching intent is sent to
 * the presenter, which answers in one of two ways: setReportDetails fills the header, the stats
 * and the recommended-course list, while serverError swaps the content for a tap-to-retry empty
 * view. The report entity kept from a success feeds the share button, the more-courses route and
 * the recommendation adapter. Leaving the screen, by back button or back view, may first open the
 * course-detail route, depending on the isJumpDetail flag.
 */
package com.soldador.study.ui.report

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.entity.GSCourseType
import com.soldador.base.entity.ReportDetailsEntity
import com.soldador.base.global.Variables
import com.soldador.base.mvp.GSBaseActivity
import com.soldador.base.ui.widget.MaxRecyclerView
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.StatusBarUtil
import com.soldador.study.R
import com.soldador.study.adapter.RecommendAdapter
import com.soldador.study.ui.reportshare.ReportShareActivity

/**
 * 学习报告
 */
@Route(path = "/study/report")
class StudyReportActivity : GSBaseActivity<StudyReportPresenter>(), StudyReportContract.View {

    /**
     * Read from the intent and empty when the extra is absent; cardCode is the only value sent
     * with the report request, while classCode is only passed on to the course-detail route.
     */
    private var classCode: String = ""
    private var cardCode: String = ""
    /**
     * When false, leaving this screen opens the course-detail page before finishing; when true,
     * the screen only finishes.
     */
    private var isJumpDetail = false
    /**
     * Null until the first successful load, so sharing and the more-courses route see no report
     * data before then.
     */
    private var reportDetailsEntity: ReportDetailsEntity? = null
    private var recommendList = ArrayList<GSCourseType>()
    /**
     * Wraps this same recommendList instance, so setReportDetails must refill that list in place
     * rather than assign a new one, or the adapter would never see the new items.
     */
    private val recommendAdapter: RecommendAdapter by lazy { RecommendAdapter(recommendList)
    }

    companion object {
        /**
         * Shortcut that passes false for isJumpDetail, so going back from the report opens the
         * course-detail page.
         */
        fun show(activity: Activity, classCode: String, cardCode: String) {
            show(activity, classCode, cardCode, false)
        }

        fun show(activity: Activity, classCode: String, cardCode: String?, isJumpDetail: Boolean) {
            val intent = Intent(activity, StudyReportActivity::class.java)
            intent.putExtra("classCode", classCode)
            intent.putExtra("cardCode", cardCode)
            intent.putExtra("isJumpDetail", isJumpDetail)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_study_report
    }

    override fun setPresenter(): StudyReportPresenter {
        return StudyReportPresenter()
    }

    override fun setStatusBarColor() {
        super.setStatusBarColor()
        StatusBarUtil.setColor(this, getCompatColor(R.color.report_status_bar_color), 0)
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Intent data must be read first because loadPageData sends cardCode; with no network the
     * error view is shown at once and no request is made.
     */
    override fun initView() {
        getIntentData()
        bindViewClick()
        if (isNetwork()) {
            loadPageData()
        } else {
            serverError()
        }
        initCourseRecyclerView()
    }

    private fun getIntentData() {
        classCode = intent.getStringExtra("classCode") ?: ""
        cardCode = intent.getStringExtra("cardCode") ?: ""
        isJumpDetail = intent.getBooleanExtra("isJumpDetail", false)
    }

    private fun bindViewClick() {
        findViewById<View>(R.id.clShare)
            .setOnClickListener {
                // Does nothing until a report has loaded.
                reportDetailsEntity?.let {
                    ReportShareActivity.show(this, it)
                }
            }
        findViewById<View>(R.id.ll_back).setOnClickListener { backCourseDetails() }
        // The empty view doubles as a retry button after serverError.
        findViewById<View>(R.id.llEmpty).setOnClickListener { loadPageData() }
        findViewById<View>(R.id.tv_moreClass).setOnClickListener {
            jumpRecommendCoursePage()
        }
    }

    private fun loadPageData() {
        showProgressDialog()
        presenter?.getReportDetails(cardCode)
    }

    /**
     * Back skips the default handling and takes the same path as the back view.
     */
    override fun onBackPressed() {
        backCourseDetails()
    }

    private fun backCourseDetails() {
        if (!isJumpDetail) {
            ARouter.getInstance().build("/study/studyCourseDetail")
                .withString("classCode", classCode)
                .withString("cardCode", cardCode)
                .withBoolean("isReportJump", true)
                .navigation()
        }
        finish()
    }

    /**
     * 跳转 推荐课程 页面
     */
    private fun jumpRecommendCoursePage() {
        // Grade and semester come from the loaded report's recommendation parameters and fall back
        // to empty strings when nothing has loaded.
        ARouter.getInstance()
                .build("/main/classTypeList")
                .withString("Type", "1")
                .withString("Grade", reportDetailsEntity?.recommendPara?.grade ?: "")
                .withString("semester", reportDetailsEntity?.recommendPara?.semester ?: "")
                .withBoolean("isType", true)
                .navigation()
    }

    /**
     * Hides the report body and avatar and shows the empty view, whose click retries the load.
     */
    override fun serverError() {
        dismissProgressDialog()
        findViewById<View>(R.id.cl_reportDetails).visibility = View.GONE
        findViewById<View>(R.id.ivStudentAvatar).visibility = View.GONE
        findViewById<View>(R.id.llEmpty).visibility = View.VISIBLE
    }

    /**
     * 初始化推荐课程RecyclerView
     */
    private fun initCourseRecyclerView() {
        findViewById<MaxRecyclerView>(R.id.rv_recommendClass)
            .layoutManager = LinearLayoutManager(activity)
        findViewById<MaxRecyclerView>(R.id.rv_recommendClass).isFocusable = false
        findViewById<MaxRecyclerView>(R.id.rv_recommendClass).adapter = recommendAdapter

        addCourseBottomSpace()
    }

    /**
     * 推荐课程间距
     */
    private fun addCourseBottomSpace() {
        // Adds space only under the last row. With three recommended courses, position 2 equals 3
        // - 1 and gets an 8dp bottom offset, converted to pixels, while positions 0 and 1 get
        // none.
        findViewById<MaxRecyclerView>(R.id.rv_recommendClass).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // 最后一项
                if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1) {
                    outRect.bottom = ScreenUtils.dip2px(activity, 8f)
                }
            }
        })
    }

    override fun setReportDetails(entity: ReportDetailsEntity) {
        dismissProgressDialog()
        reportDetailsEntity = entity
        findViewById<View>(R.id.cl_reportDetails).visibility = View.VISIBLE
        findViewById<View>(R.id.ivStudentAvatar).visibility = View.VISIBLE
        findViewById<View>(R.id.llEmpty).visibility = View.GONE
        setStudentIcon(entity.headImg)
        findViewById<TextView>(R.id.tvCourseName).text = entity.className
        findViewById<TextView>(R.id.tvStudentName).text = String.format("%s同学", entity.stuName)
        findViewById<TextView>(R.id.tvCourseCount).text = entity.lessonNum.toString()
        findViewById<TextView>(R.id.tvCountTime).text = entity.totalDuration.toString()
        findViewById<TextView>(R.id.tvAllStudentCount).text =
            String.format("共有 %d 名学生陪你完成了学习之旅！", entity.peopleNum)

        //设置 推荐课程数据
        recommendAdapter.setReportDetailsEntity(entity)
        // The recommendation section is only revealed when the list has items; otherwise
        // showRecommendClass is skipped and recommendList keeps whatever it held before.
        if (entity.recommendCourseList?.items != null && entity.recommendCourseList?.items!!.isNotEmpty()) {
            showRecommendClass()
            recommendList.clear()
            recommendList.addAll(entity.recommendCourseList?.items!!)
            recommendAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 展示 推荐课程 相关UI
     */
    private fun showRecommendClass() {
        findViewById<TextView>(R.id.tv_recommendTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_moreClass).visibility = View.VISIBLE
        findViewById<MaxRecyclerView>(R.id.rv_recommendClass).visibility = View.VISIBLE
    }

    /**
     * A null headImg loads the default avatar resource itself, and the same default also serves as
     * the placeholder, error and fallback image.
     */
    private fun setStudentIcon(headImg: String?) {
        val options = RequestOptions()
            .placeholder(getDefaultUserIcon())
            .error(getDefaultUserIcon())
            .fallback(getDefaultUserIcon())
            .transforms(CenterCrop(), RoundedCorners(35)) // 中心裁剪; 圆角35px
            .circleCrop()
        Glide.with(this)
            .load(headImg ?: getDefaultUserIcon())
            .apply(options)
            .into(findViewById<ImageView>(R.id.ivStudentAvatar))
    }

    private fun getDefaultUserIcon(): Int {
        val gsStudentInfo = Variables.getGsStudentInfo()
        // Gender "2" picks default_avator_nv; any other value, or no stored student info, picks
        // default_avator_nan.
        return if (gsStudentInfo?.gender == "2") R.drawable.default_avator_nv else R.drawable.default_avator_nan
    }
}
