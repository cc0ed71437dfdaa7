/*
 * Shows a course detail screen. onCreate takes classCode either from a VIEW intent's URI query or,
 * together with cardCode and pageType, from intent extras, and stops early if both codes are
 * empty. It then runs initView, then setSecTitle, then initDatas(false), and finally records a
 * page analytics event. setSecTitle must measure device_height before the scroll listener uses it.
 * That listener fades in the title bar background and selects one of four section tabs. A banner
 * pager draws from publicityPhotos and gsCourse, and its first page can open the course's first
 * video.
 */
/*
 * Shows one class's detail page, fills it from a server response and prepares its share content.
 * initDatas picks an endpoint and query parameters from pageType and sends the parsed GSCourse to
 * displayCourse. displayCourse stores it in gsCourse and calls fillingView, which hides the
 * loading overlay and shows or fills each tab section. initShareData builds the web and
 * mini-program share objects from gsCourse, and the share buttons wired in onViewClicked reuse
 * them, so it has to run after the course has loaded and before a share click. All click handlers
 * read and change the same fields (gsCourse, classCode, isAmc, isNeedZhenduan, ExistInWishlist)
 * and share one analytics map.
 */
/*
 * Shows one class's detail page and turns its buttons into actions: buying, testing, sharing,
 * following, contacting support, opening the outline and navigating to the school. Most handlers
 * first report a click for analytics and then require login, and usually a complete profile,
 * before acting. Buying reads the loaded gsCourse and, depending on sign-up time and purchase
 * options, asks for a price calculation. Following posts the student code and classCode to
 * wishlist endpoints and mirrors the result in the attention button. Returning from a launched
 * screen reloads the page data, and the cart badge is refreshed through a coroutine tied to the
 * activity lifecycle.
 */
/*
 * Shows a course's detail screen, fitting its bottom buttons and title icons to a page-type code,
 * and starts a class transfer. fitBtnModule reads pageType, CoveredClassCodes and gsCourse, so
 * these must be set before it runs; pageType is lateinit, and reading it earlier throws. For a
 * transfer, requestConfirmTrans sends the target class code and card code, and its result callback
 * hands the returned order detail to jumpTransClassConfirmPage, which routes to the confirmation
 * screen with the order serialized as JSON.
 */
/*
 * Fills the course detail screen from the GSCourse held in the activity, with the pageType string
 * choosing between two layouts. fitFirstModule reads the course field by field and sets the text
 * and visibility of the synthetic views from activity_course_detail. It rebuilds the
 * publicityPhotos list, which sets the pager's page counter. pageType decides whether the class
 * code, class status and price are shown, or the enrollment status instead. gsCourse must be
 * assigned before the method runs, because many reads use !!. The split and discount rows open
 * routes through ActivityDispatchHelper.
 */
/*
 * Shows a course detail page built from the course held in gsCourse, with pageType choosing which
 * parts appear for a channel. The fit*Module methods each fill one section from that shared state,
 * so gsCourse and pageType must be set before they run. Buttons open pop-up windows anchored to
 * the buy button, and the evaluation link opens AdviceDetailActivity with classCode. The
 * add-to-cart animation ends by calling initDatas(true). getTestData fetches diagnosis records in
 * a lifecycle coroutine, and dealDiagnosis turns the result into a dialog or a page jump.
 */
/*
 * Configures the course page's main buy button and dispatches its taps. setBtnUi reads gsCourse,
 * pageType, CoveredClassCodes and isNeedZhenduan to pick the button label and colours, and caches
 * canBuy and toastContent. setBtnAction reads those cached values, so setBtnUi must run after
 * gsCourse changes and before a tap is handled. A tap leads to one of four outcomes: a transfer
 * flow, a diagnosis check, a sign-up (sometimes through a discount popup), or a message routed by
 * setBtnCallBack to a dialog, a toast or a profile page.
 */
package com.soldador.main.studentapp.course

import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.CycleInterpolator
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.classic.adapter.CommonRecyclerAdapter
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSAdvice
import com.soldador.base.entity.GSAreas2
import com.soldador.base.entity.GSCalcPrice
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSNormal
import com.soldador.base.entity.GSPreAC
import com.soldador.base.entity.GSSchoolLocation
import com.soldador.base.entity.GSShopping
import com.soldador.base.entity.GSShoppingDivClassUP
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.entity.GSTransOrderDetail
import com.soldador.base.entity.GSZhenduanPra
import com.soldador.base.entity.LessonEntity
import com.soldador.base.entity.SaleRulerEntity
import com.soldador.base.entity.TeacherEntity
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.ErrorEntity
import com.soldador.base.ui.dialog.CustomDialogTitleZX
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.ui.scrollpager.IndicatorViewPager
import com.soldador.base.ui.widget.ListViewForScrollView
import com.soldador.base.ui.widget.MyPointView
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.ActivityCollector
import com.soldador.base.utils.BitmapUtils
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.NetworkTools
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.ToastUtil
import com.soldador.base.utils.qiyu.QiYvUtil
import com.soldador.base.web.gobal.ShareModule
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.CourseOutlineAdapter
import com.soldador.main.studentapp.adapter.ReplaceListAdapter
import com.soldador.main.util.Utils
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.android.synthetic.main.activity_new_course_detail.*
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Response

@Route(path = "/main/chooseCourseDetail")
class CourseDetailActivity : BaseActivity() {

    /**
     * Replaced by a new window on every showDiscountPop call.
     */
    private var popOnlineClassWindow: PopOnlineClassWindow? = null

    private var popServiceClassWindow: PopServiceClassWindow? = null

    private var popSpliteClassWindow: PopSpliteClassWindow? = null
    /**
     * Current follow state; the follow button asks controlFollow for the opposite value.
     * Mirrors the wishlist state last confirmed by the server; only displayFollowStatus writes it.
     * Mirrors gsCourse's wish-list flag and is refreshed each time fitBtnModule runs; it is false
     * when gsCourse is null.
     * Decides whether the full-class message opens the attention dialog (false) or only goes through
     * disableBuyDeal (true). 是否存在于关注列表中
     */
    private var ExistInWishlist: Boolean = false
    /**
     * Replaced on every click, so only the most recently opened window is referenced.
     */
    private var popSaleRulerWindow: PopSaleRulerWindow? = null

    private var hasFocus: Boolean = false
    /**
     * Set to true by fillingView when the course has no qualification; both sign-up handlers clear
     * it.
     * 是否需要诊断
     */
    private var isNeedZhenduan: Boolean = false

    private var titleBgColor: ColorDrawable? = null
    private var device_height: Int = 0
    private var totaldy: Float = 0.toFloat()

    /**
     * Sent as "code" to the class detail endpoint; fillingView later replaces it with the code the
     * server returned.
     * Sent as class_id in click analytics and as the single entry of ClassCodes in follow requests.
     * 班级码
     * Both codes start empty, and onResume warns the user while both are still empty.
     * Sent as the course id extra when the evaluation detail page is opened.
     * 班级code
     */
    private var classCode: String = ""

    /**
     * 卡id
     */
    private var cardCode: String = ""
    /**
     * Defaults to true until setBtnUi overwrites it from gsCourse.isBuyable, so a tap before setBtnUi
     * skips the not-buyable message.
     */
    private var canBuy: Boolean = true

    /**
     * Always rebuilt by initShareData, with either the course's share url or a fixed default link.
     */
    private var web: UMWeb? = null
    /**
     * Built only when the course's share info has both icon and url; otherwise it keeps whatever
     * value it had.
     */
    private var umMin: UMMin? = null

    /**
     * When true, the buy click adds the refer and act_id fields to pp1, and signing up also calls
     * doClickSignUpApi.
     */
    private var isAmc: Boolean = false

    /**
     * Copied from gsCourse.toastText in setBtnUi and shown through setBtnCallBack when the course is
     * not buyable.
     */
    private var toastContent: String = ""
    /**
     * Created lazily on first access; initView only hides it.
     */
    private val point by lazy { MyPointView(this@CourseDetailActivity) }


    //banner
    /**
     * Rebuilt on every fitFirstModule call: it is cleared, refilled with the course's photos, and
     * gets one label entry at the front when the course has videos. For example, 3 photos plus a
     * video give a size of 4.
     */
    private val publicityPhotos = ArrayList<String>()

    private var bannerPageListener: ViewPager.OnPageChangeListener? = null

    /**
     * Tab indexes passed to displayTabTv and compared there by equality.
     */
    var FIR = 0
    val SEC = 1
    val THIRD = 2
    val FOURTH = 3
    /**
     * The values "a", "b" and "c" select the roster endpoint in initDatas and hide the fourth tab in
     * fillingView.
     * Compared only against "a", "b" and "c". Null or any other value takes the else branches, which
     * show the class code, the class status and the price.
     * The values "a", "b" and "c" hide the section title and turn off syllabus truncation; null or
     * any other value takes the default branches.
     * 3：可转入班级 b:转出班级
     */
    private var pageType = "0"
    /**
     * 是否可转出
     */
    private var isCanTrans = true
    /**
     * Holds a single class code even though the name is plural. signUpClass wraps it in a one-item
     * list, and after a successful replacement it is set to the current classCode.
     * When null or empty, the cart button stays shown for page types outside the first when's named
     * cases; any text hides it.
     * When non-empty on a buyable, unpurchased course, the button shows the change-class label
     * instead of the reserve or sign-up labels.
     */
    private var CoveredClassCodes: String? = ""

    /**
     * Code of the class picked in the replace dialog, or empty for no pick. When both this and
     * CoveredClassCodes are set, signUpClass sends this one because it is written last.
     * Cleared to "" before signUpClass whenever buy-all is not enabled.
     */
    private var KbCoveredClassCodes: String = ""
    /**
     * Set to "1" when teaching way "4" forces whole-class purchase; otherwise it holds the value
     * chosen in the purchase popup.
     * Sent as "Type" in both requests. The value "1" also makes online pricing start at lesson 1.
     * Either set to "1" for wayOfTeaching "4" or taken from the discount popup's choice, just before
     * signUpClass runs.
     */
    private var isBuyAll: String? = "0"
    /**
     * Gates the cart badge animation: cleared when an animation starts and set again when it ends.
     */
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
                    classCode = uri.getQueryParameter("classCode") ?: ""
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
     * Read by the banner adapter for the play icon, the video title and the video URL, and null-
     * tolerant there.
     * onBuyClick dereferences this with !!, so the course must be loaded before the buy button can be
     * handled.
     * Nullable, but fitFirstModule reads it with !! from the address block onward, so it must be non-
     * null by then or the call ends with a NullPointerException.
     * Source for every section; while null, each list counts as size 0 and each text counts as empty.
     * Nullable course data; only createOnlineClassWindow dereferences it with !!, and it is reached
     * only from inside a gsCourse?.let.
     */
    var gsCourse: GSCourse? = null



