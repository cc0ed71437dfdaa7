/*
 * Shows a course's detail screen, fitting its bottom buttons and title icons to a page-type code,
 * and starts a class transfer. fitBtnModule reads pageType, CoveredClassCodes and gsCourse, so
 * these must be set before it runs; pageType is lateinit, and reading it earlier throws. For a
 * transfer, requestConfirmTrans sends the target class code and card code, and its result callback
 * hands the returned order detail to jumpTransClassConfirmPage, which routes to the confirmation
 * screen with the order serialized as JSON.
 */
package com.soldador.main.studentapp.course

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.soldador.base.entity.GSCourse
import com.soldador.base.entity.GSTransOrderDetail
import com.soldador.base.global.Constants
import com.soldador.base.mvc.BaseActivity
import com.soldador.main.R
import java.util.HashMap

class CourseDetailActivity : BaseActivity() {

    var gsCourse: GSCourse? = null
    private var cardCode = ""
    private lateinit var pageType: String
    /**
     * Mirrors gsCourse's wish-list flag and is refreshed each time fitBtnModule runs; it is false
     * when gsCourse is null.
     */
    private var ExistInWishlist = false
    /**
     * When null or empty, the cart button stays shown for page types outside the first when's
     * named cases; any text hides it.
     */
    private var CoveredClassCodes: String? = null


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
            params = param,
            context = this@CourseDetailActivity
        ) { orderDetail ->
            //跳转班确认页面
            jumpTransClassConfirmPage(code, orderDetail)
        }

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
}
