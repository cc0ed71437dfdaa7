/*
 * Runs the student "mine" screen: a title bar that fades in as the page scrolls, and a module list
 * with three sections (orders, wallet, service center). On each page load it asks
 * UserCenterPresenter for the banner, the diamond count, the badge counts and the VIP state,
 * observes each LiveData, writes the results into the module entries and notifies the adapter for
 * that section. Section indexes 0, 1, 2 and the item indexes inside them come from the order in
 * initDefaultModule and from MineModelHelper, so every badge or param update addresses items by
 * position. Taps pass a repeat-click check and a login check before routing through ARouter.
 * EventBus registration starts when the layout id is fetched and ends in onDestroyView, and
 * several results are also written to global Variables, Constants and the user preferences.
 */
package com.soldador.main.studentapp.mine

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.soldador.base.entity.AccountInfo
import com.soldador.base.entity.GSCoupon
import com.soldador.base.entity.GSEvaluationInfo
import com.soldador.base.entity.GSHomeADV
import com.soldador.base.entity.GSUpgradeState
import com.soldador.base.entity.GSVIPInfo
import com.soldador.base.entity.GoldCoinInfo
import com.soldador.base.entity.HomeRecommendInfo
import com.soldador.base.entity.MessageEvent
import com.soldador.base.entity.MineCountInfo
import com.soldador.base.entity.MineModuleActionInfo
import com.soldador.base.entity.MineModuleInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.ui.widget.MyPointView
import com.soldador.base.ui.widget.ResizableImageView
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.ClickUtils
import com.soldador.base.utils.EmptyViewUtils
import com.soldador.base.utils.NetworkTools
import com.soldador.base.web.core.NativeManager
import com.soldador.main.R
import com.soldador.main.base.NewBaseFragment
import com.soldador.main.studentapp.adapter.MineModuleAdapter
import com.soldador.main.util.Utils
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserCenterFragment : NewBaseFragment(), View.OnClickListener {

    /**
     * Screen height in pixels, cached by setSecTitle; 0 means not measured yet. The scroll
     * listener subtracts the title bar height from it to get the fade distance.
     */
    private var deviceHeight = 0

    /**
     * Kept in a field so the button listener inside the dialog view can dismiss the same dialog
     * instance.
     */
    private var gradeAlertDialog: AlertDialog? = null

    /**
     * Badge attached to resubmit_tv by displayRenewal. Lazy, so it is built only on first use,
     * after the fragment is attached to an activity.
     */
    private val resubmitPoint: MyPointView by lazy {
        MyPointView(activity)
    }
    /**
     * Badge for the message icon, styled and bound in onEvent.
     */
    private val msgBadge: MyPointView by lazy {
        MyPointView(activity)
    }

    /**
     * Module sections in fixed positions: 0 orders, 1 wallet, 2 service center. The adapter holds
     * this same list, so after any in-place change the matching adapter position must be notified.
     */
    private val moduleList: ArrayList<MineModuleInfo> = arrayListOf()
    /**
     * The adapter sends every item tap to onActionItemClick, which routes using the item's
     * routePath and param.
     */
    private val moduleAdapter: MineModuleAdapter by lazy {
        MineModuleAdapter(moduleList) {
            onActionItemClick(it)
        }
    }

    private val presenter by lazy {
        UserCenterPresenter()
    }

    /**
     * One white drawable serves as the title background; scrolling changes only its alpha, so the
     * background is never replaced.
     */
    private val titleBgColor: Drawable by lazy {
        ColorDrawable(Color.WHITE)
    }

    /**
     * Last count response. displayCertification reads its upgradeState, so displayPointCount
     * assigns it before any section is redrawn.
     */
    var appendData: MineCountInfo? = null

    /**
     * Preference key for the flag that marks a grade-upgrade dialog as still pending.
     */
    private val showUpGradeDialog: String = "showUpGradeDialog"


    /**
     * Registering here means registration happens whenever the base class requests the layout; the
     * matching unregister is in onDestroyView.
     */
    override fun getLayoutId(): Int {
        EventBus.getDefault().register(this)
        return R.layout.fragment_mine_center_new
    }


    /**
     * Order matters: setSecTitle needs rl_title and main_scv inflated, and initModuleList fills
     * moduleList before the adapter is attached.
     */
    override fun initView() {
        initTitle()
        bindViewClicked()
        setSecTitle()
        initModuleList()
    }

    private fun initTitle() {
        view!!.findViewById<TextView>(R.id.tv_title_text).text = "我的"
        view!!.findViewById<ImageView>(R.id.iv_title_left).visibility = View.INVISIBLE
        // The right icon opens settings and the second right icon opens messages; the left icon is
        // kept invisible.
        view!!.findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.iv_title_right).setImageResource(R.drawable.mine_setting_new)
        view!!.findViewById<ImageView>(R.id.iv_title_right_sec).visibility = View.VISIBLE
        view!!.findViewById<ImageView>(R.id.iv_title_right_sec).setImageResource(R.drawable.new_mine_xx)
    }

    private fun bindViewClicked() {
        view!!.findViewById<TextView>(R.id.quit_tv).setOnClickListener(this)
        view!!.findViewById<ResizableImageView>(R.id.banner_iv).setOnClickListener {
            deployAdvertise()
        }
        view!!.findViewById<ImageView>(R.id.iv_title_left).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_title_right_sec).setOnClickListener(this)
        // The settings icon routes directly instead of going through onClick, so it skips the
        // repeat-click and login checks.
        view!!.findViewById<ImageView>(R.id.iv_title_right).setOnClickListener { jump("/user/setting") }
        view!!.findViewById<ConstraintLayout>(R.id.login_linear).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.trans_tv).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.change_tv).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.resubmit_tv).setOnClickListener(this)
        view!!.findViewById<ImageView>(R.id.iv_goldCoins).setOnClickListener(this)
    }

    /**
     * Starts with the background and title text fully transparent, then measures the screen once
     * and installs the scroll listener.
     */
    private fun setSecTitle() {
        view!!.findViewById<RelativeLayout>(R.id.rl_title).background = titleBgColor
        titleBgColor.alpha = 0
        view!!.findViewById<TextView>(R.id.tv_title_text).alpha = 0f
        // Measured only on the first call; later calls reuse the cached value.
        if (deviceHeight == 0) {
            val wm = activity?.windowManager
            val display = wm?.defaultDisplay
            val dm = DisplayMetrics()
            display?.getMetrics(dm)
            deviceHeight = dm.heightPixels
        }
        displayTitleBar()
    }


    private fun displayTitleBar() {
        view!!.findViewById<NestedScrollView>(R.id.main_scv).setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            val headerHeight = deviceHeight - view!!.findViewById<RelativeLayout>(R.id.rl_title).height
            var ratio = this.computeRatio(scrollY, headerHeight)
            // Maps the 0..1 ratio to a 0..255 alpha, e.g. 0.5 gives 127.
            titleBgColor.alpha = (255 * ratio).toInt()
            //标题文字随滚动渐显
            view!!.findViewById<TextView>(R.id.tv_title_text).alpha = ratio
        }
    }

    /**
     * Scales scrollY by 2.5, clamps it to 0..headerHeight, divides by headerHeight and multiplies
     * by 5. Example with headerHeight 1800 and scrollY 100: 250 / 1800 * 5 ≈ 0.69. Full opacity is
     * reached once scrollY * 2.5 ≥ 360, i.e. at scrollY 144.
     */
    private fun computeRatio(scrollY: Int, headerHeight: Int): Float {
        var ratio = min(
            max(scrollY.toDouble() * 2.5, 0.0),
            headerHeight.toDouble()
        )
            .toFloat() / headerHeight * 5
        // The factor of 5 can push the value up to 5, so it is clamped back into 0..1 for use as
        // an alpha.
        if (ratio > 1) {
            ratio = 1f
        } else if (ratio < 0) {
            ratio = 0f
        }
        return ratio
    }

    private fun initModuleList() {
        initDefaultModule()
        // With no item animator, notifyItemChanged on a section redraws it without a change
        // animation.
        view!!.findViewById<RecyclerView>(R.id.rv_moduleList).itemAnimator = null
        view!!.findViewById<RecyclerView>(R.id.rv_moduleList).adapter = moduleAdapter
    }

    /**
     * Starts from an empty list, so a recreated view gets the three sections once. This insertion
     * order fixes the section positions that every later moduleList[index] access depends on.
     */
    private fun initDefaultModule() {
        moduleList.clear()
        moduleList.add(MineModelHelper.createOrderModule())
        moduleList.add(MineModelHelper.createWalletModule())
        moduleList.add(MineModelHelper.createServiceCenterModule())
    }

    private fun onActionItemClick(entity: MineModuleActionInfo) {
        // Repeat taps are filtered per entity hash code, so two different items can be tapped in
        // quick succession.
        if (!ClickUtils.isNotRepeatClick(entity.hashCode())) {
            return
        }
        if (!isLogin("5")) {
            return
        }
        if (TextUtils.isEmpty(entity.routePath)) {
            return
        }
        // A BI click is sent only for items with a positive event id, and only after the login and
        // route checks pass.
        if (entity.eventId > 0) {
            sendClickBp(entity.eventId)
        }
        val param = entity.param
        val postcard = ARouter.getInstance().build(entity.routePath)
        // Items without params navigate with a bare postcard; otherwise the params are copied onto
        // it first.
        if (param == null) {
            postcard.navigation()
        } else {
            transformParam(param, postcard)
            postcard.navigation()
        }
    }

    /**
     * Copies a param map onto the postcard. Only String, Int and Boolean values are added; values
     * of any other type are skipped without notice.
     */
    private fun transformParam(
        param: HashMap<String, Any>,
        postCard: Postcard
    ) {
        param.entries.forEach {
            val value = it.value
            when (value) {
                is String -> {
                    postCard.withString(it.key, value)
                }
                is Int -> {
                    postCard.withInt(it.key, value)
                }
                is Boolean -> {
                    postCard.withBoolean(it.key, value)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Order: page BI, the empty state, the top layout (which also starts the count request), then
     * the banner and diamond requests.
     */
    override fun loadPageData() {
        BIServiceImpl.getInstance().collectPage("mine", 80)
        displayEmptyStatus()
        displayTopLayout()
        requestAdvertise()
        requestDiamond()
    }

    private fun displayEmptyStatus() {
        // The no-data view is set up only when the stored homeSubjects string is empty. Its button
        // hides the view only if the network is connected at that moment.
        if (TextUtils.isEmpty(getUserInfo().getString("homeSubjects", ""))) {
            EmptyViewUtils.dealNoDataNetBtn(
                this.context,
                view?.findViewById<View>(R.id.con_no_data),
                1,
                "网络未连接，请检查网络设置",
                null
            ) {
                if (NetworkTools.isConnected(this.context)) {
                    view!!.findViewById<ConstraintLayout>(R.id.con_no_data).visibility = View.GONE
                }
            }
        }
    }

    private fun displayTopLayout() {
        // The avatar, name, grade and the count request all depend on a non-empty student code;
        // without one none of them runs.
        if (!TextUtils.isEmpty(Variables.gsStudentInfo?.code)) {
            Utils.setAvatar(
                this.context,
                Variables.gsStudentInfo?.icon,
                view?.findViewById<ImageView>(R.id.headIcon),
                Variables.gsStudentInfo?.gender
            )
            if (TextUtils.isEmpty(Variables.gsStudentInfo?.name)) {
                view!!.findViewById<TextView>(R.id.tv_title_text).text = "未登录"
            }
            // A null name shows "点击登录". An empty, non-null name shows empty text here while the
            // title reads "未登录".
            view!!.findViewById<TextView>(R.id.user_name_tv).text =
                if (Variables.gsStudentInfo?.name != null) Variables.gsStudentInfo?.name else "点击登录"
            view!!.findViewById<TextView>(R.id.user_info_tv).text =
                if (Variables.gsStudentInfo?.gradeName != null) Variables.gsStudentInfo?.gradeName else "年级待完善"
            // Reset before the counts arrive; displayRenewal, displayServiceCenterModule and
            // onEvent may set it again.
            Constants.is_has_point = false

            requestMineCount()
        }
    }

    private fun requestAdvertise() {
        presenter.getAdvertise()
        presenter.advertise.removeObservers(this)
        presenter.advertise.observe(this, {
            GSLog.d(getTAG(), "requestAdvertise()--->$it")
            displayAdvertise(it)
        })
    }

    private fun displayAdvertise(entity: HomeRecommendInfo?) {
        // Stored globally because the banner tap, page exposure and image loading all read
        // Constants.mine_banner[0] later.
        Constants.mine_banner = entity?.myPageBanner ?: ArrayList()
        if (checkAdvertiseIsEmpty(entity?.myPageBanner)) {
            view!!.findViewById<ResizableImageView>(R.id.banner_iv).visibility = View.GONE
        } else {
            view!!.findViewById<ResizableImageView>(R.id.banner_iv).visibility = View.VISIBLE
            loadAdvertisePic()
        }
    }

    /**
     * Diamond count as text, "0" until the presenter responds; it is embedded in the wallet URL.
     */
    private var diamonds: String = "0"

    private fun requestDiamond() {
        // Skipped for users without a userId, so the wallet entry then keeps whatever param it was
        // created with.
        if (TextUtils.isEmpty(Variables.gsStudentInfo?.userId)) {
            return
        }
        GSLog.d(getTAG(), "requestDiamond()---start-->")
        presenter.getDiamond()
        presenter.diamond.removeObservers(this)
        presenter.diamond.observe(this, {
            GSLog.d(getTAG(), "requestDiamond()--->$it")
            diamonds = it
            val param = HashMap<String, Any>()
            param["url"] =
                Constants.BASE_H5URL + "myDiamond.html?diamonds=" + diamonds + "&GsId=" + Constants.GS_ID
            param["type"] = "0"
            param["isDarkMode"] = false
            param["statusBarColor"] = "#2DCB73"
            // The wallet's web entry (this wallet has none; its item 0 is the balance) receives the
            // URL param; isDarkMode is a Boolean and type and statusBarColor are Strings, so
            // transformParam forwards all of them.
            val info = moduleList[1].listItem?.firstOrNull { it.routePath == "/base/GSWeb" }
            info?.param = param
            moduleAdapter.notifyItemChanged(1)
        })
    }

    private fun requestMineCount() {
        presenter.getMineCountInfo()
        presenter.mineCountInfo.removeObservers(this)
        presenter.mineCountInfo.observe(this, { info ->
            displayPointCount(info)
        })
    }

    /**
     * Fills the sections in a fixed order and posts a "mine" event afterwards, including when the
     * entity is null.
     */
    private fun displayPointCount(entity: MineCountInfo?) {
        GSLog.d(getTAG(), "displayStatusInfo()--->$entity")
        appendData = entity
        if (entity != null) {
            // The global flag is set as 1 or 0 on every non-null response, so it always reflects
            // the latest response.
            if (entity.isNeedToCompleteRefundAccount) {
                Constants.NeedToCompleteRefundAccount = 1;
            } else {
                Constants.NeedToCompleteRefundAccount = 0;
            }
            displayRenewal(entity.promoteState.count)
            displayOderModule(
                entity.cartItemCount,
                entity.payingOrderState.count,
                entity.isRefundStateChanged
            )
            displayMinePurseModule(
                entity.account,
                entity.coin,
                entity.coupon
            )
            displayServiceCenterModule(entity.evaluation, entity.verifyState)
            // Runs after displayServiceCenterModule, so any VIP request started by certification
            // comes before the grade dialog is handled.
            displayUpgradeDialog(entity.upgradeState)
        }
        EventBus.getDefault().post(MessageEvent("mine"))
    }

    private fun displayRenewal(count: String?) {
        // A null count is stored as -1, which is not 0, so the badge is bound and is_has_point is
        // set. A non-numeric count makes parseInt throw NumberFormatException.
        Variables.serNum = if (count == null) -1 else Integer.parseInt(count)
        setBadgeAttributes(12f, resubmitPoint, Variables.serNum, 20f)
        if (Variables.serNum == 0) {
            resubmitPoint.hide(false)
        } else {
            resubmitPoint.bindTarget(view?.findViewById<View>(R.id.resubmit_tv))
            Constants.is_has_point = true
        }
    }

    /**
     * Order section: item 0 gets the cart count, item 1 the unpaid count, item 3 the refund flag.
     * Null counts become -1, which fails the > 0 test, so no point is shown.
     */
    private fun displayOderModule(
        cartItemCount: String?,
        unPayItemCount: String?,
        isRefundClass: Boolean
    ) {
        val parseInt = Integer.parseInt(cartItemCount ?: "-1")
        moduleList[0].listItem?.get(0)?.isShowPoint = parseInt > 0
        moduleList[0].listItem?.get(0)?.pointCount = parseInt
        val parseInt1 = Integer.parseInt(unPayItemCount ?: "-1")
        moduleList[0].listItem?.get(1)?.isShowPoint = parseInt1 > 0
        moduleList[0].listItem?.get(1)?.pointCount = parseInt1
        moduleList[0].listItem?.get(3)?.isShowPoint = isRefundClass
        moduleAdapter.notifyItemChanged(0)
    }

    /**
     * Updates the wallet section. The balance entry at index 1 stays only when showBalancePoint is
     * true. Otherwise, if the section has more than three items, index 1 is removed, the later
     * entries shift down by one, and every following index depends on whether that entry is
     * still there.
     */
    private fun displayMinePurseModule(
        account: AccountInfo?, coin: GoldCoinInfo?,
        coupon: GSCoupon?
    ) {
        // A null balance counts as "0". The text is parsed as a float and rounded, e.g. "0.4"
        // gives 0 (no point) and "0.6" gives 1. Non-numeric text throws NumberFormatException.
        val stringBuffer = StringBuffer(account?.balance ?: "0")
        val roundToInt = stringBuffer.toString().toFloat().roundToInt()
        val showBalancePoint = roundToInt > 0 && account != null && account.isHaveNew
        GSLog.d(getTAG(), "displayMinePurseModule()--showBalancePoint->$showBalancePoint")
        GSLog.d(getTAG(), "displayMinePurseModule() ---Module size:" + moduleList[1].listItem?.size)
        // The balance entry (the wallet's first) opens the balance page with the balance as the
        // String "data", which transformParam forwards, whether or not it shows a point.
        account?.balance?.let { moduleList[1].listItem?.get(0)?.param = hashMapOf<String, Any>("data" to it) }
        if (showBalancePoint) {
            moduleList[1].listItem?.get(1)?.isShowPoint = true
        } else {
            if ((moduleList[1].listItem?.size ?: 0) > 3) {
                moduleList[1].listItem?.removeAt(1)
            }
        }
        moduleAdapter.notifyItemChanged(1)
        GSLog.d(
            getTAG(),
            "displayMinePurseModule() - remove--Module size:" + moduleList[1].listItem?.size
        )
        // Whether the section still has an entry before the coin; a three-entry wallet has none
        // even with a balance point.
        val balanceKept = (moduleList[1].listItem?.size ?: 0) > 3
        // The coin point needs a non-null coin, the isHaveNew flag and at least one gift bag. The
        // whole coin object is serialized to JSON and stored as the "data" string.
        val showCoinPoint = coin != null && coin.isHaveNew && coin.giftBagNum > 0
        GSLog.d(getTAG(), "displayMinePurseModule()-showCoinPoint-->$showCoinPoint")
        // The coin entry is at index 2 when the balance entry is kept and at index 1 after the
        // removal.
        if (balanceKept) {
            moduleList[1].listItem?.get(2)?.isShowPoint = showCoinPoint
            val param = HashMap<String, Any>()
            param["data"] = JSON.toJSONString(coin)
            moduleList[1].listItem?.get(2)?.param = param
        } else {
            moduleList[1].listItem?.get(1)?.isShowPoint = showCoinPoint
            val param = HashMap<String, Any>()
            param["data"] = JSON.toJSONString(coin)
            moduleList[1].listItem?.get(1)?.param = param
        }

        val showCouponPoint = coupon != null && coupon.isHaveNew
        GSLog.d(getTAG(), "displayMinePurseModule()-showCouponPoint-->$showCouponPoint")
        // The coupon entry moves the same way: index 3 with the balance entry present, e.g.
        // balance "5" with isHaveNew; index 2 after the removal.
        moduleList[1].listItem?.get(if (balanceKept) 3 else 2)?.isShowPoint = showCouponPoint
        moduleAdapter.notifyItemChanged(1)
    }

    private fun displayServiceCenterModule(
        evaluation: GSEvaluationInfo?,
        verifyState: String?
    ) {
        // Service center item 2 shows a point for new evaluations.
        val showPoint = evaluation != null && evaluation.isHaveNew;
        moduleList[2].listItem?.get(2)?.isShowPoint = showPoint
        if (verifyState != null) {
            refreshUserVerifyState(verifyState)
            // This assignment replaces any true value set earlier in the same response by
            // displayRenewal; states 1, 2, 4 and 6 set it, all others clear it.
            Constants.is_has_point = verifyState == "1" || verifyState == "2" ||
                    verifyState == "4" || verifyState == "6"
            displayCertification()
        }
        moduleAdapter.notifyItemChanged(2)
    }

    /**
     * Writes the new verify state into the global student info, re-serializes it to JSON and
     * stores it under "data" in user preferences. apply() writes asynchronously.
     */
    private fun refreshUserVerifyState(verifyState: String?) {
        val info = Variables.gsStudentInfo;
        info?.verifyState = verifyState
        Variables.gsStudentInfo = info
        Variables.userInfo = JSON.toJSONString(info)
        getUserInfo().edit().putString("data", Variables.userInfo).apply()
    }

    /**
     * Sets the route and param of service center item 4 from the verify state: "2" leads to the
     * student card when a card number exists, otherwise to info change; "3" clears the route, so
     * taps stop at the empty-route check; "5" and "6" lead to manual review; any other state leads
     * to info change.
     */
    private fun refreshActionItem(verifyState: String) {
        when (verifyState) {
            "2" -> {
                val info = Variables.gsStudentInfo;
                if (!TextUtils.isEmpty(info?.schoolCardNo)) {
                    val param = HashMap<String, Any>()
                    param["stuID"] = Variables.gsStudentInfo?.schoolCardNo!!
                    moduleList[2].listItem?.get(4)?.param = param
                    moduleList[2].listItem?.get(4)?.routePath = "/main/studentCard"
                } else {
                    moduleList[2].listItem?.get(4)?.routePath = "/main/changeInfo"
                }
            }
            "3" -> {
                moduleList[2].listItem?.get(4)?.routePath = null
            }
            "5", "6" -> {
                val param = HashMap<String, Any>()
                param[Constants.EXTR_REVIEW] = "1"
                moduleList[2].listItem?.get(4)?.param = param
                moduleList[2].listItem?.get(4)?.routePath = "/main/manualReview"
            }
            else -> {
                moduleList[2].listItem?.get(4)?.routePath = "/main/changeInfo"
            }
        }
    }

    /**
     * Only state "3" has an effect: it requests VIP status when the last count response has an
     * upgrade state that is not yet upgraded.
     */
    private fun displayCertification() {
        GSLog.d(getTAG(), "displayCertification()--->" + Variables.gsStudentInfo?.verifyState)
        if (Variables.gsStudentInfo?.verifyState == null) return;
        when (Variables.gsStudentInfo?.verifyState) {
            "1", "2", "4", "6" -> {

            }
            "3" -> {
                GSLog.d(getTAG(), "displayCertification()--->" + appendData?.upgradeState)
                val upgradeState = appendData?.upgradeState
                if(upgradeState != null && !upgradeState.isHasBeenUpgraded){
                    requestVipStatus()
                }
            }
            else -> {
            }
        }
    }

    private fun requestVipStatus() {
        presenter.getVipStatus()
        presenter.vipStatus.removeObservers(this)
        presenter.vipStatus.observe(this, {
            displayVIPStatus(it)
        })
    }

    /**
     * Updates the VIP tag, then saves memberLevel into the global student info and the stored
     * JSON, the same way refreshUserVerifyState does.
     */
    private fun displayVIPStatus(entity: GSVIPInfo?) {
        GSLog.d(getTAG(), "displayVIPStatus()--->$entity")
        if (entity != null) {
            setVipLevelTag(entity.getLevel())
            val info = Variables.gsStudentInfo;
            info?.memberLevel = entity.getLevel()
            Variables.gsStudentInfo = info
            Variables.userInfo = JSON.toJSONString(info)
            getUserInfo().edit().putString("data", Variables.userInfo).apply()
        }
    }

    /**
     * Levels "0" through "6" each select a tag drawable. Any other value is only logged and leaves
     * the current background in place.
     */
    private fun setVipLevelTag(level: String?) {
        GSLog.d(getTAG(), "setVipSta()--->$level")
        if (level != null) {
            val vip_tag_iv = view?.findViewById<ImageView>(R.id.vip_tag_iv)

            when (level) {
                "0" -> vip_tag_iv!!.background = getCompatDrawable(R.drawable.vip_tag_bronze)
                "1" -> vip_tag_iv!!.background = getCompatDrawable(R.drawable.vip_tag_silver)
                "2" -> vip_tag_iv!!.background = getCompatDrawable(R.drawable.vip_tag_gold)
                "3" -> vip_tag_iv!!.background = getCompatDrawable(R.drawable.vip_tag_platinum)
                "4" -> vip_tag_iv!!.background = getCompatDrawable(R.drawable.vip_tag_blackgold)
                "5" -> vip_tag_iv!!.background = getCompatDrawable(R.drawable.vip_tag_diamond)
                "6" -> vip_tag_iv!!.background = getCompatDrawable(R.drawable.vip_tag_supervip)
                else -> {
                    GSLog.d(getTAG(), "setVipLevelTag()--->用户未认证")
                }
            }
        }
    }

    /**
     * Sets the flag when the state is upgraded or a dialog is already pending. With a non-null
     * state, showGradeDialog then clears the flag right away. With a null state the flag stays
     * true, so the next non-null state opens the dialog even if isHasBeenUpgraded is false.
     */
    private fun displayUpgradeDialog(upgradeState: GSUpgradeState?) {
        if ((upgradeState != null && upgradeState.isHasBeenUpgraded)
            || getUserInfo().getBoolean(showUpGradeDialog, false)
        ) {
            getUserInfo().edit().putBoolean(showUpGradeDialog, true).apply()
            upgradeState?.let {
                showGradeDialog(upgradeState)
            }
        }
    }

    /**
     * Precondition: context must be an Activity, because the window manager comes from a cast.
     * Width is applied after show(), e.g. a 1080 px wide screen gives a 918 px wide dialog.
     * Tapping the button dismisses the dialog and requests VIP status.
     */
    private fun showGradeDialog(upgradeState: GSUpgradeState) {
        getUserInfo().edit().putBoolean(showUpGradeDialog, false).apply()
        gradeAlertDialog = AlertDialog.Builder(context, R.style.WinDialog).create()
        val inflater = LayoutInflater.from(context)
        val dialogView: View = inflater.inflate(R.layout.dialog_gradeup, null)
        val gradeText = dialogView.findViewById<TextView>(R.id.tv_grade)
        val knowText: TextView = dialogView.findViewById(R.id.tv_know)
        gradeText.text = ClassNatureUtil.getGrade(upgradeState.grade)
        knowText.setOnClickListener {
            gradeAlertDialog?.dismiss()
            requestVipStatus()
        }
        gradeAlertDialog?.setView(dialogView)
        gradeAlertDialog?.setCancelable(false)
        gradeAlertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent); //背景透明

        gradeAlertDialog?.show()
        val wm = (context as Activity).windowManager
        val display = wm.defaultDisplay //为获取屏幕宽、高
        val p = gradeAlertDialog?.window?.attributes
        val point = Point()
        display.getSize(point)
        p?.width = (point.x * 0.85).toInt() //宽度设置为屏幕宽度的0.85

        gradeAlertDialog?.window?.attributes = p;
    }

    /**
     * Configures the badge through its chained setters. With a null pointView every call is
     * skipped.
     */
    private fun setBadgeAttributes(offsetX: Float, pointView: MyPointView?, num: Int, y: Float) {
        val badge = pointView?.setBadgeGravity(1)?.setBadgeNumber(num)
            ?.setBadgeTextSize(10f, true)
            ?.setBadgePadding(4f, true)
            ?.setBadgeBackground(getCompatDrawable(R.drawable.point_bg))
            ?.setGravityOffset(offsetX, y, true)
        badge?.setShowShadow(false)
    }

    /**
     * Acts only when the first banner exists and has a link. It records the BI globals, then logs
     * the click and navigates.
     */
    private fun deployAdvertise() {
        if ((Constants.mine_banner?.size ?: 0) > 0
            && !TextUtils.isEmpty(Constants.mine_banner[0].linkUrl)
        ) {
            Constants.bp_ac_id = Constants.mine_banner[0]?.id ?: ""
            Constants.bp_ac_place = "个人主页广告位"
            collectAdvertise()
            advertiseJump()
        }
    }

    /**
     * Click event 153 under "adv_mine"; the exposure in collectPage uses 152 with the same place
     * and act_id.
     */
    private fun collectAdvertise() {
        val paramMap = HashMap<String, Any>()
        paramMap["place"] = "个人主页广告位"
        paramMap["act_id"] = Constants.mine_banner[0]?.id ?: ""
        BIServiceImpl.getInstance().collectClick("adv_mine", 153, paramMap)
    }

    /**
     * When the link is to open in the web page, the banner URL is passed, plus the call number if
     * calls are enabled and the share config under key "3" with type "2" if sharing is enabled.
     * The global event names are set after navigation.
     */
    private fun advertiseJump() {
        if (checkIsJumpWeb(Constants.mine_banner[0].linkUrl)) {
            val postcard = ARouter.getInstance()
                .build("/base/GSWeb")
                .withString("url", Constants.mine_banner[0].linkUrl)
            if (Constants.mine_banner[0].enableCall) {
                postcard.withString(
                    Constants.WEB_CALL_NUMBER,
                    Constants.mine_banner[0].calledNumber
                )
            }
            if (Constants.mine_banner[0].isSharable) {
                postcard.withString("type", "2")
                postcard.withSerializable("3", Constants.mine_banner[0].shareCfg as Serializable?)
            }
            postcard.navigation()

            Constants.EVENT_NAME = "腰部banner落地页"
            Constants.TYPE_NAME = "wd_banner"
            Constants.SHARE_TYPE_VALUE = "wd_banner_share"
        }
    }

    private fun checkIsJumpWeb(url: String): Boolean {
        return NativeManager.isJump2Web(url, activity, "腰部banner落地页", "wd_banner")
    }


    /**
     * Repeat taps are filtered per view id, and every branch requires login scope "5" first.
     */
    override fun onClick(v: View) {
        if (!ClickUtils.isNotRepeatClick(v.id)) {
            return
        }
        if (!isLogin("5")) {
            return
        }
        val map = HashMap<String, String?>()
        when (v.id) {
            // The class transfer, class change and renewal routes also require isComplete(); their
            // BI click is sent either way.
            R.id.trans_tv -> {
                sendClickBp(88)
                if (isComplete()) jump("/main/transClassList")
            }
            R.id.change_tv -> {
                sendClickBp(89)
                if (isComplete()) jump("/main/adjustClassList")
            }
            R.id.resubmit_tv -> {
                sendClickBp(90)
                if (isComplete()) jump("/main/renewal")
            }
            R.id.login_linear -> {
                sendClickBp(86)
                jump("/main/personalInfo")
            }
            R.id.iv_goldCoins -> {
                map.clear()
                map["event"] = "click_gold"
                Utils.sendBP("我的页面", map)
                jump("/user/goldList")
            }
            R.id.iv_title_right_sec -> {
                jump("/main/messageList")
            }
            R.id.vip_tag_iv -> {
                // Opens the member level page in the web container with type "0", passing the
                // student code and verify state as query parameters.
                jumpWeb("0", "memberLevel.html?studentCode=${Variables.gsStudentInfo?.code}&verifyState=${Variables.gsStudentInfo?.verifyState}" )
            }
            else -> {
            }
        }
    }

    private fun jump(path: String) {
        val postcard = buildPostcard(path)
        postcard.navigation()
    }

    /**
     * The path is appended to Constants.H5FileHttpString to form the URL.
     */
    private fun jumpWeb(type: String, path: String) {
        buildPostcard("/base/GSWeb")
            .withString("type", type)
            .withString("url", Constants.H5FileHttpString + path)
            .navigation()
    }

    private fun buildPostcard(path: String): Postcard {
        val postcard = ARouter.getInstance()
            .build(path)
        return postcard
    }

    /**
     * With the default thread mode, EventBus calls this on the posting thread. Only "mine_num"
     * messages are handled.
     */
    @Subscribe()
    fun onEvent(messageEvent: MessageEvent) {
        GSLog.d(getTAG(), "messageEvent()--->$messageEvent")
        if ("mine_num" == messageEvent.message) {
            msgBadge.setBadgeGravity(1)
                ?.setBadgeTextSize(10f, true)
                ?.setBadgePadding(4f, true)
                ?.setBadgeBackground(getCompatDrawable(R.drawable.point_bg))
                ?.setGravityOffset(10f, 5f, true)
                ?.setShowShadow(false)
            // A message total of zero hides the badge. A nonzero total is shown only for users
            // with a student code; otherwise it is hidden.
            if (Variables.sysMsg + Variables.serMsg + Variables.classMsg == 0) {
                msgBadge.hide(false)
            } else if (Variables.gsStudentInfo?.code != null) {
                msgBadge.setBadgeNumber(Variables.sysMsg + Variables.serMsg + Variables.classMsg)
                if (view?.findViewById<View>(R.id.iv_title_right_sec) != null) {
                    msgBadge.bindTarget(view?.findViewById<View>(R.id.iv_title_right_sec))
                }
                Constants.is_has_point = true
            } else {
                msgBadge.hide(false)
            }

            // More than three wallet items means the balance entry was kept, so index 3 is the
            // fourth wallet entry; its point is set when serMsg is positive and a student code
            // exists.
            if((moduleList[1].listItem?.size ?: 0) > 3) {
                if (Variables.serMsg > 0
                    && !TextUtils.isEmpty(Variables.gsStudentInfo?.code)
                ) {
                    moduleList[1].listItem?.get(3)?.isShowPoint = true
                    moduleAdapter.notifyItemChanged(1)
                }
            }
        }
    }

    /**
     * True when the list is null or empty, or its first entry has no picture URL; only the first
     * entry is checked.
     */
    private fun checkAdvertiseIsEmpty(data: List<GSHomeADV?>?): Boolean {
        return if (data == null || data.isEmpty() || TextUtils.isEmpty(data[0]?.picUrl)) {
            true
        } else false
    }

    /**
     * Records a banner exposure, then loads the first banner image with the loading drawable as
     * both placeholder and error image.
     */
    private fun loadAdvertisePic() {
        collectPage()
        val options: RequestOptions = RequestOptions()
            .placeholder(R.drawable.banner_loading)
            .error(R.drawable.banner_loading)
        if (view?.findViewById<ImageView>(R.id.banner_iv) != null) {
            Glide.with(this)
                .load(Constants.mine_banner?.get(0)?.picUrl)
                .apply(options)
                .into(view!!.findViewById<ImageView>(R.id.banner_iv))
        }
    }

    private fun collectPage() {
        val paramMap = HashMap<String, String>()
        paramMap["place"] = "个人主页广告位"
        paramMap["act_id"] = Constants.mine_banner[0]?.id ?: ""
        BIServiceImpl.getInstance().collectPage("adv_mine", 152, paramMap)
    }

    /**
     * Sends a click event under "mine" with the given id, e.g. 86 for the profile header.
     */
    private fun sendClickBp(bpId: Int) {
        BIServiceImpl.getInstance().collectClick("mine", bpId)
    }

    /**
     * Matches the registration in getLayoutId so that no events reach this fragment after its view
     * is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

}
