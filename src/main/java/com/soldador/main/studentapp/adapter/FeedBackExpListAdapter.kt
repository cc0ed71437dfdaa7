/*
 * The feedback question types (groups) and their subtypes (children); the subtype chosen before
 * (checkName) is marked.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.soldador.base.entity.GSFeedBack
import com.soldador.main.R

class FeedBackExpListAdapter(private val context: Context) : BaseExpandableListAdapter() {
    /**
     * Name of the subtype chosen before; a child row whose typeName equals it is drawn selected,
     * and null marks none.
     */
    var checkName: String? = null
    private var data: ArrayList<GSFeedBack> = ArrayList()

    /**
     * Keeps the given list itself, so later changes to it reach the list only on the next
     * notifyDataSetChanged.
     */
    fun setData(data: ArrayList<GSFeedBack>) {
        this.data = data
        notifyDataSetChanged()
    }

    override fun getGroupCount() = data.size
    /**
     * Each group's children are its childTypeList entries, indexed by group then child position.
     */
    override fun getChildrenCount(groupPosition: Int) = data[groupPosition].childTypeList.size
    override fun getGroup(groupPosition: Int) = data[groupPosition]
    override fun getChild(groupPosition: Int, childPosition: Int) = data[groupPosition].childTypeList[childPosition]
    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()
    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()
    override fun hasStableIds() = false
    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        // Groups and children share one row layout, so a recycled view of either kind can be
        // reused for the other.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_feedback_reason, parent, false)
        view.findViewById<TextView>(R.id.tv_reason).text = data[groupPosition].typeName
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_feedback_reason, parent, false)
        val name = getChild(groupPosition, childPosition).typeName
        // The leading spaces indent a subtype under its type, since both use the same layout.
        view.findViewById<TextView>(R.id.tv_reason).text = "    $name"
        // Set on every bind so that a recycled row does not keep the selection of the subtype it
        // showed before.
        view.findViewById<TextView>(R.id.tv_reason).isSelected = name == checkName
        return view
    }
}
