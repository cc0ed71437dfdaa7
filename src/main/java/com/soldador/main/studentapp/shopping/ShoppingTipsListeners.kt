/*
 * The buttons of the cart's dialogs: the bundle-offer tip, the textbook notice, the server's tips
 * and the delete confirmation. Each closes its dialog and, where the user goes on, carries on the
 * checkout or the removal in CourseSheet1Activity.
 */
package com.soldador.main.studentapp.shopping

import android.content.Intent
import com.soldador.base.entity.GSShoppingDivClassItem
import com.soldador.base.entity.GSShoppingDivClassUP
import com.soldador.base.ui.dialog.CustomDialogImg
import com.soldador.base.ui.dialog.CustomDialogZX
import com.soldador.base.utils.ActivityCollector
import com.soldador.main.studentapp.mine.order.MyOrderListActivity

// 联报提示：暂不联报（左）关闭弹窗并继续结算；联报享优惠（右）只关闭弹窗，留在选课单凑联报
class CalcPriceNetListener(
    private val dialog: CustomDialogImg,
    private val activity: CourseSheet1Activity,
    private val waitSubmitList: MutableList<GSShoppingDivClassItem>,
    private val temp: ArrayList<GSShoppingDivClassUP>
) : CustomDialogZX.OnBtnClickListener {
    /**
     * The left button closes the bundle tip and carries on checkout through checkTime with the
     * same rows and upload list it was built with.
     */
    override fun onLeftClick() {
        dialog.dismiss()
        activity.checkTime(waitSubmitList, temp)
    }

    /**
     * The right button only closes the tip, so nothing is submitted and the cart stays as it was.
     */
    override fun onRightClick() {
        dialog.dismiss()
    }
}

// 教材提示：知道了后继续算价
class BuyMaterialTipsListener(
    private val dialog: CustomDialogZX,
    private val activity: CourseSheet1Activity,
    private val temp: ArrayList<GSShoppingDivClassUP>
) : CustomDialogZX.OnBtnClickListener {
    /**
     * This is the only button handled here: it closes the notice first and then asks the activity
     * to price the upload list again.
     */
    override fun onRightClick() {
        dialog.dialogDismiss()
        activity.requestCalPrice(temp)
    }
}

// 后端提示：去处理时回到订单列表
class ShowTipsListener(private val dialog: CustomDialogZX, private val jumpOrder: Boolean) : CustomDialogZX.OnBtnClickListener {
    override fun onRightClick() {
        // When jumpOrder is false the right button only closes the tip, the same as the left one.
        if (jumpOrder) ActivityManage.finishToActivity(MyOrderListActivity::class.java)
        dialog.dialogDismiss()
    }

    override fun onLeftClick() {
        dialog.dialogDismiss()
    }
}

// 删除确认
class DelClassTipsListener(private val dialog: CustomDialogZX, private val activity: CourseSheet1Activity) : CustomDialogZX.OnBtnClickListener {
    /**
     * The rows are deleted only after the student confirms, and only once the dialog is closed.
     * The left button cancels without touching the cart.
     */
    override fun onRightClick() {
        dialog.dialogDismiss()
        activity.deleteSubjects()
    }

    override fun onLeftClick() {
        dialog.dialogDismiss()
    }
}

object ActivityManage {
    // 回到已打开的页面（关闭其上的页面），没有打开时新开
    fun finishToActivity(cls: Class<*>) {
        // With no current activity there is nothing to start from, so the call silently does
        // nothing.
        val current = ActivityCollector.getAppManager().currentActivity() ?: return
        // CLEAR_TOP with SINGLE_TOP: if cls is already in the task, the activities above it are
        // finished and that same instance gets the intent in onNewIntent instead of being
        // recreated. Otherwise a new instance is started on top.
        current.startActivity(Intent(current, cls).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }
}