    /**
     * Refreshes the cart count first, then builds the request; studentCode is added only when the
     * current student has a non-empty code.
     */
    private fun initDatas(showAnim: kotlin.Boolean) {
        GSLog.d("CourseDetailActivity()--------->", "initDatas--->>>:$showAnim")
        getShopCartNum(showAnim)
        val map: HashMap<String, String?> = HashMap<String, String?>()
        val gsStudentInfo: GSStudentInfo? = Variables.getGsStudentInfo()
        if (!TextUtils.isEmpty(gsStudentInfo?.getCode())) {
            map.put("studentCode", Variables.getGsStudentInfo()?.getCode())
        }
        var requestUrl: String? = ""
        // Example: pageType "b" sends cardCode and channel "6" to the roster endpoint, while null
        // or any other value sends code=classCode to the class detail endpoint.
        when (pageType) {
            "a", "b", "c" -> {
                map.put("cardCode", cardCode)
                map.put("channel", "6")
                requestUrl = "api/V1/Roster/Details"
            }
            else -> {
                map.put("code", classCode)
                requestUrl = "api/V4/Class/Detail"
            }
        }
        // The callback hands the parsed result, which may be null, straight to displayCourse.
        requestGet<GSCourse>(requestUrl, map, this@CourseDetailActivity, { displayCourse(it) })
    }

    fun displayCourse(httpData: GSCourse?) {
        gsCourse = httpData
        fillingView()
    }

