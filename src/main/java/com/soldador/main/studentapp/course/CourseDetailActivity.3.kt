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
package com.soldador.main.studentapp.course

import android.content.Intent
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.BXConfig
import com.soldador.base.entity.GSAreas2
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSSchoolLocation
import com.soldador.base.entity.GSShopping
import com.soldador.base.global.Constants
import com.soldador.base.global.GSLog
import com.soldador.base.global.Variables
import com.soldador.base.global.appendServerUrl
import com.soldador.base.global.requestPost
import com.soldador.base.impl.BIServiceImpl
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.GSRemoteDataUtil
import com.soldador.base.utils.ScreenUtils
import com.soldador.base.utils.qiyu.QiYvUtil
import com.soldador.base.web.gobal.ShareModule
import com.soldador.main.R
import com.soldador.main.studentapp.adapter.CourseOutlineAdapter
import com.soldador.main.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.ProductDetail
import com.umeng.socialize.media.UMMin
import com.umeng.socialize.media.UMWeb
import java.io.IOException
import java.util.Date
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Response

class CourseDetailActivity : BaseActivity() {
    /**
     * onBuyClick dereferences this with !!, so the course must be loaded before the buy button can
     * be handled.
     */
    internal var gsCourse: GSCourse? = null
    private var umMin: UMMin? = null
    private var web: UMWeb? = null
    /**
     * Mirrors the wishlist state last confirmed by the server; only displayFollowStatus writes it.
     */
    private var ExistInWishlist: Boolean = false
    private var isAmc: Boolean = false
    private var popOnlineClassWindow: PopOnlineClassWindow? = null
    /**
     * Sent as class_id in click analytics and as the single entry of ClassCodes in follow
     * requests.
     */
    private var classCode: String = "" //班级码
    private var pageType: String? = null
    private var KbCoveredClassCodes: String? = null
    /**
     * Set to "1" when teaching way "4" forces whole-class purchase; otherwise it holds the value
     * chosen in the purchase popup.
     */
    private var isBuyAll: String? = null
    /**
     * Gates the cart badge animation: cleared when an animation starts and set again when it ends.
     */
    private var canShow: Boolean = false

    /**
     * The analytics click is sent before the login and profile checks, so it is recorded even when
     * the purchase stops there.
     */
    private fun onBuyClick(view: View) {
        //点击购买
        val map = HashMap<String, String>()
        map["pad"] = "class_profile"
        map["aad"] = "GSJYJZD_161"
        val map1= HashMap<String,String>()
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
                hashMap,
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
                        response: Response?
                    ) {
                        dealRemoveCollection(response?.body()?.string())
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
            getShopCartNumRequest(params,showAnim)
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
}
