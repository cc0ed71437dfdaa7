/*
 * Configures the course page's main buy button and dispatches its taps. setBtnUi reads gsCourse,
 * pageType, CoveredClassCodes and isNeedZhenduan to pick the button label and colours, and caches
 * canBuy and toastContent. setBtnAction reads those cached values, so setBtnUi must run after
 * gsCourse changes and before a tap is handled. A tap leads to one of four outcomes: a transfer
 * flow, a diagnosis check, a sign-up (sometimes through a discount popup), or a message routed by
 * setBtnCallBack to a dialog, a toast or a profile page.
 */
package com.soldador.main.studentapp.course

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.GSCourse
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.base.ui.dialog.CustomDialogTitleZX
import com.soldador.base.utils.InMainUtil
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R
import java.text.SimpleDateFormat
import java.util.Date

class CourseDetailActivity : BaseActivity() {
    /**
     * Nullable course data; only createOnlineClassWindow dereferences it with !!, and it is
     * reached only from inside a gsCourse?.let.
     */
    var gsCourse: GSCourse? = null
    private var classCode: String = ""//班级code
    private var cardCode: String = ""//卡id
    /**
     * Either set to "1" for wayOfTeaching "4" or taken from the discount popup's choice, just
     * before signUpClass runs.
     */
    private var isBuyAll: String? = null
    /**
     * Defaults to true until setBtnUi overwrites it from gsCourse.isBuyable, so a tap before
     * setBtnUi skips the not-buyable message.
     */
    private var canBuy: Boolean = true
    /**
     * When non-empty on a buyable, unpurchased course, the button shows the change-class label
     * instead of the reserve or sign-up labels.
     */
    private var CoveredClassCodes: String? = null
    /**
     * Copied from gsCourse.toastText in setBtnUi and shown through setBtnCallBack when the course
     * is not buyable.
     */
    private var toastContent: String = ""
    private var pageType: String? = null//3：可转入班级 b:转出班级
    private var isNeedZhenduan: Boolean = false//是否需要诊断
    private var isCanTrans: Boolean = false//是否可转出
    /**
     * Decides whether the full-class message opens the attention dialog (false) or only goes
     * through disableBuyDeal (true).
     */
    private var ExistInWishlist: Boolean = false//是否存在于关注列表中
    /**
     * Cleared to "" before signUpClass whenever buy-all is not enabled.
     */
    private var KbCoveredClassCodes: String? = null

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

    /**
     * Replaced by a new window on every showDiscountPop call.
     */
    private var popOnlineClassWindow: PopOnlineClassWindow? = null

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

}
