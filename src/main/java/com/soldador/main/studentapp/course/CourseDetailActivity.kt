/*
 * Shows a course detail screen. onCreate takes classCode either from a VIEW intent's URI query or,
 * together with cardCode and pageType, from intent extras, and stops early if both codes are
 * empty. It then runs initView, then setSecTitle, then initDatas(false), and finally records a
 * page analytics event. setSecTitle must measure device_height before the scroll listener uses it.
 * That listener fades in the title bar background and selects one of four section tabs. A banner
 * pager draws from publicityPhotos and gsCourse, and its first page can open the course's first
 * video.
 */
package com.soldador.main.studentapp.course

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.soldador.base.entity.GSCourse
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.scrollpager.IndicatorViewPager
import com.soldador.base.ui.widget.MyPointView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ScreenUtils
import com.soldador.main.R
import com.soldador.main.util.Utils
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_new_course_detail.*
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class CourseDetailActivity : BaseActivity() {
    private var popOnlineClassWindow: PopOnlineClassWindow? = null

    private var popServiceClassWindow: PopServiceClassWindow? = null

    private var popSpliteClassWindow: PopSpliteClassWindow? = null
    private var ExistInWishlist: Boolean = false
    private var popSaleRulerWindow: PopSaleRulerWindow? = null

    private var hasFocus: Boolean = false
    private var isNeedZhenduan: Boolean = false

    private var titleBgColor: ColorDrawable? = null
    private var device_height: Int = 0
    private var totaldy: Float = 0.toFloat()

    /**
     * Nullable because the deep-link path assigns getQueryParameter, which returns null when the
     * parameter is absent.
     */
    private var classCode: String? = ""

    private var cardCode: String = ""
    private var canBuy: Boolean = true

    private var web: UMWeb? = null
    private var umMin: UMMin? = null

    private var isAmc: Boolean = false

    private var toastContent: String = ""
    /**
     * Created lazily on first access; initView only hides it.
     */
    private val point by lazy { MyPointView(this@CourseDetailActivity) }


    //banner
    private val publicityPhotos = ArrayList<String>()

    /**
     * Tab indexes passed to displayTabTv and compared there by equality.
     */
    var FIR = 0
    val SEC = 1
    val THIRD = 2
    val FOURTH = 3
    private var pageType = "0"
    private var isCanTrans = true
    private var CoveredClassCodes: String? = ""

    private var KbCoveredClassCodes: String = ""
    private var isBuyAll: String? = "0"
    private var canShow = true

    /**
     * Feeds the banner IndicatorViewPager; the page count always equals publicityPhotos.size.
     */
    private val indicatorPagerAdapter = object : IndicatorViewPager.IndicatorViewPagerAdapter() {
        override fun getCount(): Int {
            return publicityPhotos.size
        }

        override fun getViewForTab(position: Int, view: View?, container: ViewGroup?): View {
            return view ?: layoutInflater.inflate(R.layout.video_banner_tab, container, false)
        }

        override fun getViewForPage(position: Int, view: View?, container: ViewGroup?): View {
            // A fresh page is inflated on every call and the recycled view argument is ignored, so
            // no state carries over between pages.
            val convertView = layoutInflater.inflate(R.layout.video_banner_pager, container, false)
            val bannerBg = convertView?.findViewById<ImageView>(R.id.banner_bg)
            if (bannerBg != null) {
                if (publicityPhotos.size < 1) {
                    Glide.with(this@CourseDetailActivity).load(R.drawable.default_video_bg).into(bannerBg)
                } else if (publicityPhotos[position] == "试听") {
                    Glide.with(this@CourseDetailActivity).load(R.drawable.default_video_bg).into(bannerBg)
                } else {
                    Glide.with(this@CourseDetailActivity).load(publicityPhotos[position]).into(bannerBg)
                }
            }
            // The play icon is only shown on the first page when the course has videos
            if (position == 0 && (gsCourse?.videos?.size ?: 0) > 0) {
                convertView?.findViewById<View>(R.id.video_play_icon)?.visibility = View.VISIBLE
            } else {
                convertView?.findViewById<View>(R.id.video_play_icon)?.visibility = View.GONE
            }
            // The listener is attached even when the icon is GONE, but a GONE view never receives
            // the click.
            convertView?.findViewById<View>(R.id.video_play_icon)?.setOnClickListener {
                val map = HashMap<String, String>()
                map["label"] = "click_to_listen"
                Utils.sendBP("班级介绍页", map)
                // The analytics event is sent before the network check, so a click is counted even
                // when navigation is refused.
                if (!NetworkTools.isConnected(this@CourseDetailActivity)) {
                    showToast("请检查数据网络")
                    return@setOnClickListener
                }
                ARouter.getInstance().build("/study/videoPlay")
                    .withString("title", gsCourse?.name ?: "试听视频")
                    .withString("url", gsCourse?.videos?.get(0)?.url ?: "")
                    .navigation()
            }
            return convertView
        }

        // POSITION_NONE makes the pager rebuild every page after a data-set change, so edits to
        // publicityPhotos are redrawn.
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the app status is already 1 during base-class setup.
        ActivityCollector.getAppManager().appStatus = 1
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_course_detail)
        val i = intent
        if (i != null) {
            // On the deep-link path only classCode is read; cardCode stays empty and pageType
            // keeps "0".
            if (Intent.ACTION_VIEW == i.action) {
                val uri = i.data
                if (uri != null) {
                    classCode = uri.getQueryParameter("classCode")
                }
            } else {
                classCode = i.getStringExtra(Constants.EXTR_COURSE_ID) ?: ""
                cardCode = i.getStringExtra(Constants.EXTR_CARD_ID) ?: ""
                pageType = i.getStringExtra(Constants.EXTR_PAGE_TYPE) ?: ""
                isCanTrans = i.getBooleanExtra(Constants.EXTR_IS_TRANS_ABLE, true)
                CoveredClassCodes = i.getStringExtra("CoveredClassCodes")
            }
        }

        // An extras launch without a page type yields "", which this normalizes to "0".
        if (TextUtils.isEmpty(pageType)) {
            pageType = "0"
        }

        // With no identifier, the layout is shown but nothing is initialized and the activity is
        // not finished.
        if (TextUtils.isEmpty(classCode) && TextUtils.isEmpty(cardCode)) {
            showToast("数据缺失请重试")
            return
        }

        initView()
        setSecTitle()


        // The loading overlay is made visible before initDatas is called.
        loading_rl.visibility = View.VISIBLE
        initDatas(false)
        ActivityCollector.getAppManager().addCourseDetail(this)
        isAmc = intent.getBooleanExtra("amc", false)
        val map = HashMap<String, String>()
        map["pad"] = "class_profile"
        map["aad"] = "GSJYJZD_51"

        val map1 = HashMap<String, String?>()
        map1["class_id"] = classCode
        // For non-AMC entries the shared Constants campaign fields are cleared, so stale values do
        // not leak into this page's event.
        if (isAmc) {
            map1["refer"] = Constants.bp_ac_place
            map1["act_id"] = Constants.bp_ac_id
        } else {
            Constants.bp_ac_id = ""
            Constants.bp_ac_place = ""
        }
        // The nested map is serialized to a JSON string and stored under "pp1".
        map["pp1"] = JSON.toJSONString(map1)
        BIServiceImpl.getInstance().collectPage(map)

    }


    /**
     * goBack runs first, and the event then still reaches super, so default back handling also
     * happens.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> goBack()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun goBack() {
        // Routes to the main screen first when it is not already running, so leaving this page
        // does not exit the app.
        if (!ActivityCollector.getAppManager().isMainExist) {
            ARouter.getInstance().build("/main/main").navigation()
        }
        ActivityCollector.getAppManager().finishCourseDetail()
    }

    private fun setSecTitle() {
        // The title background starts fully transparent; the scroll listener only changes its
        // alpha.
        titleBgColor = ColorDrawable(Color.rgb(255, 255, 254))
        titleBgColor?.alpha = 0
        title_rl.background = titleBgColor
        title_rl.visibility = View.INVISIBLE
        rl_title_new.visibility = View.VISIBLE
        //根据屏幕大小修改头部背景
        if (device_height == 0) {
            val dm = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(dm)
            device_height = dm.heightPixels
        }
        displayScrollChange()
    }


    /**
     * Worked example with device_height 1920 and 90dp = 270px: length is 1650. For y = 100, curY =
     * 250 and alpha = 250 / 1650 × 5 ≈ 0.758, so newAlpha is 193. The bar becomes fully opaque
     * once y reaches 132, where curY is 330, a fifth of length.
     */
    private fun displayScrollChange() {
        val dis = ScreenUtils.dip2px(this@CourseDetailActivity, 90f)
        pull_refresh_scrollview.setOnScrollChangeListener { _, _, y, _, _ ->
            val length = device_height - dis
            var curY = y.toDouble() * 2.5
            curY = max(curY, 0.0)
            curY = min(curY, length.toDouble())
            var alpha = curY.toFloat() / length * 5
            if (alpha > 1.0) {
                alpha = 1.0f
            } else if (alpha < 0) {
                alpha = 0.0f
            }
            //变背景颜色
            val newAlpha = (alpha * 255).toInt()
            titleBgColor?.alpha = newAlpha

            // Any visible alpha swaps the floating title row for the solid title bar; at zero the
            // two are swapped back.
            if (newAlpha > 0) {
                title_rl.visibility = View.VISIBLE
                rl_title_new.visibility = View.GONE
            } else {
                title_rl.visibility = View.INVISIBLE
                rl_title_new.visibility = View.VISIBLE
            }
            totaldy = y.toFloat()
            // The comparisons are strict, so a y exactly on a section top, or above fir_linear,
            // leaves the current tab selection unchanged.
            if (y > fir_linear.top && y < sec_linear.top) {
                displayTabTv(FIR)
            } else if (y > sec_linear.top && y < third_linear.top) {
                displayTabTv(SEC)
            } else if (y > third_linear.top && y < fourth_linear.top) {
                displayTabTv(THIRD)
            } else if (y > fourth_linear.top) {
                displayTabTv(FOURTH)
            }

        }

    }

    /**
     * Exactly one tab is selected when num is one of the four indexes; any other value clears all
     * four.
     */
    private fun displayTabTv(num: Int) {

        fir_tab_tv.isSelected = num == FIR
        sec_tab_tv.isSelected = num == SEC
        third_tab_tv.isSelected = num == THIRD
        fourth_tab_tv.isSelected = num == FOURTH
    }

    override fun initView() {
        super.initView()
        onViewClicked()
        // A null option hides the collect entrance as well, because only an explicit true shows
        // it.
        if (Variables.getGsOption()?.isCourseCollectEntranceEnabled == true) {
            ll_zanban.visibility = View.VISIBLE
            zanbanLiner.visibility = View.VISIBLE
        } else {
            ll_zanban.visibility = View.GONE
            zanbanLiner.visibility = View.GONE
        }
        val map = HashMap<String, String>()
        map["label"] = "class_profile_impre"
        Utils.sendBP("班级介绍页", map)
        ScreenUtils.setBarMargin(context, video_rl)
        // Only "3" and "c" get special titles; every other pageType, including "0", shows the
        // default.
        when (pageType) {
            "3" -> tv_title_text.text = "转入班级详情"
            "c" -> tv_title_text.text = "调出课程"
            else -> tv_title_text.text = "课程详情"
        }


        iv_title_right.visibility = View.GONE
        iv_title_right_sec.visibility = View.GONE
        iv_title_right_new.visibility = View.GONE
        iv_title_right_new_sec.visibility = View.GONE

        iv_title_right.setImageResource(R.drawable.icon_share_new)
        iv_title_right_sec.setImageResource(R.drawable.icon_advice_title)

        shop_car_btn.visibility = View.GONE
        point.visibility = View.GONE
        // The first and last tabs use fullScroll to reach the ends. The middle tabs scroll to
        // their section tops, and the resulting scroll events update the tab highlight through the
        // listener.
        fir_tab_tv.setOnClickListener {
            pull_refresh_scrollview.fullScroll(View.FOCUS_UP)
        }
        sec_tab_tv.setOnClickListener {
            pull_refresh_scrollview.smoothScrollTo(0, sec_linear.top)
        }
        third_tab_tv.setOnClickListener {
            pull_refresh_scrollview.smoothScrollTo(0, third_linear.top)
        }
        fourth_tab_tv.setOnClickListener {
            pull_refresh_scrollview.fullScroll(View.FOCUS_DOWN)
        }

        //重置视频高度
        val width = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.width.toFloat()
        val newHeight = width * 0.5625
        // This cast requires video_rl's parent to be a LinearLayout; any other parent would throw
        // here.
        val layoutParams = video_rl.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = newHeight.roundToInt()
        video_rl.layoutParams = layoutParams
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Keeps the latest window focus state in the field.
        this.hasFocus = hasFocus
    }


    /**
     * Read by the banner adapter for the play icon, the video title and the video URL, and
     * null-tolerant there.
     */
    var gsCourse: GSCourse? = null

}
