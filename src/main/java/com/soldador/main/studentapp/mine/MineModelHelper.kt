/*
 * Builds the fixed entry lists for three grouped sections of the mine page: orders, wallet and
 * service center. Each public create…Module call wraps a freshly built list of
 * MineModuleActionInfo items in a MineModuleInfo with a title, router path, optional parameter map
 * and a column count of 4. The order entries share one router and differ only in the index stored
 * by createOrderParam, so the order list screen receives which entry was tapped. The service list
 * reads Variables while it is built, so its URLs and its optional last item reflect the student
 * and option state at the moment of the call.
 */
package com.soldador.main.studentapp.mine

import com.soldador.base.entity.MineModuleActionInfo
import com.soldador.base.entity.MineModuleInfo
import com.soldador.base.global.Constants
import com.soldador.base.global.Variables
import com.soldador.main.R

/**
 * Builds the module and action entries shown on the "mine" page.
 */
object MineModelHelper {

    /**
     * The header itself routes to the order list with index 0, while the three status items below
     * use 1 to 3; needBigIcon is true only for this module.
     */
    fun createOrderModule(): MineModuleInfo {
        return MineModuleInfo("我的订单", needBigIcon = true, targetRouter = "/main/orderList", param = createOrderParam(0), column = 4, actionList = createOrderActionList())
    }

    /**
     * Wraps the index in a new map under EXTR_ORDER_ITEM_COUNT, making a separate map on every
     * call so no two entries share one; for example createOrderParam(2) yields the single pair
     * EXTR_ORDER_ITEM_COUNT to 2.
     */
    private fun createOrderParam(index: Int): HashMap<String, Any> {
        return hashMapOf(
            Constants.EXTR_ORDER_ITEM_COUNT to index
        )
    }

    private fun createOrderActionList(): ArrayList<MineModuleActionInfo> {
        val actionList = arrayListOf<MineModuleActionInfo>()
        // The first entry goes to its own route with no parameters; the other three reuse the
        // order list route and pass indexes 1, 2 and 3 in that order.
        actionList.add(
            MineModuleActionInfo(
                name = "选课单",
                imageRes = R.drawable.new_mine_xkd,
                false,
                tagRes = -1,
                trackKey = 85,
                targetRouter = "/main/chooseCourseSheet",
                param = null
            )
        )
        actionList.add(
            MineModuleActionInfo(
                name = "待付款",
                imageRes = R.drawable.new_mine_dfk,
                false,
                tagRes = -1,
                trackKey = 82,
                param = createOrderParam(1),
                targetRouter = "/main/orderList"
            )
        )
        actionList.add(
            MineModuleActionInfo(
                name = "已付款",
                imageRes = R.drawable.new_mine_dfk,
                false,
                tagRes = -1,
                trackKey = 83,
                param = createOrderParam(2),
                targetRouter = "/main/orderList"
            )
        )
        actionList.add(
            MineModuleActionInfo(
                name = "已退款",
                imageRes = R.drawable.new_mine_ytk,
                false,
                tagRes = -1,
                trackKey = 84,
                param = createOrderParam(3),
                targetRouter = "/main/orderList"
            )
        )
        return actionList
    }

    /**
     * An empty targetRouter and a null param are given here, unlike the order module, so this
     * header carries no route of its own.
     */
    fun createWalletModule(): MineModuleInfo {
        return MineModuleInfo("我的钱包", needBigIcon = false, targetRouter = "", param = null, column = 4, actionList = createWalletActionList())
    }

    private fun createWalletActionList(): ArrayList<MineModuleActionInfo> {
        val actionList = arrayListOf<MineModuleActionInfo>()
        // trackKey is 0 for this entry, while the other wallet entries carry nonzero keys.
        actionList.add(
            MineModuleActionInfo(
                name = "账户余额",
                imageRes = R.drawable.new_mine_ye,
                false,
                tagRes = -1,
                trackKey = 0,
                targetRouter = "/user/balance",
                param = null
            )
        )
        actionList.add(
            MineModuleActionInfo(
                name = "学币",
                imageRes = R.drawable.new_mine_gsb,
                false,
                tagRes = -1,
                trackKey = 92,
                targetRouter = "/user/gaosinCoins",
                param = null
            )
        )
        actionList.add(
            MineModuleActionInfo(
                name = "优惠劵",
                imageRes = R.drawable.new_mine_yhq,
                false,
                tagRes = -1,
                trackKey = 93,
                targetRouter = "/user/myCoupon",
                param = null
            )
        )
        return actionList
    }

    fun createServiceCenterModule(): MineModuleInfo {
        return MineModuleInfo("服务中心", needBigIcon = false, targetRouter = "", param = null, column = 4, actionList = createServiceAction())
    }

    private fun createServiceAction(): ArrayList<MineModuleActionInfo> {
        val actionList = arrayListOf<MineModuleActionInfo>()
        actionList.add(
            MineModuleActionInfo(
                name = "关注班级",
                imageRes = R.drawable.new_mine_gz,
                false,
                tagRes = -1,
                trackKey = 0,
                targetRouter = "/user/followedClass",
                param = null
            )
        )

        // The URL is built once, when the list is built, by appending the student code to
        // Constants.H5FileHttpString plus the page path; a null gsStudentInfo or code is
        // concatenated as the text null.
        actionList.add(
            MineModuleActionInfo(
                name = "评价老师",
                imageRes = R.drawable.new_mine_pj,
                false,
                tagRes = -1,
                trackKey = 0,
                targetRouter = "/base/GSWeb",
                param = hashMapOf(
                    "url" to (Constants.H5FileHttpString + "evaluate.html?studentCode=" + Variables.gsStudentInfo?.code)
                )
            )
        )

        actionList.add(
            MineModuleActionInfo(
                name = "客服中心",
                imageRes = R.drawable.new_mine_kf,
                false,
                tagRes = -1,
                trackKey = 87,
                targetRouter = "/main/serviceCenter",
                param = null
            )
        )

        // Passes a Boolean flag instead of a URL, so the target screen receives isMineTrialLesson
        // set to true.
        actionList.add(
            MineModuleActionInfo(
                name = "我的试听",
                imageRes = R.drawable.ic_mine_trial_616568,
                false,
                tagRes = -1,
                trackKey = 0,
                targetRouter = "/study/trialLesson",
                param = hashMapOf(
                    "isMineTrialLesson" to true
                )
            )
        )

        // The item is always constructed, reading the student code at this moment, but it is only
        // added to the list below.
        val zanbanVisionItem = MineModuleActionInfo(
            name = "攒班意向",
            imageRes = R.drawable.ic_zan_ban,
            false,
            tagRes = -1,
            trackKey = 162,
            targetRouter = "/base/GSWeb",
            param = hashMapOf(
                "url" to (Constants.zanban + Variables.gsStudentInfo?.code)
            )
        )

        // Only shown when the course-collect entrance is switched on
        if (Variables.gsOption?.isCourseCollectEntranceEnabled == true) {
            // A null gsOption fails the == true check, so the item is left out; when it is added,
            // it is always the last entry.
            actionList.add(zanbanVisionItem)
        }

        return actionList
    }
}
