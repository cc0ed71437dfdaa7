/*
 * Shows a course detail page built from the course held in gsCourse, with pageType choosing which
 * parts appear for a channel. The fit*Module methods each fill one section from that shared state,
 * so gsCourse and pageType must be set before they run. Buttons open pop-up windows anchored to
 * the buy button, and the evaluation link opens AdviceDetailActivity with classCode. The
 * add-to-cart animation ends by calling initDatas(true). getTestData fetches diagnosis records in
 * a lifecycle coroutine, and dealDiagnosis turns the result into a dialog or a page jump.
 */
package com.soldador.main.studentapp.course

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.classic.adapter.CommonRecyclerAdapter
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSAdvice
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSNormal
import com.soldador.base.entity.GSZhenduanPra
import com.soldador.base.entity.LessonEntity
import com.soldador.base.entity.SaleRulerEntity
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.dialog.CustomDialogTitleZX
import com.soldador.base.ui.widget.ListViewForScrollView
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.qiyu.QiYvUtil
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.CourseOutlineAdapter
import com.soldador.main.util.Utils
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.qiyukf.unicorn.api.ConsultSource
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.coroutines.launch

class CourseDetailActivity : BaseActivity() {
    /**
     * Sent as the course id extra when the evaluation detail page is opened.
     */
    private var classCode = ""
    /**
     * The values "a", "b" and "c" hide the section title and turn off syllabus truncation; null or
     * any other value takes the default branches.
     */
    private var pageType: String? = null
    /**
     * Source for every section; while null, each list counts as size 0 and each text counts as
     * empty.
     */
    private var gsCourse: GSCourse? = null

    /**
     * Replaced on every click, so only the most recently opened window is referenced.
     */
    private var popSaleRulerWindow: PopSaleRulerWindow? = null
    private var popSpliteClassWindow: PopSpliteClassWindow? = null




    //课程详情标签
    private fun createDiscountListAdapter(list: List<SaleRulerEntity>): TagAdapter<SaleRulerEntity> {
        // Builds one view per sale rule, showing only its tag text.
        return object : TagAdapter<SaleRulerEntity>(list) {
            /**
             * sale_lv is passed as the parent only for layout params; attachToRoot is false, so
             * the flow layout adds the view itself.
             */
            override fun getView(
                flowLayout: FlowLayout,
                position: Int,
                gsType: SaleRulerEntity,
            ): View =
                LayoutInflater.from(this@CourseDetailActivity)
                    .inflate(R.layout.item_course_detail_top,
                        findViewById<TagFlowLayout>(R.id.sale_lv), false).apply {
                        findViewById<TextView>(R.id.sale_title_tv).text = gsType.tag
                    }
        }
    }
    //课程详情讲师列表
    private fun createTeacherListAdapter(teacher: List<TeacherEntity>): TeacherListAdapter {
        return  TeacherListAdapter(this, teacher, R.layout.item_course_detail_teacher_new)
    }
    //课程详情引流课程列表
    private fun createFreeCourseAdapter(ent:List<GSCourse>): FreeCourseAdapter {
        return  FreeCourseAdapter(this, ent, R.layout.item_free_class)
    }
    /**
     * True only for the exact strings "0" and "1"; null-free input is required, and any other
     * string, including an empty one, gives false.
     */
    private fun isFaceCourse(wayOfTeaching: String) =
        wayOfTeaching == "0" || wayOfTeaching == "1"

    //第一模块，购买按钮点击弹出分班窗口
    private fun onBuyClick(activity: CourseDetailActivity, v: View) {
        // A new window is built on every click from the current gsCourse and pageType, and shown
        // anchored to the buy button.
        popSpliteClassWindow = PopSpliteClassWindow(activity, gsCourse, pageType)
        popSpliteClassWindow?.showAsUp(findViewById(R.id.btn_buy))
    }





    //第二模块，数据展示和显示

