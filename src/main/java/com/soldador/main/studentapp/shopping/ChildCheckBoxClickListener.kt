/*
 * The buy tick of a cart row's part: ticking or unticking an enabled part marks or unmarks its
 * whole class for purchase, then the cart's total and buttons are worked out again.
 */
package com.soldador.main.studentapp.shopping

import android.view.View
import android.widget.CheckBox
import com.soldador.base.entity.GSShoppingDivClass
import com.soldador.base.entity.GSShoppingDivClassItem

class ChildCheckBoxClickListener(
    private val child: GSShoppingDivClassItem,
    private val item: GSShoppingDivClass,
    private val checkBox: CheckBox,
    private val activity: CourseSheet1Activity,
    private val adapter: ClassListAdapter
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!child.isEnable) {
            checkBox.isChecked = item.isCheckedBuy
            return
        }
        item.isCheckedBuy = !item.isCheckedBuy
        activity.calculatePriceLocal()
        adapter.notifyDataSetChanged()
    }
}