    /**
     * 数据绑定逻辑
     */
    private fun fillingView() {
        // The loading overlay is hidden for every response, including a null course.
        findViewById<RelativeLayout>(R.id.loading_rl).setVisibility(View.GONE)
        // The server's code replaces classCode, so the buy analytics use the returned value; a
        // null course leaves it empty.
        classCode = gsCourse?.getCode() ?: ""
        // Only a qualified course hides both diagnosis views; a null or unqualified course leaves
        // them as they are and marks diagnosis as needed.
        if (gsCourse != null && gsCourse!!.isHasQualification) {
            isNeedZhenduan = false
            findViewById<View>(R.id.diagnosisLiner).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.rl_diagnosis).setVisibility(View.GONE)
        } else {
            isNeedZhenduan = true
        }
        // The button area and the first and second modules are filled for every response, before
        // the optional tabs.
        fitBtnModule()
        fitFirstModule()
        fitSecModule()
        // A null course or null evaluation list gives null, which is not equal to 0, so in that
        // case the fourth tab is hidden only for the roster page types; when shown, its content
        // comes from fitThirdModule.
        if (gsCourse?.getEvaluations()?.size == 0 || "a" == pageType || "b" == pageType || "c" == pageType) {
            findViewById<StrokeTextView>(R.id.fourth_tab_tv).setVisibility(View.GONE) //隐藏第4tab
            findViewById<ConstraintLayout>(R.id.fourth_linear).setVisibility(View.GONE)
        } else {
            findViewById<StrokeTextView>(R.id.fourth_tab_tv).setVisibility(View.VISIBLE)
            findViewById<ConstraintLayout>(R.id.fourth_linear).setVisibility(View.VISIBLE)
            fitThirdModule()
        }
        // A null image list counts as 0, so the third tab stays hidden; three images, for example,
        // show it and call fitFourModule.
        if ((gsCourse?.getFeatures()?.images?.size ?: 0) > 0) {
            findViewById<StrokeTextView>(R.id.third_tab_tv).setVisibility(View.VISIBLE) //显示第3tab
            findViewById<ConstraintLayout>(R.id.third_linear).setVisibility(View.VISIBLE)
            fitFourModule()
        } else {
            findViewById<StrokeTextView>(R.id.third_tab_tv).setVisibility(View.GONE) //隐藏第3tab
            findViewById<ConstraintLayout>(R.id.third_linear).setVisibility(View.GONE)
        }
        // Makes class_status_iv focusable in touch mode and requests focus, so focus ends on it
        // after the sections are refilled.
        findViewById<TextView>(R.id.class_status_iv).setFocusable(true)
        findViewById<TextView>(R.id.class_status_iv).setFocusableInTouchMode(true)
        findViewById<TextView>(R.id.class_status_iv).requestFocus()
    }

    /**
     * Takes one of two paths: if shareInfo, its icon or its url is missing, only a generic web
     * share with the bundled icon is built. Otherwise a web share with the course url and icon is
     * built, plus a mini-program share. Both paths use classTime as the description, or "来自" plus
     * APP_NAME when classTime is empty.
     */
    private fun initShareData() {
        GSLog.d(TAG, "initShareData()--->" + gsCourse?.shareInfo)
        if (gsCourse!!.shareInfo == null || gsCourse!!.shareInfo!!.icon == null || gsCourse!!.shareInfo!!.url == null) {
            web = UMWeb("http://www.school.example/")
            web!!.setTitle(gsCourse!!.getName())
            web!!.setThumb(UMImage(this@CourseDetailActivity, R.drawable.icon_share_class))
            if (TextUtils.isEmpty(gsCourse!!.classTime)) {
                web!!.setDescription("来自" + BXConfig.APP_NAME)
            } else {
                web!!.setDescription(gsCourse!!.classTime)
            }
        } else {
            web = UMWeb(gsCourse!!.shareInfo!!.url)
            web!!.setTitle(gsCourse!!.getName())
            web!!.setThumb(UMImage(this@CourseDetailActivity, gsCourse!!.shareInfo!!.icon))
            if (TextUtils.isEmpty(gsCourse!!.classTime)) {
                web!!.setDescription("来自" + BXConfig.APP_NAME)
            } else {
                web!!.setDescription(gsCourse!!.classTime)
            }
            umMin = UMMin(gsCourse!!.shareInfo!!.url)
            // A snapshot of fir_linear is used as the thumbnail only when the heap class is above
            // 60; if the capture throws, the trace is printed and umMin is left without a
            // thumbnail.
            if (hasMemorySpace()) {
                try {
                    umMin!!.setThumb(UMImage(this@CourseDetailActivity, BitmapUtils.getViewBitmap(findViewById<LinearLayout>(R.id.fir_linear))))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                umMin!!.setThumb(UMImage(this@CourseDetailActivity, R.drawable.icon_share_class))
            }
            umMin!!.setTitle(gsCourse!!.getName())
            if (TextUtils.isEmpty(gsCourse!!.classTime)) {
                umMin!!.setDescription("来自" + BXConfig.APP_NAME)
            } else {
                umMin!!.setDescription(gsCourse!!.classTime)
            }
            // Example: course code "C123" gives the path pages/coures/detail/detail?code=C123,
            // which is opened under the APPLET_ID user name.
            var path: kotlin.String? = "pages/coures/detail/detail?code=" + gsCourse!!.getCode()
            umMin!!.setPath(path)
            umMin!!.setUserName(BXConfig.APPLET_ID)
        }
    }

    /**
     * memoryClass is the per-app heap limit in megabytes reported by ActivityManager, so 64
     * returns true and 48 returns false.
     */
    private fun hasMemorySpace(): Boolean {
        val am: ActivityManager? = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am!!.memoryClass > 60
    }

    /**
     * Registers every click handler on the page; calling it again replaces the earlier listeners.
     * The single map is shared by all handlers, so each click overwrites "label" before sendBP
     * reads it.
     */
    fun onViewClicked() {
        val map: HashMap<String, String?> = HashMap<String, String?>()
        // The advice button and both secondary title icons open the class introduction.
        findViewById<TextView>(R.id.advice_btn).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                classIntroduction()
            }
        })

        findViewById<ImageView>(R.id.iv_title_right_sec).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                classIntroduction()
            }
        })

        findViewById<ImageView>(R.id.iv_title_right_new_sec).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                classIntroduction()
            }
        })
        findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                map.put("label", "click_back")
                Utils.sendBP("班级介绍页", map)
                goBack()
            }
        })
        findViewById<ImageView>(R.id.iv_title_left_new).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                map.put("label", "click_back")
                Utils.sendBP("班级介绍页", map)
                goBack()
            }
        })
        findViewById<LinearLayout>(R.id.service_linear).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                map.put("label", "click_service")
                Utils.sendBP("班级介绍页", map)
                // A new popup is built on each click with the current gsCourse and shown above the
                // buy button.
                popServiceClassWindow = PopServiceClassWindow(this@CourseDetailActivity, gsCourse)
                popServiceClassWindow?.showAsUp(findViewById<TextView>(R.id.btn_buy))
            }
        })
        findViewById<TextView>(R.id.class_address_tv).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                //地址跳转地图导航
                map.put("label", "click_location")
                Utils.sendBP("班级介绍页", map)
                jumpSchoolNavigation()
            }
        })
        findViewById<TextView>(R.id.attention_btn).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                map.put("label", "click_follow")
                Utils.sendBP("班级介绍页", map)
                // The follow state changes only after the login check passes; each tap requests
                // the opposite of the stored state.
                if (isLogin("1")) {
                    controlFollow(!ExistInWishlist)
                }
            }
        })

        findViewById<TextView>(R.id.btn_buy).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                //加购物车
                map.put("label", "click_add_classlist")
                // The click is reported to BIServiceImpl with pp1 as a JSON string, for example
                // {"class_id":"C123"}, plus refer and act_id when isAmc is set.
                val params: HashMap<String, String> = HashMap<String, String>()
                params.put("pad", "class_profile")
                params.put("aad", "GSJYJZD_52")
                val pp1Params: HashMap<String, String?> = HashMap<String, String?>()
                pp1Params.put("class_id", classCode)
                if (isAmc) {
                    pp1Params.put("refer", Constants.bp_ac_place)
                    pp1Params.put("act_id", Constants.bp_ac_id)
                }
                val pp1 = JSON.toJSONString(pp1Params)
                params.put("pp1", pp1)
                BIServiceImpl.getInstance().collectClick(params)
                // The cart action runs only when the user is logged in and isComplete passes.
                if (isLogin("1") && isComplete()) {
                    setBtnAction()
                }
            }
        })
        findViewById<TextView>(R.id.btn_right).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                //马上报名
                isNeedZhenduan = false
                // What this does depends on the button's current text. With apply_class it opens
                // class payment. With find_teacher_diagnose it switches the text to apply_class
                // and refills the button and first modules. Any other text does nothing.
                if (findViewById<TextView>(R.id.btn_right).text.equals(getString(R.string.apply_class))) {
                    Utils.selectPayClass(this@CourseDetailActivity, gsCourse)
                    if (isAmc) {
                        Utils.doClickSignUpApi(this@CourseDetailActivity, gsCourse)
                    }
                } else if (findViewById<TextView>(R.id.btn_right).text.equals(getString(R.string.find_teacher_diagnose))) {
                    findViewById<TextView>(R.id.btn_right).text = getString(R.string.apply_class)
                    fitBtnModule()
                    fitFirstModule() //原本隐藏的诊断界面打开
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_diagnosis).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                //重新诊断
                diagnosis()
            }
        })
        findViewById<TextView>(R.id.shop_car_btn).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                map.put("label", "click_classlist")
                Utils.sendBP("班级介绍页", map)
                controlNewClassCart()
            }
        })
        findViewById<ImageView>(R.id.iv_title_right).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                map.put("label", "click_share")
                Utils.sendBP("班级介绍页", map)
                // Uses the same share-info test as initShareData, so the web or umMin object built
                // there must exist by now.
                initShareData()
                if (gsCourse!!.shareInfo == null || gsCourse!!.shareInfo!!.icon == null || gsCourse!!.shareInfo!!.url == null) {
                    WebUtils.shareWeb(context, web, true, null)
                } else {
                    openShareCard(web, umMin, null)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_title_right_new).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                map.put("label", "click_share")
                Utils.sendBP("班级介绍页", map)
                initShareData()
                if (gsCourse!!.shareInfo == null || gsCourse!!.shareInfo!!.icon == null || gsCourse!!.shareInfo!!.url == null) {
                    WebUtils.shareWeb(context, web, true, null)
                } else {
                    openShareCard(web, umMin, null)
                }
            }
        })
        // Repeats the btn_right logic and also reads btn_right's text, so both controls always act
        // on the same state.
        findViewById<TextView>(R.id.tv_zanban).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                isNeedZhenduan = false
                if (findViewById<TextView>(R.id.btn_right).text.equals(getString(R.string.apply_class))) {
                    Utils.selectPayClass(this@CourseDetailActivity, gsCourse)
                    if (isAmc) {
                        Utils.doClickSignUpApi(this@CourseDetailActivity, gsCourse)
                    }
                } else if (findViewById<TextView>(R.id.btn_right).text.equals(getString(R.string.find_teacher_diagnose))) {
                    findViewById<TextView>(R.id.btn_right).text = getString(R.string.apply_class)
                    fitBtnModule()
                    fitFirstModule() //原本隐藏的诊断界面打开
                }
            }
        })
        // Toggles only when the text runs past two lines: collapsed means maxLines 2, expanded
        // means maxLines 100, and classIsExpand plus the label record the current state.
        findViewById<TextView>(R.id.expand_more_tv).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                val tempTV: TextView = findViewById<TextView>(R.id.class_scramble_tv)
                val line = tempTV.lineCount
                if (line > 2) {
                    if (classIsExpand) {
                        tempTV.maxLines = 2
                        classIsExpand = false
                        findViewById<TextView>(R.id.expand_more_tv).text = "展开 ▼"
                    } else {
                        tempTV.maxLines = 100
                        classIsExpand = true
                        findViewById<TextView>(R.id.expand_more_tv).text = "收回 ▲"
                    }
                }
            }
        })
    }



    /**
     * The analytics click is sent before the login and profile checks, so it is recorded even when
     * the purchase stops there.
     */
    internal fun onBuyClick(view: View) {
        //点击购买
        val map = HashMap<String, String>()
        map["pad"] = "class_profile"
        map["aad"] = "GSJYJZD_161"
        val map1= HashMap<String,String?>()
        map1.put("class_id", this.classCode)

        // Only for isAmc entries are refer and act_id added to the tracked parameters.
        if (isAmc){
            map1.put("refer",Constants.bp_ac_place)
            map1.put("act_id",Constants.bp_ac_id)
        }
        val pp1 = JSON.toJSONString(map1)
        map["pp1"] = pp1
        BIServiceImpl.getInstance().collectClick(map)
        if (!isLogin("1") || !isComplete()) {
            return
        }
        val date  = Date(System.currentTimeMillis())
        // Compares epoch milliseconds, and the comparison is inclusive, so a click at exactly
        // beginSignUpOn still gets the not-yet-open message; with begin at 1000 and now at 1000
        // the branch is taken.
        if (gsCourse!!.beginSignUpOn != null && date.time <= this@CourseDetailActivity.gsCourse!!.beginSignUpOn!!.time) { //还没到报名时间

            if (this@CourseDetailActivity.gsCourse!!.beginSignUpOn != null) {
                setBtnCallBack("该班级将在${formatDate(this@CourseDetailActivity.gsCourse!!.beginSignUpOn!!)}开始报名")
            }

        } else {
            if (this@CourseDetailActivity.gsCourse!!.isEnableBuyAll) { //班级支持整体购买
                // Teaching way "4" skips the popup and always prices the whole class.
                if (this@CourseDetailActivity.gsCourse!!.wayOfTeaching=="4"){ //直接按整体购买计算
                    isBuyAll="1"
                    calculatePriceNet(true)
                }else{
                    //弹出面框选择购买方式
                    popOnlineClassWindow = createOnlineClassWindow()
                    // The listener stores the chosen mode before pricing, so calculatePriceNet
                    // sees the user's choice.
                    popOnlineClassWindow!!.setPopListener {
                        isBuyAll = it
                        //计算价格
                        calculatePriceNet(true)
                    }
                    popOnlineClassWindow!!.showAsUp(findViewById<TextView>(R.id.btn_buy))
                }
            } else { //班级不支持整体购买
                // Cleared so that per-lesson pricing carries no class codes left over from an
                // earlier whole-class flow.
                this@CourseDetailActivity.KbCoveredClassCodes = ""
                calculatePriceNet(false)
            }
        }
    }

    private fun onTestClick(view: View) {
        if (!isLogin("1") || !isComplete())return
        //测试入口
        getTestData(true)
    }

    /**
     * Request code 1 only marks the launch; onActivityResult reloads the data for any result.
     */
    private fun onClassListClick(map:HashMap<String,String>,view: View) {
        //班级入口
        map["label"] = "click_classlist"
        Utils.sendBP("班级介绍页", map)
        if (!isLogin("1"))return
        ARouter.getInstance().build("/main/chooseCourseSheet").navigation(this, 1)
    }

    private fun onShareClick(map:HashMap<String,String>,view: View) {
        //点击分享
        map["label"] = "click_share"
        Utils.sendBP("班级介绍页", map)
        openShareBroad()
    }

    private fun onTitleShareClick(map:HashMap<String,String>,view: View) {
        //点击分享
        map["label"] = "click_share"
        Utils.sendBP("班级介绍页", map)
        GSLog.d(TAG,"iv_title_right_new---->")
        openShareBroad()
    }

    /**
     * The student code may be null here, in which case it is appended to the URL as text.
     */
    private fun onZanbanClick(view: View) {
        if (!isLogin("1") || !isComplete())return
        BIServiceImpl.getInstance().collectClick("classProfile", 163)
        jumpWeb(Constants.zanban+Variables.getGsStudentInfo()?.code)
    }

    private fun onOutlineClick(view: View) {
        showCourseOutlineDialog()
    }

    /**
     * Builds a product card for the support chat. A link and picture are added only when shareInfo
     * has a non-empty url, and the title falls back to a placeholder name. If gsCourse is null, no
     * chat is opened.
     */
    private fun classIntroduction() {
        if (!isLogin("1") || !isComplete())return
        val consultSource = ConsultSource("sourceUrl", "课程详情", "Customer")
        val builder = ProductDetail.Builder()
        val course = gsCourse
        if (course != null) {
            if (course.shareInfo != null && !TextUtils.isEmpty(course.shareInfo!!.url)) {
                builder.setUrl(course.shareInfo!!.url) //跳转连接
                builder.setPicture(course.shareInfo!!.icon)
            }
            builder.setTitle(course.name ?: "示例班课") //标题
            builder.setDesc(course.classTime)//描述
            builder.setNote(ClassNatureUtil.changeAddress(course.areaName))//备注
            builder.setSendByUser(true)

            consultSource.productDetail = builder.build()
            QiYvUtil.openChat(context, BXConfig.MSG_CUSTOMER_SERVICE_NAME, consultSource)
        }

    }

    /**
     * Copies the course location into a GSAreas2 and passes it as a JSON string extra. Nothing
     * happens when the location is missing or BXConfig.USE_MAP is off.
     */
    private fun jumpSchoolNavigation() {
        val location = gsCourse?.location
        if (location != null) {
            val gsAreas2 = GSAreas2()
            gsAreas2.code = location.code
            gsAreas2.address = location.address
            gsAreas2.name = location.name
            val gsSchoolLocation = GSSchoolLocation()
            gsSchoolLocation.lat = location.lat
            gsSchoolLocation.lng = location.lng
            gsAreas2.location = gsSchoolLocation

            val data = JSON.toJSONString(gsAreas2)
            if (BXConfig.USE_MAP) {
                ARouter.getInstance().build("/study/navigation")
                    .withString("data",data).navigation()
            }
        }
    }

    private fun openShareBroad() {
        // Called before web and umMin are read; each share target is attached only if it is
        // non-null.
        initShareData()
        val shareModule = ShareModule(this@CourseDetailActivity, Handler(Looper.getMainLooper()))
        if (web != null) {
            shareModule.setWeb(web!!)
        }

        if (umMin != null) {
            shareModule.setWXMin(umMin!!)
        }
        val map = HashMap<String, String>()
        map["label"] = "click_share"
        shareModule.setShareBP("班级介绍页", map)
        shareModule.showShareDialog()
    }

    private fun jumpWeb(path: String) {
        ARouter.getInstance().build("/base/GSWeb").withString("url", path)
                .navigation()
    }

    /**
     * The outline list gets an adapter only when the course is loaded, otherwise the sheet opens
     * empty.
     */
    private fun showCourseOutlineDialog() {
        Utils.sendBP("班级介绍页", hashMapOf("label" to "click_outline_more"))
        val dialog = BottomSheetDialog(this@CourseDetailActivity)
        val view =  View.inflate(this, R.layout.dialog_course_period, null)
        val imageView = view.findViewById<ImageView>(R.id.close_iv)
        imageView.setOnClickListener { dialog.dismiss() }
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_coursePeriod)
        val course = gsCourse
        if (course != null) {
            recyclerView.adapter = CourseOutlineAdapter(
                course,
                pageType,
                course.syllabi
            )
            addBottomSpace(recyclerView)
        }


        dialog.setContentView(view)

        // Makes the bottom sheet container transparent so the inflated layout's own background
        // shows through.
        val design_bottom_sheet =
            dialog.delegate?.findViewById<View>(R.id.design_bottom_sheet)
        design_bottom_sheet?.setBackgroundColor(
            ContextCompat.getColor(
                this@CourseDetailActivity,
                android.R.color.transparent
            )
        )
        // Showing a dialog for a finishing or destroyed activity would fail with a bad window
        // token, so it is skipped.
        if (!isFinishing && !isDestroyed) {
            dialog.show()
        }
    }

    /**
     * Adds 60dp below the last item only; with 5 items, position 4 gets the bottom offset and the
     * others keep zero.
     */
    private fun addBottomSpace(recyclerView: RecyclerView) {
        val marginBottom = ScreenUtils.dip2px(context, 60f)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                //最后一项下方留出空白
                val count = parent.adapter?.itemCount ?: 0
                // Positions are adapter positions, so count - 1 is the last item; on an empty
                // adapter the target is -1, which no attached view matches.
                if (parent.getChildAdapterPosition(view) == count - 1) {
                    outRect.bottom = marginBottom
                }
            }
        })
    }

    /**
     * The body is read on the OkHttp callback thread; dealRemoveCollection moves the UI update to
     * the main thread.
     */
    private fun cancelFollow() {
        showProgressDialog()

        val url: String = appendServerUrl(this, "api/V3/WebOrder/RemoveFromWishlist")
        val hashMap: HashMap<String, Any?> = createFollowParam()
        GSOkHttpUtil.requestPOST(
                url,
                @Suppress("UNCHECKED_CAST") (hashMap as Map<String, Any>),
                object : GSOkHttpUtil.GSCallback {
                    // On a failed request only the progress dialog is dismissed; the button and
                    // ExistInWishlist keep their current state.
                    override fun onFailed() {
                        runOnUiThread {
                            dismissProgressDialog()
                        }
                    }

                    @Throws(IOException::class)
                    override fun onResponse(
                        call: Call,
                        response: Response
                    ) {
                        dealRemoveCollection(response.body?.string())
                    }
                })
    }

    private fun dealRemoveCollection(httpData: String?) {
        try {
            // The payload type is Any because only a non-null parse result is needed as
            // confirmation of success.
            val resultData = GSRemoteDataUtil.parse(
                httpData,
                Any::class.java
            )
            if (null != resultData) {
                runOnUiThread {
                    displayFollowStatus(false)
                }
            } else {
                runOnUiThread {
                    dismissProgressDialog()
                    showToast("取消关注失败")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * true adds to the wishlist, false removes from it; both paths show the progress dialog until
     * a result arrives.
     */
    private fun controlFollow(follow: Boolean) {
        if (follow) {
            addFollow()
        } else {
            cancelFollow()
        }
    }
    private fun addFollow() {
        showProgressDialog()
        // Success updates the button through displayFollowStatus(true), and failure only dismisses
        // the dialog.
        requestPost<Any>("api/V3/WebOrder/AddToWishlist", createFollowParam(),{displayFollowStatus(true)},{ dismissProgressDialog()})
    }

    private fun createFollowParam(): HashMap<String, Any?> {
        val urlParams: HashMap<String, Any?> = HashMap()
        val studentInfo = Variables.getGsStudentInfo()
        // StudentCode is null when no student info is stored.
        urlParams.put("StudentCode", studentInfo?.getCode())
        val classCodes: MutableList<String> = ArrayList()
        classCodes.add(classCode)
        urlParams.put("ClassCodes", classCodes)
        return urlParams
    }

    /**
     * Dismisses the progress dialog, then updates the toast, label, selected state and
     * ExistInWishlist together so the view and the field agree.
     */
    private fun displayFollowStatus(follow: Boolean) {
        dismissProgressDialog()
        showToast(if (follow) "关注成功\n请确保已授权本APP的通知权限" else "取消关注成功")
        findViewById<TextView>(R.id.attention_btn).text = if (follow) "已关注" else "关注"
        findViewById<TextView>(R.id.attention_btn).isSelected = follow
        ExistInWishlist = follow
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads with false regardless of requestCode or resultCode.
        initDatas(false)
    }

    //购物车数量
    private fun getShopCartNum(showAnim: Boolean) {
        GSLog.d("CourseDetailActivity()--------->","getShopCartNum--->>>:$showAnim")
        // Without a student code the request is skipped and the badge is left as it is.
        if (TextUtils.isEmpty(Variables.getGsStudentInfo()?.code ?: "")) {
            return
        }
        val params = hashMapOf<String, String>()
        params["studentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        // lifecycleScope cancels the request if the activity is destroyed first.
        lifecycleScope.launch {
            getShopCartNum(params,showAnim)
        }
    }

    internal fun dealShoppingCarData(httpData: GSShopping, showAnim: Boolean) {
        GSLog.d("CourseDetailActivity()--------->","dealShoppingCarData--->>>:$httpData")
        val numStr = httpData.count
        // The count arrives as a string and is parsed before being shown on the badge.
        val numInt = numStr.toInt()
        point?.setBadgeGravity(1)
            ?.setBadgeNumber(numInt)
            ?.setGravityOffset(8f, 3f, true)
            ?.setBadgeTextSize(10f, true)
            ?.setBadgePadding(4f, true)
            ?.setBadgeBackground(getCompatDrawable(R.drawable.point_bg))
            ?.setShowShadow(false)

        // A count of "0" hides the badge. Any other count binds it to the cart button, and
        // animates it only when showAnim and canShow are both true.
        if (httpData.count != "0"){
            if (showAnim){
                if (canShow){
                    point?.bindTarget(findViewById<TextView>(R.id.shop_car_btn))
                    // Scales from 70% to full size around the badge's own center.
                    val animation = ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f)
                    animation.duration = 50
                    val set=AnimationSet(false)
                    set.addAnimation(animation)
                    set.setAnimationListener(object : Animation.AnimationListener{
                        override fun onAnimationRepeat(animation: Animation) {

                        }

                        // Setting canShow back here lets the next count update animate again.
                        override fun onAnimationEnd(animation: Animation) {
                            //客户端在所有动画播放完毕后收到通知
                            canShow=true
                            point?.clearAnimation()
                            set.cancel()
                            animation.cancel()
                        }

                        override fun onAnimationStart(animation: Animation) {
                            canShow=false
                        }

                    })

                    // With fillAfter off, the badge returns to its normal drawn state after the
                    // scale ends.
                    set.fillAfter = false
                    point?.startAnimation(set)
                }
            }else{
                point?.bindTarget(findViewById<TextView>(R.id.shop_car_btn))
            }
        }else{
            point?.hide(false)
        }
    }







    override fun onResume() {
        super.onResume()
        // The toast appears on every resume, not only the first one, for as long as both codes
        // stay empty.
        if (TextUtils.isEmpty(classCode) && TextUtils.isEmpty(cardCode)) {
            showToast("数据缺失请重试")
        }
    }

    private fun replaceDialog(bean: List<GSCourse>, title: String) {
        // Clears any pick left over from an earlier dialog, so confirming needs a fresh selection.
        KbCoveredClassCodes = ""
        val dialog = AlertDialog.Builder(context, R.style.WinDialog).create()
        val view = this.layoutInflater.inflate(R.layout.dialog_replace, null)
        val listView = view.findViewById<ListView>(R.id.class_lv)
        val btn1 = view.findViewById<TextView>(R.id.dialog_left_btn)
        val btn2 = view.findViewById<TextView>(R.id.dialog_right_btn)
        val title1 = view.findViewById<TextView>(R.id.title_1)
        val title2 = view.findViewById<TextView>(R.id.title_2)
        val title3 = view.findViewById<TextView>(R.id.title_3)
        // 弹窗标题
        if (title.contains("，")) {
            val str = title.split("，".toRegex()).toTypedArray()
            // The labels change only when the title splits into three or more parts on the
            // full-width comma. For example, "A，B，C班型" gives A, B and "C班型,请选择替换". Fewer parts
            // leave the layout's own text in place.
            if (str.size > 2) {
                title1.text = str[0]
                title2.text = str[1]
                if (str[2].contains("班型")) {
                    title3.text = str[2] + ",请选择替换"
                } else {
                    title3.text = str[2]
                }
            }
        }
        val replaceAdapter = ReplaceListAdapter(this, bean)//创建适配器对象
        listView.adapter = replaceAdapter
        listView.onItemClickListener = AdapterView.OnItemClickListener { _, _, i, _ ->
            run {
                // Tapping the selected row again deselects it (position -1, code ""). Tapping any
                // other row moves the single selection there.
                KbCoveredClassCodes = if (KbCoveredClassCodes == bean[i].code) {//相同则取消选择
                    replaceAdapter.setSelectPosition(-1)
                    replaceAdapter.notifyDataSetChanged()
                    ""
                } else {//不同则选中该项
                    replaceAdapter.setSelectPosition(i)
                    replaceAdapter.notifyDataSetChanged()
                    bean[i].code
                }
            }
        }
        //  btn2-确定
        btn2.setOnClickListener {
            // Confirming with nothing picked keeps the dialog open. Otherwise the picked code goes
            // out through signUpClass as CoveredClassCodes.
            if (TextUtils.isEmpty(KbCoveredClassCodes)) {
                InMainUtil.showInMain("请先选择要替换报名的班级")
            } else {
                dialog.dismiss()
                signUpClass()
            }
        }
        //  btn1-取消
        btn1.setOnClickListener {
            dialog.dismiss()
            KbCoveredClassCodes = ""
        }
        dialog.setView(view)
        val window = dialog.window!!
        window.setBackgroundDrawableResource(android.R.color.transparent) // 背景透明
        // The dialog is shown only while the activity is not finishing, because showing a window
        // on a finishing activity can throw.
        if (!isFinishing) {
            dialog.setView(view)
            val singleTransferClassWindow = dialog.window
            singleTransferClassWindow?.setGravity(Gravity.BOTTOM) // 设置底部显示
            singleTransferClassWindow?.setBackgroundDrawableResource(android.R.color.transparent) //设置透明背景
            dialog.show() // 显示dialog
            // 设置宽度
            val defaultDisplay = (context as BaseActivity).windowManager.defaultDisplay
            // The width is set after show() so that the dialog spans the full display width at the
            // bottom of the screen.
            val params = dialog.window!!
                    .getAttributes()
            params.width = defaultDisplay.width
            dialog.window?.attributes = params
        }
    }

    private fun goReplaceDialog(str: String) {
        val map = HashMap<String, String>()
        map["label"] = "class_change_window_impr"
        // Sends a tracking event with the label before the dialog opens.
        Utils.sendBP("班级介绍页", map)
        val zx = CustomDialogZX(this, "", str, "放弃替换",
            "前去选课单")
        zx.dialogShow()
        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                zx.dialogDismiss()
            }

            override fun onRightClick() {
                zx.dialogDismiss()
                // The right button dismisses the dialog first and then opens the course sheet.
                jumpCourseSheetPage()
            }
        })
    }


    // 课程已在购物车中时进行提示
    private fun alreadyCar(str: String) {
        var zx = CustomDialogZX(
            this,
            "",
            str,
            "暂不前往",
            "前往选课单"
        )
        zx.dialogShow()
        zx.setOnBtnClickListener(zx.createDiaListener { jumpCourseSheetPage() })
    }

    public fun jumpCourseSheetPage() {
        ARouter.getInstance()
            .build("/main/chooseCourseSheet")
            .navigation(this, 1)
    }

    private fun transDialog(str: String) {
        var zx = CustomDialogZX(
            this, "", str, "放弃转班",
            "前去转班"
        )
        zx.dialogShow()
        zx.setOnBtnClickListener(zx.createDiaListener {
            // The trans-class list also opens for a result with request code 1.
            ARouter.getInstance().build("/main/transClassList").navigation(this@CourseDetailActivity, 1)
        })
    }

    private fun attentionDialog(str: String) {
        var zx = CustomDialogZX(this, "", str, "暂不关注",
            "关注班级")
        zx.dialogShow()
        // Confirming calls controlFollow(true). The left button only closes the dialog.
        zx.setOnBtnClickListener(zx.createDiaListener { controlFollow(true) })
    }

    // 右侧按钮关闭弹窗并执行 block
    private fun CustomDialogZX.createDiaListener(block: () -> Unit) =
        object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                this@createDiaListener.dialogDismiss()
            }

            override fun onRightClick() {
                this@createDiaListener.dialogDismiss()
                block()
            }
        }

    private fun signUpClass() {
        val params: MutableMap<String, Any?> = HashMap()
        params["Type"] = isBuyAll
        // Sends an empty string when no student info is available.
        params["StudentCode"] = Variables.getGsStudentInfo()?.code ?: ""
        if (!TextUtils.isEmpty(CoveredClassCodes)) {
            val needDisappearList: MutableList<String?> = ArrayList()
            needDisappearList.add(CoveredClassCodes)
            params["CoveredClassCodes"] = needDisappearList
        }
        // This check runs after the CoveredClassCodes one, so a replace-dialog pick overwrites it
        // under the same key.
        if (!TextUtils.isEmpty(KbCoveredClassCodes)) {
            val needDisappearList: MutableList<String?> = ArrayList()
            needDisappearList.add(KbCoveredClassCodes)
            params["CoveredClassCodes"] = needDisappearList
        }
        params["ClassCode"] = classCode
        params["Channel"] = "6"
        // On success, dealSignUpClass dismisses the progress dialog. The error lambda dismisses it
        // itself before the toast.
        showProgressDialog()
        requestPost<GSPreAC>("api/WebOrder/SignUp", params,
            {
                dealSignUpClass(it)
            }, { dismissProgressDialog(); showToast(it) })
    }

    fun dealSignUpClass(httpData: GSPreAC?) {
        dismissProgressDialog()
        // A null response takes the failure branch just like an unsuccessful one.
        if (httpData != null && httpData.isSuccessed) {
            displaySingUpSucceed(httpData)
        } else {
            displaySignUpFailed(httpData)
        }
    }

    private fun displaySingUpSucceed(httpData: GSPreAC) {
        // pageType changes at once, but the feedback below runs 1000 ms later on handler.
        pageType = "0"
        handler.postDelayed({
            // With no covered class this was a plain sign-up, which gets a toast and the cart
            // animation. Otherwise a class was replaced: the current classCode becomes the covered
            // code, which is returned as the OK result and also sent by any later sign-up, and the
            // data reloads.
            if (TextUtils.isEmpty(CoveredClassCodes)) {
                InMainUtil.showInMainLong(httpData.toastText)
                GSLog.d("CourseDetailActivity()--------->", "dealSignUpClass--->>>:")
                AddCartAnimation()
            } else {
                InMainUtil.showInMainLong("您已成功更换班级")
                CoveredClassCodes = classCode
                val intent = Intent()
                intent.putExtra("CoveredClassCodes", CoveredClassCodes)
                setResult(RESULT_OK, intent)
                initDatas(false)
            }
        }, 1000)
    }

    private fun displaySignUpFailed(httpData: GSPreAC?) {
        // When the server returns reserved classes, the user picks one to replace, and the toast
        // text becomes the dialog title. Otherwise the text goes to setBtnCallBack, or "" if there
        // is none.
        if (httpData?.reservedItems != null && httpData.reservedItems.size > 0) {
            replaceDialog(httpData.reservedItems, httpData.toastText)
        } else {
            setBtnCallBack(httpData?.toastText ?: "")
        }
    }

    private fun calculatePriceNet(isOnline: Boolean) {
        val params: MutableMap<String, Any?> = HashMap()
        params["StudentCode"] =
            Variables.getGsStudentInfo()?.code ?: ""
        params["ClassCode"] = gsCourse?.code
        params["Channel"] = "6"
        val calcPriceList: MutableList<GSShoppingDivClassUP?> = ArrayList()
        val dc = GSShoppingDivClassUP()
        dc.classCode = gsCourse?.code
        // Example: with hadLessonNum "3" and remainingLessonNum "5", the request starts at lesson
        // "4" for 5 lessons. Online with isBuyAll "1", it starts at "1" and uses
        // remainingLessonWithFinishedNum. Each field must hold integer text, because toInt throws
        // otherwise.
        if (isOnline) {
            if (isBuyAll == "1") {
                params["StartLessonNo"] = "1"
                params["LessonNum"] = gsCourse?.remainingLessonWithFinishedNum?.toInt().toString() + ""
                dc.startLessonNo = "1"
                dc.lessonNum = (gsCourse?.remainingLessonWithFinishedNum ?: "0").toInt()
            } else {
                params["StartLessonNo"] = "" + ((gsCourse?.hadLessonNum ?: "0").toInt() + 1)
                params["LessonNum"] = (gsCourse?.remainingLessonNum ?: "0").toInt().toString() + ""
                dc.startLessonNo = ((gsCourse?.hadLessonNum ?: "0").toInt() + 1).toString()
                dc.lessonNum = (gsCourse?.remainingLessonNum ?: "0").toInt()
            }
        } else {
            params["StartLessonNo"] = "" + ((gsCourse?.hadLessonNum ?: "0").toInt() + 1)
            params["LessonNum"] = (gsCourse?.remainingLessonNum ?: "0").toInt().toString() + ""
            dc.startLessonNo = ((gsCourse?.hadLessonNum ?: "0").toInt() + 1).toString()
            dc.lessonNum = (gsCourse?.remainingLessonNum ?: "0").toInt()
        }
        calcPriceList.add(dc)
        // The shared list is replaced so that it holds exactly this one class entry.
        Constants.caleParam.clear()
        Constants.caleParam.addAll(calcPriceList)
        params["Type"] = isBuyAll
        // The coroutine is tied to lifecycleScope, so it is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            @Suppress("UNCHECKED_CAST") calculatePriceNet(params as Map<String, Any>)
        }
    }


    fun showErrorTips(errorEntity: ErrorEntity) {
        dismissProgressDialog()
        val resultType = errorEntity.resultType
        // Only resultType 5 looks at the numeric code. Four codes show a plain tip, one shows a
        // tip with the jumpOrder labels, and any other code shows a toast.
        if (null != resultType && resultType == 5) {
            val code = errorEntity.code
            if (code == 10020001 || code == 10010001 || code == 10020003 || code == 10010002) {
                showTips(errorEntity.message)
            } else if (code == 10010003) {
                showTips(errorEntity.message, true)
            } else {
                showToast(errorEntity.message)
            }
        } else {
            // This is an exact match on the message. Any other text goes to setBtnCallBack.
            if (errorEntity.message != "找不到与请求") {
                setBtnCallBack(errorEntity.message)
            } else {
                showToast(errorEntity.message)
            }
        }
    }

    /**
     * jumpOrder changes only the button labels: both buttons just dismiss the dialog.
     */
    private fun showTips(content: String, jumpOrder: Boolean = false) {
        val zx = CustomDialogZX(
            this, "", content,
            if (jumpOrder) "暂不处理" else "",
            if (jumpOrder) "去处理" else "知道了"
        )
        zx.setOnBtnClickListener(object : CustomDialogZX.OnBtnClickListener {
            override fun onLeftClick() {
                zx.dialogDismiss()
            }

            override fun onRightClick() {
                zx.dialogDismiss()
            }
        })
        zx.dialogShow()
    }

    fun dealCalculateData(httpData: GSCalcPrice?) {
        dismissProgressDialog()
        // The price result is stored in the shared Constants field before the order page opens.
        Constants.gsCalcPrice = httpData
        ARouter.getInstance().build("/main/confirmOrder").navigation()
    }





    /**
     * Navigation happens only inside the result callback, so the confirmation page gets a
     * GSTransOrderDetail from this request.
     */
    private fun requestConfirmTrans(cardCode: String, code: String) {
        val param = HashMap<String, String>()
        param["desctClassCode"] = code
        param["cardCode"] = cardCode
        param["channel"] = "6"

        requestGet<GSTransOrderDetail>(
            "api/V4/TransferClass/Confirmation",
            param = param,
            activity = this@CourseDetailActivity,
            success = { orderDetail ->
            //跳转班确认页面
            jumpTransClassConfirmPage(code, orderDetail)
        })

    }


    private fun jumpTransClassConfirmPage(
        code: String,
        appendData: GSTransOrderDetail
    ) {
        // The out-card extra reads the cardCode field, which can differ from the cardCode argument
        // sent in the request.
        ARouter
            .getInstance()
            .build("/main/transClassConfirm")
            .withString(Constants.EXTR_OUT_CARD_ID, cardCode)
            .withString(Constants.EXTR_IN_CLASS_ID, code)
            .withString("data", JSON.toJSONString(appendData))
            .navigation()
    }

    private fun fitBtnModule() {
        // Page types a, b, c and 3 hide the cart button and all four title icons; 2 hides the cart
        // but shows the icons; every other value shows the icons and shows the cart only when
        // CoveredClassCodes is empty.
        when (pageType) {
            "a", "b", "c", "3" -> {
                findViewById<TextView>(R.id.shop_car_btn).visibility = View.GONE
                point.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_title_right).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_title_right_sec).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_title_right_new).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_title_right_new_sec).visibility = View.GONE

            }

            "2" -> {
                findViewById<TextView>(R.id.shop_car_btn).visibility = View.GONE
                point.visibility = View.GONE
                findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_title_right_sec).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_title_right_new).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_title_right_new_sec).visibility = View.VISIBLE
            }
            else -> {
                if (TextUtils.isEmpty(CoveredClassCodes)) {
                    findViewById<TextView>(R.id.shop_car_btn).visibility = View.VISIBLE
                    point.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.shop_car_btn).visibility = View.GONE
                    point.visibility = View.GONE
                }
                findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_title_right_sec).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_title_right_new).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_title_right_new_sec).visibility = View.VISIBLE
            }
        }

        // The null check guards the !!, so a missing course reads as not followed.
        ExistInWishlist = gsCourse != null && gsCourse!!.isExistInWishList
        findViewById<TextView>(R.id.attention_btn).isSelected = ExistInWishlist
        if (ExistInWishlist) {
            findViewById<TextView>(R.id.attention_btn).text = "已关注"
        } else {
            findViewById<TextView>(R.id.attention_btn).text = "关注"
        }
        // A second pass over pageType sets the shopping panel and combines with the first. For
        // example, pageType 4 shows the title icons above yet hides the panel here. A value such
        // as 6 matches no case here and leaves the panel's visibility as it was.
        when (pageType) {
            "0", "1", "5" -> findViewById<RelativeLayout>(R.id.shopping_panel).visibility = View.VISIBLE
            "2", "4" -> findViewById<RelativeLayout>(R.id.shopping_panel).visibility = View.GONE
            "3" -> {
                findViewById<RelativeLayout>(R.id.shopping_panel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.attention_btn).visibility = View.GONE
            }

            "b" -> {
                // For b, the panel stays visible, the follow button is hidden and root_tv is
                // shown; with the first when, the cart and title icons are hidden too.
                findViewById<RelativeLayout>(R.id.shopping_panel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.attention_btn).visibility = View.GONE
                findViewById<TextView>(R.id.root_tv).visibility = View.VISIBLE
            }

            "c" , "a"-> {
                findViewById<RelativeLayout>(R.id.shopping_panel).visibility = View.GONE
                findViewById<TextView>(R.id.root_tv).visibility = View.VISIBLE
            }
        }
        // setBtnUi runs last, after every visibility change in this method.
        setBtnUi()
    }



    // Fills the first module of the course detail screen: photos and banner, tags, class code and
    // status, dates, address, sign-up time, prices, sale rules, services, teachers and free courses.
    private fun fitFirstModule() {
        // A null course or a null photo list counts as zero through the elvis default, so only a
        // non-empty list reaches the !! copy below.
        if ((gsCourse?.publicityPhotos?.size ?: 0) > 0) {
            video_rl.visibility = View.VISIBLE
            publicityPhotos.clear()
            publicityPhotos.addAll(gsCourse!!.publicityPhotos)
        } else {
            video_rl.visibility = View.VISIBLE
            video_rl.setBackgroundResource(R.drawable.default_video_bg)
            publicityPhotos.clear()
        }

        if ((gsCourse?.videos?.size ?: 0) > 0) {
            // Inserted at index 0 so the video entry comes first and the page counter includes it.
            publicityPhotos.add(0, "试听")
        }

        val indicator = guide_indicator
        val viewPager = guide_viewPager
        // A new IndicatorViewPager is built on each call, but it binds the same adapter instance
        // held in the field.
        val indicatorViewPager = IndicatorViewPager(indicator, viewPager)
        indicatorViewPager.setAdapter(indicatorPagerAdapter)

        // The counter appears only when there are two or more entries. It starts at 1 because the
        // pager opens on the first page, e.g. "1/4".
        if (publicityPhotos.size < 2) {
            tab_tv.visibility = View.GONE
        } else {
            tab_tv.visibility = View.VISIBLE
            tab_tv.text = 1.toString() + "/" + publicityPhotos.size
        }

        bannerPageListener?.let { viewPager.removeOnPageChangeListener(it) }
        bannerPageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(p0: Int) {
                if (publicityPhotos.size < 1) {
                    tab_tv.visibility = View.GONE
                } else {
                    tab_tv.visibility = View.VISIBLE
                    // p0 is zero-based, so selecting the second of four entries shows "2/4".
                    tab_tv.text = ((p0 + 1).toString() + "/" + publicityPhotos.size)
                }

                // Only pages after the first send the banner_scan label through Utils.sendBP.
                // Returning to page 0 sends nothing.
                if (p0 > 0) {
                    val maps = HashMap<String, String>()
                    maps["label"] = "banner_scan"
                    Utils.sendBP("班级介绍页", maps)
                }
            }
        }
        viewPager.addOnPageChangeListener(bannerPageListener!!)
        Utils.setClassTag(name_tv, gsCourse?.semester, gsCourse?.wayOfTeaching, gsCourse?.name)

        // "a", "b" and "c" all hide the code and the status image. Any other pageType shows the
        // code only when it is non-empty, and passes an empty string to setClassStatus when
        // classStatus is null.
        when (pageType) {
            "a" -> {
                class_status_rl.visibility = View.GONE
                class_code_tv.visibility = View.GONE

            }
            "b" -> {
                class_status_rl.visibility = View.GONE
                class_code_tv.visibility = View.GONE
            }
            "c" -> {
                class_status_rl.visibility = View.GONE
                class_code_tv.visibility = View.GONE

            }
            else -> {
                if (TextUtils.isEmpty(gsCourse?.code)) {
                    class_code_tv.visibility = View.GONE
                } else {
                    class_code_tv.visibility = View.VISIBLE
                    class_code_tv.text = gsCourse?.code ?: ""
                }
                class_status_rl.visibility = View.VISIBLE
                ClassNatureUtil.setClassStatus(class_status_iv, gsCourse?.classStatus ?: "")
            }
        }
        // The entries are later joined with no separator, so the class time and the lesson-count
        // text run together in one string.
        val dateInfo = ArrayList<String>()
        dateInfo.add(gsCourse?.classTime ?: "")
        if (!TextUtils.isEmpty(gsCourse?.hadLessonNum)) {
            if (gsCourse?.hadLessonNum == "0") {
                dateInfo.add("共" + gsCourse?.lessonNum + "讲")
            } else {
                // Remaining lessons are lessonNum minus hadLessonNum, e.g. "12" and "4" give 8. A
                // null count becomes "0", but non-numeric text makes toInt throw
                // NumberFormatException.
                dateInfo.add("剩余" + ((gsCourse?.lessonNum ?: "0").toInt() - (gsCourse?.hadLessonNum
                        ?: "0").toInt()).toString() + "讲")
            }
        }
        // hasEndLesson is checked separately from hadLessonNum, so when both are set, two
        // lesson-count texts are appended.
        if (!TextUtils.isEmpty(gsCourse?.hasEndLesson)) {
            if (gsCourse!!.hasEndLesson == "0") {
                dateInfo.add("共" + gsCourse?.lessonNum + "讲")
            } else {
                dateInfo.add("剩余" + ((gsCourse?.lessonNum ?: "0").toInt() - (gsCourse!!.hasEndLesson).toInt()).toString() + "讲")
            }
        }
        var temp = ""
        val strings = dateInfo.toTypedArray()
        for (i in 0..(strings.size - 1)) {
            temp += strings[i]
        }

        // Empty only when classTime is null or empty and neither lesson count is set.
        if (TextUtils.isEmpty(temp)) {
            class_date_tv.visibility = View.GONE
        } else {
            class_date_tv.visibility = View.VISIBLE
            class_date_tv.text = temp
        }

        // The address row exists only when isFaceCourse accepts the teaching way. A null teaching
        // way is passed as an empty string.
        if (isFaceCourse(gsCourse?.wayOfTeaching ?: "")) {
            class_address_tv.visibility = View.VISIBLE
            class_address_tv.text = ClassNatureUtil.changeAddress(gsCourse?.areaName)
            if (gsCourse!!.location != null) {
                // When both coordinates parse to zero, the row gets the same treatment as a
                // missing location: the address icon is set and the row is made non-clickable. Any
                // other coordinates leave the row unchanged.
                if (gsCourse!!.location.lat.toFloat() == 0.0F && gsCourse!!.location.lng.toFloat() == 0.0F) {
                    class_address_tv.setCompoundDrawablesWithIntrinsicBounds(getCompatDrawable(R.drawable.icon_address), null, null, null)
                    class_address_tv.isClickable = false
                }
            } else {
                class_address_tv.setCompoundDrawablesWithIntrinsicBounds(getCompatDrawable(R.drawable.icon_address), null, null, null)
                class_address_tv.isClickable = false
            }
        } else {
            class_address_tv.visibility = View.GONE
        }

        if (gsCourse!!.beginSignUpOn != null) {
            // The notice shows only while the current time is before the sign-up start. At or
            // after that moment, or with no start date, it is hidden.
            if (Date(System.currentTimeMillis()).time < gsCourse!!.beginSignUpOn.time) {
                open_time_tv.visibility = View.VISIBLE
                open_time_tv.text = "该班级将在" + formatDate(gsCourse!!.beginSignUpOn) + "开始报名"
            } else {
                open_time_tv.visibility = View.GONE
            }
        } else {
            open_time_tv.visibility = View.GONE
        }

        when (pageType) {
            "a", "b", "c" -> {
                price_rl.visibility = View.GONE
                status_rl.visibility = View.VISIBLE
                // Inside with, status, semester and hasEndLesson resolve to the course's own
                // properties.
                with(gsCourse!!) {
                    when (status) {
                        "0" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            status_tv.text = "未开课"
                            status_tv.setTextColor(getCompatColor(R.color.text_color_black))
                        }
                        "1" -> {
                            status_tv.visibility = View.GONE
                            gone_class_ll.visibility = View.VISIBLE
                            // Progress is shown as two texts, e.g. "5" and "/12".
                            gone_class_tv.text = hasEndLesson
                            total_class_tv.text = "/" + gsCourse!!.lessonNum
                        }
                        "2" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            status_tv.text = "已结课"
                            status_tv.setTextColor(getCompatColor(R.color.text_color_sec))
                        }
                        "3" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            status_tv.text = "已转班"
                            status_tv.setTextColor(getCompatColor(R.color.text_color_sec))
                        }

                        "4" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            status_tv.text = "已退班"
                            status_tv.setTextColor(getCompatColor(R.color.text_color_sec))
                        }
                        "6" -> {
                            status_tv.visibility = View.VISIBLE
                            gone_class_ll.visibility = View.GONE
                            // Semester "1" picks the first label. Any other value, including null,
                            // picks the second.
                            if (semester == "1") {
                                status_tv.text = "秋上已结"
                            } else {
                                status_tv.text = "春上已结"
                            }
                            status_tv.setTextColor(getCompatColor(R.color.text_color_sec))
                        }
                        // Unknown or missing status: derive the display from the lesson counts
                        else -> {
                            // This is a plain string comparison, so "8" and "08" count as
                            // different. If both values are null they compare equal and the first
                            // branch is taken.
                            if (gsCourse!!.hasEndLesson == gsCourse!!.lessonNum) {
                                status_tv.visibility = View.VISIBLE
                                gone_class_ll.visibility = View.GONE
                                status_tv.text = "未开课"
                                status_tv.setTextColor(getCompatColor(R.color.text_color_black))
                            } else {
                                status_tv.visibility = View.GONE
                                gone_class_ll.visibility = View.VISIBLE
                                // Null counts fall back to "0" here, unlike the earlier !! reads.
                                gone_class_tv.text = gsCourse?.hasEndLesson ?: "0"
                                total_class_tv.text = "/" + (gsCourse?.lessonNum ?: "0")
                            }
                        }
                    }
                }
            }
            else -> {
                status_rl.visibility = View.GONE
                price_rl.visibility = View.VISIBLE

                // The price text must parse as a float. roundToInt rounds halves upward, so "99.5"
                // is shown as "100".
                real_price_tv.text = gsCourse!!.price.toFloat().roundToInt().toString()
                if (!TextUtils.isEmpty(gsCourse!!.originalPrice)) {
                    // The struck-through original price appears only when its rounded value
                    // exceeds the rounded price. Original "199.6" (200) against price "199.4"
                    // (199) shows it; "199.4" against "199.2" rounds both to 199 and hides it.
                    if (Math.round(gsCourse!!.originalPrice.toFloat()) > Math.round(gsCourse!!.price.toFloat())) {
                        fake_price_tv.visibility = View.VISIBLE
                        fake_tag.visibility = View.VISIBLE
                        fake_price_tv.text = "" + gsCourse!!.originalPrice.toFloat().roundToInt()
                        // Assigning flags replaces any existing paint flags with anti-aliasing
                        // plus strike-through.
                        fake_price_tv.paint.flags = Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                    } else {
                        fake_price_tv.visibility = View.GONE
                        fake_tag.visibility = View.GONE
                    }
                } else {
                    fake_price_tv.visibility = View.GONE
                    fake_tag.visibility = View.GONE
                }
            }
        }

        // The split row appears only for two or more items. A single item or a null list hides it.
        if (gsCourse!!.items != null && gsCourse!!.items.size > 1) {
            splite_linear.visibility = View.VISIBLE
        } else {
            splite_linear.visibility = View.GONE
        }

        // The listener is attached whatever the visibility, but a hidden view gets no clicks.
        // Logged-in users open the split screen with the full items list; everyone else is sent to
        // the login route.
        splite_linear.setOnClickListener {
            Utils.sendBP("拆分-1", gsCourse!!.name.toString())
            if (isLoggedIn()) {
                onBuyClick(this, it)
            } else {
                ActivityDispatchHelper.startActivity(this, "/app/login")
            }
        }

        // The same cdInfos list feeds both the inline discount list and the coupon screen opened
        // on click.
        if (gsCourse!!.cdInfos != null && gsCourse!!.cdInfos.size != 0) {
            sale_zd_linear.visibility = View.VISIBLE
            val data = gsCourse!!.cdInfos
            val adapter = createDiscountListAdapter(data)
            sale_lv.setAdapter(adapter)
            sale_zd_linear.setOnClickListener {
                Utils.sendBP("渠道优惠券-1", gsCourse!!.name)
                ActivityDispatchHelper.startActivity(this, "/app/coupon", mapOf<String, Any?>("data" to data))
            }
        } else {
            sale_zd_linear.visibility = View.GONE
        }

        if ((gsCourse?.services?.size ?: 0) > 0) {
            service_linear.visibility = View.VISIBLE
            serviceLine.visibility = View.VISIBLE
            val services = gsCourse!!.services
            val dates = ArrayList<String>()
            for (service in services) {
                dates.add(service.name)
            }
            var temp = ""
            val strings = dates.toTypedArray()
            // " · " is placed only between names, so A, B and C become "A · B · C", and a single
            // service gets no separator.
            for (i in 0..(strings.size - 1)) {
                if (i < strings.size - 1) {
                    temp += strings[i] + " · "
                } else {
                    temp += strings[i]
                }
            }
            service_dec.text = temp
        } else {
            service_linear.visibility = View.GONE
            serviceLine.visibility = View.GONE
        }

        if ((gsCourse?.teachers?.size ?: 0) > 0) {
            teacher_linear.visibility = View.VISIBLE
            // The section title is chosen by ClassNatureUtil.isPrecision applied to the course
            // name.
            if (ClassNatureUtil.isPrecision(gsCourse!!.name)) {
                tv_teacher_title.text = "老师介绍"
            } else {
                tv_teacher_title.text = "授课老师"
            }
            teacher_gv.adapter = createTeacherListAdapter(gsCourse!!.teachers)
        } else {
            teacher_linear.visibility = View.GONE
        }

        if ((gsCourse?.complimentaryCourses?.size ?: 0) > 0) {
            val data = gsCourse!!.complimentaryCourses
            free_class_list.visibility = View.VISIBLE
            val courseInfoAdapter = createFreeCourseAdapter(data)
            free_class_list.adapter = courseInfoAdapter
            // At most two free courses are shown. With fewer than three, all are added; with five,
            // subList(0, 2) gives the first two. subList is a view over data, not a copy.
            if (data.size < 3) {
                courseInfoAdapter.clear()
                courseInfoAdapter.addAll(data)
            } else {
                val list = data.subList(0, 2)
                courseInfoAdapter.clear()
                courseInfoAdapter.addAll(list)
            }
            // Refreshes the list after the clear and addAll.
            courseInfoAdapter.notifyDataSetChanged()
        } else {
            free_class_list.visibility = View.GONE
        }

    }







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



    private fun showDiagnosisTips() {
        val zx = CustomDialogTitleZX(
            this,
            "请先参加入学诊断",
            "系统将根据诊断结果为您推荐合适班型",
            "取消",
            "去诊断"
        ).apply {
            // The confirm action is passed to createDiaListener, which pairs the jumpDiagnosisPage
            // block with this dialog.
            setOnBtnClickListener(createDiaListener(this) { jumpDiagnosisPage() })
        }
        zx.dialogShow()
    }

    private fun createDiaListener(dialog: CustomDialogTitleZX, block: () -> Unit): CourseDiaListener {
        return CourseDiaListener(block, dialog)
    }

    /**
     * Semester and year fall back to "" when missing, but classTypeCode is passed as is and may be
     * null; request code 1 delivers the result back to this activity.
     */
    private fun jumpDiagnosisPage() {
        ARouter.getInstance()
            .build("/main/chooseDiagnosis")
            .withString("classTypeCode", gsCourse?.classTypeCode)
            .withString("semester", gsCourse?.semester ?: "")
            .withString("year", gsCourse?.year ?: "")
            .navigation(this, 1)
    }

    private fun setBtnUi() {
        toastContent = gsCourse?.toastText ?: ""
        canBuy = gsCourse?.isBuyable == true

        // Transfer modes "3" and "b" force btn_buy visible with a fixed label; every other mode
        // hides btn_right and leaves btn_buy's visibility unchanged.
        when (pageType) {
            "3" -> {
                findViewById<TextView>(R.id.btn_buy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                findViewById<TextView>(R.id.btn_buy).text = "转入"
                findViewById<TextView>(R.id.btn_buy).setBackgroundResource(R.drawable.btn_green_tweenty)
                findViewById<TextView>(R.id.btn_buy).setTextColor(getCompatColor(R.color.white))
            }
            "b" -> {
                findViewById<TextView>(R.id.btn_buy).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                findViewById<TextView>(R.id.btn_buy).text = "转班"
                findViewById<TextView>(R.id.btn_buy).setBackgroundResource(R.drawable.shape_fillet_twenty_fa7300)
                findViewById<TextView>(R.id.btn_buy).setTextColor(getCompatColor(R.color.white))
            }
            else -> {
                // Priority order is purchased, then buyable, then the already-added state, so a
                // purchased course shows the enrolled label even if isBuyable is true.
                if (gsCourse?.isPurchased == true) {
                    findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_buy).text = "已报名"
                    findViewById<TextView>(R.id.btn_buy).setBackgroundResource(R.drawable.gray_tweenty)
                    findViewById<TextView>(R.id.btn_buy)
                        .setTextColor(getCompatColor(R.color.text_color_sec))
                } else if (gsCourse?.isBuyable == true) {
                    if (!TextUtils.isEmpty(CoveredClassCodes)) {
                        findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                        findViewById<TextView>(R.id.btn_buy)
                            .setBackgroundResource(R.drawable.orange_tweenty)
                        findViewById<TextView>(R.id.btn_buy).setTextColor(getCompatColor(R.color.white))
                        findViewById<TextView>(R.id.btn_buy).text = "更换班级"
                    } else {
                        // An empty reserveStatus matches no branch, so the button keeps whatever
                        // label and style it already had.
                        if (!TextUtils.isEmpty(gsCourse?.reserveStatus)) {
                            // 预约状态为 0~3 时显示预约按钮
                            if (listOf("0","1","2","3").contains(gsCourse?.reserveStatus)) {
                                findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                                if (isNeedZhenduan) {
                                    findViewById<TextView>(R.id.btn_buy).text = "诊断后预约"
                                    findViewById<TextView>(R.id.btn_buy).setBackgroundResource(R.drawable.orange_tweenty)
                                    findViewById<TextView>(R.id.btn_buy).setTextColor(getCompatColor(R.color.white))
                                } else {
                                    findViewById<TextView>(R.id.btn_buy).text = "预约"
                                    findViewById<TextView>(R.id.btn_buy).setBackgroundResource(R.drawable.yellow_tweenty)
                                    findViewById<TextView>(R.id.btn_buy).setTextColor(getCompatColor(R.color.gs_text_color_gray))
                                }
                            } else {
                                if (isNeedZhenduan) {
                                    findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                                    findViewById<TextView>(R.id.btn_buy).text = "诊断后报名"
                                    findViewById<TextView>(R.id.btn_buy)
                                        .setBackgroundResource(R.drawable.orange_tweenty)
                                } else {
                                    findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                                    findViewById<TextView>(R.id.btn_buy).text = "添加选课单"
                                    findViewById<TextView>(R.id.btn_buy)
                                        .setBackgroundResource(R.drawable.orange_dark_tweenty)
                                }
                                findViewById<TextView>(R.id.btn_buy).setTextColor(getCompatColor(R.color.white))
                            }
                        }
                    }
                } else {
                    findViewById<TextView>(R.id.btn_right).visibility = View.GONE
                    findViewById<TextView>(R.id.btn_buy).text = "已添加选课单"
                    findViewById<TextView>(R.id.btn_buy).setBackgroundResource(R.drawable.gray_tweenty)
                    findViewById<TextView>(R.id.btn_buy)
                        .setTextColor(getCompatColor(R.color.text_color_sec))
                }
            }
        }

    }

    private fun setBtnAction() {
        // Captured once so every start-time comparison below uses the same instant.
        val nowDate = Date(System.currentTimeMillis())
        if (pageType == "b") {
            if (isCanTrans)
                jumpTranClassChoose()
            else
                InMainUtil.showInMainLong("该班级非线上报名，请到校区申请转班")
        } else if (pageType == "3") {
            // Transfer-in mode confirms directly with the stored card and class codes and never
            // checks canBuy or sign-up times.
            requestConfirmTrans(cardCode, classCode)
        } else if (canBuy) {
            if (isNeedZhenduan) {
                // An empty reserveStatus makes the tap do nothing in both the isNeedZhenduan and
                // the plain branch.
                if (!TextUtils.isEmpty(gsCourse?.reserveStatus)) {
                    // 预约状态为 0~3 时按预约时间判断
                    if (listOf(
                            "0",
                            "1",
                            "2",
                            "3"
                        ).contains(gsCourse?.reserveStatus)
                    ) {
                        // Uses <=, so a tap at exactly the opening instant is still treated as not
                        // open; a null reservingOn counts as open and goes straight to
                        // getTestData(false).
                        if (gsCourse?.reservingOn != null && nowDate.time <= gsCourse!!.reservingOn!!.time) {
                            setBtnCallBack("该班级将在${formatDate(gsCourse?.reservingOn)}开始预约报名")
                        } else {
                            getTestData(false)
                        }
                    } else {
                        // Same check against beginSignUpOn for non-reservation statuses; the ?: 0L
                        // is never reached because null was already excluded.
                        if (gsCourse?.beginSignUpOn != null && nowDate.time <= (gsCourse?.beginSignUpOn?.time ?: 0L)) {
                            setBtnCallBack("该班级将在${formatDate(gsCourse?.beginSignUpOn)}开始报名")
                        } else {
                            getTestData(false)
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(gsCourse?.reserveStatus)) {
                    if (listOf(
                            "0",
                            "1",
                            "2",
                            "3"
                        ).contains(gsCourse?.reserveStatus)
                    ) {
                        judgeRegistrationTime(nowDate, gsCourse?.reservingOn)
                    } else {
                        judgeRegistrationTime(nowDate, gsCourse?.beginSignUpOn)
                    }
                }

            }

        } else {
            setBtnCallBack(toastContent)
        }
    }

    /**
     * A null time is treated as already open. Once open, buy-all courses with wayOfTeaching "4"
     * sign up with isBuyAll "1" and no popup, other buy-all courses go through the discount popup,
     * and the rest sign up directly.
     */
    private fun judgeRegistrationTime(nowDate: Date, time: Date?) {
        gsCourse?.let {
            if (time != null && nowDate.time <= time.time) {
                // This always uses the sign-up wording, even when the caller passed reservingOn.
                setBtnCallBack("该班级将在${formatDate(time)}开始报名")
            } else {
                if (it.isEnableBuyAll) {
                    if (!TextUtils.isEmpty(it.wayOfTeaching) && it.wayOfTeaching=="4") {
                        isBuyAll = "1"
                        signUpClass()
                    } else {
                        showDiscountPop()
                    }
                } else {
                    KbCoveredClassCodes = ""
                    signUpClass()
                }
            }
        }
    }


    private fun showDiscountPop() {
        gsCourse?.let {
            popOnlineClassWindow = createOnlineClassWindow()
            // Inside the listener, it is the value the popup returns, not the course, and it
            // becomes isBuyAll before sign-up.
            popOnlineClassWindow?.setPopListener {
                isBuyAll = it
                signUpClass()
            }

            // Anchored to btn_buy, so the popup appears relative to the buy button.
            popOnlineClassWindow?.showAsUp(findViewById<TextView>(R.id.btn_buy))
        }
    }

    private fun createOnlineClassWindow(): PopOnlineClassWindow {
        val course = gsCourse!!
        // Passes the remaining price and lesson count both without and with finished lessons, so
        // the popup can offer both options.
        return PopOnlineClassWindow(
            this,
            handler,
            course.remainingPrice,
            course.remainingLessonNum,
            course.remainingWithFinishedPrice,
            course.remainingLessonWithFinishedNum
        )
    }

    private fun jumpTranClassChoose() {
        // Sent with card code and refer "2" but no request code, so no result comes back to this
        // activity.
        ARouter.getInstance().build("/main/transClassChooseList")
            .withString(Constants.EXTR_CARD_ID, cardCode)
            .withString("refer", "2")
            .navigation()
    }

    private fun formatDate(date: Date?): String {
        if (date == null) return ""
        // A new formatter is built on each call with the default locale and time zone; the output
        // is zero-padded year, month and day followed by 24-hour HH:mm.
        val format = SimpleDateFormat("yyyy年MM月dd日HH:mm").format(date)
        return format
    }

    private fun setBtnCallBack(toastContent: String) {
        // Matching is by substring in a fixed order and the first match wins, so a message
        // containing two of these phrases takes the earlier branch.
        if (toastContent.contains("您已将该班添加至选课单，无需重复添加，可前往选课单缴费")) {
            alreadyCar(toastContent)
        } else if (toastContent.contains("您已报名且成功缴费同班型班级，可直接操作转班")) {
            transDialog(toastContent)
        } else if (toastContent.contains("您已报名同类型班级，如需更换班级请前往选课单进行更换")) {
            goReplaceDialog(toastContent)
        } else if (toastContent.contains("当前班级已满暂无法报名，可关注班级接收名额释放通知")) {
            if (!ExistInWishlist) {
                attentionDialog(toastContent)
            } else disableBuyDeal(toastContent)
        } else {
            disableBuyDeal(toastContent)
        }
    }

    /**
     * Returns without any feedback on null; a message containing 未完善 opens the profile completion
     * page instead of being toasted.
     */
    private fun disableBuyDeal(toastText: String?) {
        if (toastText == null) {
            return
        }
        if (toastText.contains("未完善")) {
            ARouter.getInstance().build("/user/perfectInfo").navigation()
        } else {
            ToastUtil.showLong(this, toastText)
        }
    }

    /**
     * Whether the class introduction text is expanded (expand_more_tv).
     */
    private var classIsExpand = false

    //重新诊断
    private fun diagnosis() {
        if (isLogin("1") && isComplete()) getTestData(true)
    }

    //打开选课单
    private fun controlNewClassCart() {
        if (isLogin("1")) jumpCourseSheetPage()
    }

    private fun isLoggedIn(): Boolean = !TextUtils.isEmpty(Variables.gsStudentInfo?.code)

    /**
     * 分享卡片：网页和小程序一起交给分享面板
     */
    private fun openShareCard(web: UMWeb?, umMin: UMMin?, shareBP: HashMap<String, String>?) {
        val shareModule = ShareModule(this@CourseDetailActivity, handler)
        web?.let { shareModule.setWeb(it) }
        umMin?.let { shareModule.setWXMin(it) }
        shareBP?.let { shareModule.setShareBP("班级介绍页", it) }
        shareModule.showShareDialog()
    }
}