    private fun fitSecModule() {
        //推广渠道
        when (pageType) {
            "a" -> {
                findViewById<TextView>(R.id.sec_title_rl).visibility = View.GONE
            }
            "b" -> {
                findViewById<TextView>(R.id.sec_title_rl).visibility = View.GONE
            }
            "c" -> {
                findViewById<TextView>(R.id.sec_title_rl).visibility = View.GONE
            }
            else -> {
                // Also reached when pageType is null, so pages without a channel show the section
                // title.
                findViewById<TextView>(R.id.sec_title_rl).visibility = View.VISIBLE
            }
        }

        //适学和目标 显示与隐藏
        if (TextUtils.isEmpty(gsCourse?.targetGroup)) {
            // TextUtils.isEmpty treats null as empty, so a null course or a null targetGroup hides
            // both the title and the text.
            findViewById<StrokeTextView>(R.id.fit_tvTitle).visibility = View.GONE
            findViewById<TextView>(R.id.fit_tv).visibility = View.GONE
        } else {
            findViewById<StrokeTextView>(R.id.fit_tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.fit_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.fit_tv).text = gsCourse?.targetGroup
        }
        if (TextUtils.isEmpty(gsCourse?.trainingTarget)) {
            findViewById<StrokeTextView>(R.id.target_tvTitle).visibility = View.GONE
            findViewById<TextView>(R.id.target_tv).visibility = View.GONE
        } else {
            findViewById<StrokeTextView>(R.id.target_tvTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.target_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.target_tv).text = gsCourse?.trainingTarget
        }

        //目标和适学都为空，且课节为空的情况下隐藏模块
        if (TextUtils.isEmpty(gsCourse?.trainingTarget) && TextUtils.isEmpty(gsCourse?.targetGroup)) {
            // The whole section is hidden only when both texts are empty and there are no syllabi;
            // empty texts with 4 lessons still show the section for the lesson list.
            if ((gsCourse?.syllabi?.size ?: 0) == 0) {
                findViewById<ConstraintLayout>(R.id.sec_linear).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.sec_linear).visibility = View.VISIBLE

            }
        } else {
            findViewById<ConstraintLayout>(R.id.sec_linear).visibility = View.VISIBLE
        }


