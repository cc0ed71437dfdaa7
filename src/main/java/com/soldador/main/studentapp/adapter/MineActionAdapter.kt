/*
 * Lays out a module's action items, each as one text view with its name, an icon drawn above the
 * text and an optional count badge, and reports taps through the callback given to the
 * constructor. The context saved when a holder is created is used by the badge view and its
 * background during binding, so binding relies on a holder having been created first.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.soldador.base.entity.MineModuleActionInfo
import com.soldador.base.ui.widget.MyPointView
import com.soldador.main.R

class MineActionAdapter(private val actionList: List<MineModuleActionInfo>, private val onItemClick: (MineModuleActionInfo) -> Unit) : RecyclerView.Adapter<MineActionAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val actionView: TextView = itemView.findViewById(R.id.tv_actionView)
    }

    private var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): ViewHolder {
        this.context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_module_action, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, postion: Int) {
        if (postion < actionList.size) {
            displayActionView(holder.actionView, actionList[postion])
            // The click hands back the item at the position this row was bound with.
            holder.itemView.setOnClickListener { onItemClick(actionList[postion]) }
        }
    }

    override fun getItemCount(): Int {
        return actionList.size
    }

    private fun displayActionView(tv: TextView, entity: MineModuleActionInfo) {
        tv.text = entity.actionName
        // A new badge view is made on every bind. Only when showPoint is set is it configured and
        // bound to the text view; otherwise it is hidden.
        var pointView = MyPointView(context)
        if (entity.showPoint) {
            // A positive count gets a horizontal offset of 10, and a missing or zero count gets
            // 12. Neither has a vertical offset.
            setBadgeAttributes(pointView, entity.pointCount, if ((entity.pointCount ?: 0) > 0) 10f else 12f, 0f)
            pointView.bindTarget(tv)
        } else {
            pointView.hide(false)
        }
        // With no icon id the top drawable is set to null, which clears any icon left from an
        // earlier bind of this view.
        val drawable = entity.actionIcon?.let { ContextCompat.getDrawable(tv.context, it) }
        tv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    private fun setBadgeAttributes(pointView: MyPointView?, num: Int?, x: Float, y: Float) {
        // A null count is passed on as -1. The safe calls skip the rest of the chain if pointView
        // or any step yields null.
        pointView?.setBadgeGravity(Gravity.CENTER_HORIZONTAL)?.setBadgeNumber(num ?: -1)?.setBadgeTextSize(10f, true)?.setBadgePadding(4f, true)
                ?.setBadgeBackground(ContextCompat.getDrawable(context!!, R.drawable.point_bg))
                ?.setGravityOffset(x, y, true)?.let {
                    it.setShowShadow(false)
                }
    }

}
