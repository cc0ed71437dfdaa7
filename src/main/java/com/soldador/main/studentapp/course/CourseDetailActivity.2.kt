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
package com.soldador.main.studentapp.course

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.fastjson.JSON
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSStudentInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.widget.StrokeTextView
import com.soldador.base.utils.BitmapUtils
import com.soldador.main.R
import com.soldador.main.util.Utils
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb

class CourseDetailActivity : BaseActivity() {
    /**
     * Current follow state; the follow button asks controlFollow for the opposite value.
     */
    private var ExistInWishlist = false
    var gsCourse: GSCourse? = null
    /**
     * When true, the buy click adds the refer and act_id fields to pp1, and signing up also calls
     * doClickSignUpApi.
     */
    private var isAmc = false
    /**
     * Set to true by fillingView when the course has no qualification; both sign-up handlers clear
     * it.
     */
    private var isNeedZhenduan = false
    private var popServiceClassWindow: PopServiceClassWindow? = null
    /**
     * Built only when the course's share info has both icon and url; otherwise it keeps whatever
     * value it had.
     */
    private var umMin: UMMin? = null
    /**
     * Always rebuilt by initShareData, with either the course's share url or a fixed default link.
     */
    private var web: UMWeb? = null
    /**
     * Sent as "code" to the class detail endpoint; fillingView later replaces it with the code the
     * server returned.
     */
    private var classCode: String? = ""
    private var cardCode: String? = ""
    /**
     * The values "a", "b" and "c" select the roster endpoint in initDatas and hide the fourth tab
     * in fillingView.
     */
    private var pageType: String? = null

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
        // null course leaves it null.
        classCode = gsCourse?.getCode()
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
        val am: ActivityManager? = getContext()!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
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
                val params: HashMap<String, String?> = HashMap<String, String?>()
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
                if (gsCourse!!.shareInfo == null || gsCourse!!.shareInfo!!.icon == null || gsCourse!!.shareInfo!!.url == null) {
                    WebUtils.shareWeb(getContext(), web, true, null)
                } else {
                    openShareCard(web, umMin, null)
                }
            }
        })

        findViewById<ImageView>(R.id.iv_title_right_new).setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                map.put("label", "click_share")
                Utils.sendBP("班级介绍页", map)
                if (gsCourse!!.shareInfo == null || gsCourse!!.shareInfo!!.icon == null || gsCourse!!.shareInfo!!.url == null) {
                    WebUtils.shareWeb(getContext(), web, true, null)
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
}
