/*
 * Opens the screen a message's button links to: a native page by its name, else the message's web
 * address in the web page.
 */
package com.soldador.main.studentapp.message

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.soldador.base.entity.GSMessage
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables

object GSMsgUtil {

    @JvmStatic
    fun handleMsgAction(context: Context, msg: GSMessage) {
        val param = msg.parameterList
        // For a non-native action the pageName is not a page name but the web address handed to
        // the web page.
        if (!param.isNative) {
            // 第一个参数 useNativeNav=1 时用原生标题栏
            val first = param.parameters?.firstOrNull()
            // Only the first parameter is checked: with useNativeNav=1 in second place, or with a
            // null or empty list, the type is "0".
            val type = if (first?.name == "useNativeNav" && first.value == "1") "1" else "0"
            ARouter.getInstance().build("/base/GSWeb").withString("url", param.pageName).withString("type", type).navigation(context)
            return
        }
        // Each known native name maps to its route and extras; any other name, null included,
        // opens the chooseCourseSheet page.
        val postcard = when (param.pageName) {
            "clsScduCardVC" -> ARouter.getInstance().build("/study/studyCourseSchedule")
            "adjustmentRecordVC" -> ARouter.getInstance().build("/main/adjustClassList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 1).withBoolean(Constants.GOTO_MAIN, false)
            "gsCoinVC" -> ARouter.getInstance().build("/user/gaosinCoins")
            "myEvaluationVC" -> ARouter.getInstance().build("/base/GSWeb")
                    .withString("url", Constants.H5FileHttpString + "evaluate.html?studentCode=" + Variables.gsStudentInfo?.code)
            "refundVC" -> ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 3)
            "identifiVC" -> ARouter.getInstance().build("/main/manualReview").withString(Constants.EXTR_REVIEW, "1")
            "resubmitVC" -> ARouter.getInstance().build("/main/renewal")
            "shiftRecordVC" -> ARouter.getInstance().build("/main/transClassList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 1)
            "orderPayedVC" -> ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 2).withBoolean(Constants.GOTO_MAIN, false)
            "couponVC" -> ARouter.getInstance().build("/user/myCoupon")
            "waitingPayVC" -> ARouter.getInstance().build("/main/orderList").withInt(Constants.EXTR_ORDER_ITEM_COUNT, 1)
            "concernVC" -> ARouter.getInstance().build("/user/followedClass")
            else -> ARouter.getInstance().build("/main/chooseCourseSheet")
        }
        // Navigating with the given context starts the page from the caller's context.
        postcard.navigation(context)
    }
}
