/*
 * Forwards ZKMenuView button clicks for one price item to NewNormalOrderDetailActivity: onClick
 * passes its complimentaryCourses to zkDialog, and gotoClass passes the whole item to
 * gotoClassBtn.
 */
package com.soldador.main.studentapp.mine.order

import com.soldador.base.entity.GSCalcPriceItems
import com.soldador.base.ui.widget.ZKMenuView

/*
 **@Description: 赠课菜单按钮监听，点击弹出赠课列表或去上课
 */
class ComplimentaryMenuListener constructor(private val activity: NewNormalOrderDetailActivity, private val priceItem: GSCalcPriceItems): ZKMenuView.OnClickMenuButtonListener {
    override fun onClick() {
        activity.zkDialog(priceItem.complimentaryCourses)
    }

    override fun gotoClass() {
        activity.gotoClassBtn(priceItem)
    }
}
