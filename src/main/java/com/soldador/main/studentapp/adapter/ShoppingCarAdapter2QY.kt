/*
 * The cart's classes in their groups, each with a tick; at most three are ticked, and each change
 * of the count goes to chooseNumListener.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.CheckBox
import android.widget.TextView
import com.soldador.base.entity.GSShoppingDiv
import com.soldador.base.utils.ClassNatureUtil
import com.soldador.base.utils.ToastUtil
import com.soldador.main.R

class ShoppingCarAdapter2QY(
    private val context: Context,
    var webList: ArrayList<GSShoppingDiv>,
    private val chooseNumListener: (Int) -> Unit
) : BaseExpandableListAdapter() {

    /**
     * Counted afresh across all groups on each call, so the limit holds whatever group a tick is
     * in.
     */
    private fun chosen() = webList.sumOf { div -> div.items.count { it.isChecked } }

    override fun getGroupCount() = webList.size
    override fun getChildrenCount(groupPosition: Int) = webList[groupPosition].items.size
    override fun getGroup(groupPosition: Int) = webList[groupPosition]
    override fun getChild(groupPosition: Int, childPosition: Int) = webList[groupPosition].items[childPosition]
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()
    override fun hasStableIds() = false
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // Group headers reuse the feedback reason row, showing only the group name.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_feedback_reason, parent, false)
        view.findViewById<TextView>(R.id.tv_reason).text = webList[groupPosition].name
        return view
    }

    /**
     * Recycled rows are rebound in full, and the click listener is replaced, so it always acts on
     * the item of the current position.
     */
    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_shopping_qy, parent, false)
        val item = getChild(groupPosition, childPosition)
        view.findViewById<TextView>(R.id.tv_name).text = item.name
        view.findViewById<TextView>(R.id.tv_class_time).text = item.classTime
        view.findViewById<TextView>(R.id.tv_location).text = ClassNatureUtil.changeAddress(item.areaName)
        val cb = view.findViewById<CheckBox>(R.id.cb_class)
        // Taken from the item so a recycled row does not show the tick of the class it showed
        // before.
        cb.isChecked = item.isChecked
        cb.setOnClickListener {
            // The box has already toggled when the click arrives, so isChecked true means a new
            // tick, while chosen() still counts only the earlier ones: with three ticked, a fourth
            // gives chosen() 3 and is undone.
            if (cb.isChecked && chosen() >= 3) {
                cb.isChecked = false
                ToastUtil.show(context, "每次最多可发送三个课程")
                return@setOnClickListener
            }
            // The item keeps the tick state, so counts and redraws stay right after scrolling; the
            // listener gets the new total, e.g. 2 after unticking one of three.
            item.isChecked = cb.isChecked
            chooseNumListener(chosen())
        }
        return view
    }
}