        //课程列表显示
        if ((gsCourse?.syllabi?.size ?: 0) > 0) {
            findViewById<ConstraintLayout>(R.id.class_list_linear).visibility = View.VISIBLE
            // The size check above ensures syllabi is non-null here.
            val classList: List<LessonEntity> = gsCourse?.syllabi!!
            val data = ArrayList<LessonEntity>()
            //课节集合不少于3，非开放渠道
            if (classList.size >= 3 && pageType != "a" && pageType != "b" && pageType != "c") {
                // Example: a non-channel page with 5 lessons shows lessons 0 and 1 plus the "more"
                // link. With exactly 3 lessons it still shows 2; with 2 lessons it shows both and
                // hides the link. Channel pages always show every lesson.
                findViewById<TextView>(R.id.expand_more_tv).visibility = View.VISIBLE
                data.addAll(classList.subList(0, 2))
            } else {
                findViewById<TextView>(R.id.expand_more_tv).visibility = View.GONE
                data.addAll(classList)
            }
            // The adapter gets the whole course and pageType along with the possibly trimmed
            // lesson list.
            val adapter = CourseOutlineAdapter(
                    gsCourse!!, pageType, data)

            findViewById<RecyclerView>(R.id.rv_courseOutline).adapter = adapter

        } else {
            findViewById<ConstraintLayout>(R.id.class_list_linear).visibility = View.GONE
        }

    }

    /**
     * Logs a click event, then opens the rules window for the first entry only, so the list must
     * hold at least one element.
     */
    private fun onClassIntroClick(activity: CourseDetailActivity, list: List<SaleRulerEntity?>, v: View) {
        val map: HashMap<String, String> = HashMap<String, String>().apply {
            this["label"] = "click_activity"
        }
        Utils.sendBP("班级介绍页", map)
        popSaleRulerWindow = PopSaleRulerWindow(activity, list[0])
        popSaleRulerWindow?.showAsUp(findViewById(R.id.btn_buy))
    }


    //第三模块，评价数据展示
    private fun fitThirdModule() {
        //评价列表
        if ((gsCourse?.evaluations?.size ?: 0) > 0) {
            // The size check above ensures evaluations is non-null here.
            val arrayList: List<GSAdvice> = gsCourse?.evaluations!!
            val lvAdapter = createAdviceListAdapter(arrayList)
            findViewById<ListViewForScrollView>(R.id.pj_lv).adapter = lvAdapter
            if (arrayList.size < 1) {
                findViewById<TextView>(R.id.expand_more_tv_pj).visibility = View.GONE
                lvAdapter.clear()
                lvAdapter.addAll(arrayList)
            } else {
                // Example: with 4 evaluations only the first is listed, and the "more" link leads
                // to the full list.
                findViewById<TextView>(R.id.expand_more_tv_pj).visibility = View.VISIBLE
                val arrayList2: List<GSAdvice> = arrayList.subList(0, 1)
                lvAdapter.clear()
                lvAdapter.addAll(arrayList2)
            }
            // Needed after clear and addAll so the list view redraws with the trimmed data.
            lvAdapter.notifyDataSetChanged()
            // The listener is set only when evaluations exist; otherwise the link keeps whatever
            // state the layout gives it.
            findViewById<TextView>(R.id.expand_more_tv_pj).setOnClickListener { v -> onThirdMoreClick(this, v) }
        }
    }


    /**
     * Both parameters are ignored; it only delegates to the page jump.
     */
    private fun onThirdMoreClick(activity: CourseDetailActivity, v: View) {
        jumpAdviceDetailsPage()

    }

    private fun createAdviceListAdapter(adviceList: List<GSAdvice>): AdviceListAdapter = AdviceListAdapter(
                this@CourseDetailActivity,
                adviceList, R.layout.item_course_advice)

    /**
     * Lays items out in rows that wrap, packed from the start and stretched to the line height.
     */
    internal fun createFlexboxLayoutManager(): FlexboxLayoutManager {
        val layoutManager = FlexboxLayoutManager(this@CourseDetailActivity)
        layoutManager.flexWrap = FlexWrap.WRAP
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.alignItems = AlignItems.STRETCH
        layoutManager.justifyContent = JustifyContent.FLEX_START
        return layoutManager
    }

    /**
     * Binds a list of plain strings to item_advice_tag views.
     */
    internal fun createAdviceAdapter(list: List<String>): CommonRecyclerAdapter<*> = AdviceTagAdapter(
                this@CourseDetailActivity,
                list, R.layout.item_advice_tag)

    //跳转评价详情页
    private fun jumpAdviceDetailsPage() {
        // The target page reads the course id from the Constants.EXTR_COURSE_ID extra.
        val intent = Intent(this, AdviceDetailActivity::class.java)
        intent.putExtra(Constants.EXTR_COURSE_ID, classCode)
        startActivity(intent)
    }

    //课程优势和形象展示
    private fun fitFourModule() {
        // Runs only when the course has feature images; otherwise the list keeps no adapter and no
        // scroll listener.
        if ((gsCourse?.features?.images?.size  ?: 0) > 0) {
            findViewById<RecyclerView>(R.id.feature_ls).adapter = gsCourse?.features?.images?.let {
                createCoursePublicity(
                    it)
            }
            // A new listener is added on each call, so calling this again stacks listeners.
            findViewById<RecyclerView>(R.id.feature_ls).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                /**
                 * RecyclerView在滚动状态改变时候调用
                 */
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Glide.with fails for a destroyed activity, so this check skips the pause and
                    // resume calls once the page is finishing or gone.
                    if (!isFinishing && !isDestroyed) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            Glide.with(this@CourseDetailActivity).resumeRequests()
                        } else {
                            Glide.with(this@CourseDetailActivity).pauseRequests()
                        }//滑动时暂停加载图片，停止后恢复

                    }
                }
            })
        }

    }

    private fun createCoursePublicity(list: List<GSNormal>): CoursePublicityAdapter {
        return CoursePublicityAdapter(list,this, R.layout.item_imageview)
    }



    /**
     * 构建加入购物车动画，动画结束后调用 initDatas()
     */
    private fun AddCartAnimation() {
        GSLog.d("CourseDetailActivity()--------->", "AddCartAnimation--->>>:")
        // The overlay must be visible before measuring so that the icon has a window position and
        // width.
        findViewById<RelativeLayout>(R.id.car_anim_rl).visibility = View.VISIBLE

        // 一.获取根布局在窗口中的坐标
        val rootViewLocaiton = IntArray(2)
        findViewById<ConstraintLayout>(R.id.root_ll).getLocationInWindow(rootViewLocaiton)
        //得到商品图标的起始点坐标
        val startViewLocation = IntArray(2)
        findViewById<ImageView>(R.id.car_anim_iv).getLocationInWindow(startViewLocation)
        // 2.获取购物车图标的坐标
        val endViewLocation = IntArray(2)
        findViewById<TextView>(R.id.shop_car_btn).getLocationInWindow(endViewLocation)

        // 3.计算X轴值：图标起始点 - 根布局起始点 + 图标宽度的一半
        val startX = (startViewLocation[0] - rootViewLocaiton[0] + findViewById<ImageView>(R.id.car_anim_iv).width / 2).toFloat()
        val endX = (endViewLocation[0] - rootViewLocaiton[0] + findViewById<TextView>(R.id.shop_car_btn).width / 2).toFloat()

        // 淡入
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        alphaAnimation.duration = 100
        // 缩小
        val scaleAnimation = ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        scaleAnimation.duration = 280
        // Moves horizontally at constant speed from the icon centre to the cart centre.
        val translateAnimation = TranslateAnimation(0f, endX - startX, 0f, 0f)
        translateAnimation.duration = 500
        translateAnimation.interpolator = LinearInterpolator()


        // CycleInterpolator(-0.5f) maps time t to -sin(πt), so the y offset is 0 at the start,
        // -150 px (upward) at the midpoint and 0 again at the end. Combined with the linear x
        // move, this draws an arc.
        val translateAnimation2 = TranslateAnimation(0f, 0f, 0f, 150f)
        translateAnimation2.duration = 500
        translateAnimation2.interpolator = CycleInterpolator(-0.5f)

        // false lets each child keep its own interpolator; with true the set's interpolator would
        // replace the cycle curve and flatten the arc.
        val set = AnimationSet(false)
        //水平移动
        set.addAnimation(translateAnimation)
        // 画一条抛物线
        set.addAnimation(translateAnimation2)
        set.setAnimationListener(object : Animation.AnimationListener {

            override fun onAnimationStart(animation: Animation) {
                findViewById<RelativeLayout>(R.id.car_anim_rl).visibility = View.VISIBLE
            }

            // Hides the overlay and clears the animation before reloading, so the refresh runs
            // only once the flight has finished.
            override fun onAnimationEnd(animation: Animation) {
                findViewById<RelativeLayout>(R.id.car_anim_rl).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.car_anim_iv).clearAnimation()
                set.cancel()
                animation.cancel()
                initDatas(true)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })


        // The icon snaps back to its start position once the set ends.
        set.fillAfter = false  //动画执行完后是否停留在执行完的状态
        findViewById<ImageView>(R.id.car_anim_iv).startAnimation(set)

    }



    private fun getTestData(isCell: Boolean) {
        // Shown here and not dismissed in this method; fetchTestData receives the activity and
        // isCell to finish the flow.
        showProgressDialog()
        val diagMap: HashMap<String, String?> = HashMap<String, String?>().apply {
            // A null student code or a null course field stays null in the map, which is why its
            // values are nullable.
            this["studentCode"] = Variables.getGsStudentInfo()?.code
            this["purposesname"] = "入学诊断"
            this["classTypeCode"] = gsCourse?.classTypeCode
            this["semester"] = gsCourse?.semester
            this["year"] = gsCourse?.year
            this["pageIndex"] = "1"
            // Requests the first page at the largest page size from Constants.
            this["pageSize"] =  "${Constants.PAGE_MAX_COUNT}"
        }
        // lifecycleScope cancels the request if the activity is destroyed before it returns.
        lifecycleScope.launch {  fetchTestData(diagMap,this@CourseDetailActivity, isCell)}

    }

    internal fun dealDiagnosis(httpData: GSZhenduanPra, isCell: Boolean) {
        // Zero records always show the no-diagnosis dialog, whatever isCell is; otherwise isCell
        // picks between jumping to the diagnosis page and showing the tips dialog.
        if (httpData.totalItemCount == 0) {
            showNoDiagnosisTips()
        } else {
            if (isCell) {
                jumpDiagnosisPage()
            } else {
                showDiagnosisTips()
            }
        }
    }

    private fun showNoDiagnosisTips() {
        // Two-button dialog with no title; the lambda given to createDiaListener runs the customer
        // service chat action.
        val customDialogTitle = CustomDialogTitleZX(this@CourseDetailActivity, "",
                "该班级暂不支持在线诊断\n请联系在线客服进行诊断",
                "放弃诊断", "在线客服")

        customDialogTitle.setOnBtnClickListener(createDiaListener(customDialogTitle) {
            val source = ConsultSource("sourceUrl", "课程详情", "Customer")
            // An empty quick entry list is set before the chat is opened.
            source.quickEntryList = ArrayList()
            // Opens the chat with the service name from BXConfig and the "课程详情" source label.
            QiYvUtil.openChat(this@CourseDetailActivity, BXConfig.MSG_CUSTOMER_SERVICE_NAME, source) })
        customDialogTitle.dialogShow()
    }


}
