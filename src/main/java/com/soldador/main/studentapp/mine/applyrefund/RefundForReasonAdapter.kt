/*
 * Lists refund reasons as selectable text rows and reports taps to a caller-supplied
 * OnItemClickListener. The adapter never changes selectPosition itself; the highlighted row
 * follows whatever value is stored there before the rows are bound again.
 */
package com.soldador.main.studentapp.mine.applyrefund

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.FilterEntity
import com.soldador.base.global.GSLog
import com.soldador.base.inter.OnItemClickListener
import com.soldador.main.R

/**
 *  description: 申请退课 - 退课原因
 */
class RefundForReasonAdapter(private val causeData: MutableList<FilterEntity>) :
    RecyclerView.Adapter<RefundForReasonAdapter.ViewHolder>() {

    var listener: OnItemClickListener? = null
    /**
     * -1 means no reason is selected, since no adapter position equals it.
     */
    var selectPosition = -1

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_causeTxt)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_text_radio, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GSLog.d("RefundForReasonAdapter()", "onBindViewHolder()--->>${selectPosition == position}")
        // Selection is drawn through the view's selected state and set on every bind, so a reused
        // row drops an old highlight.
        holder.textView.isSelected = selectPosition == position
        // A null name shows as empty text.
        holder.textView.text = causeData[position]?.name ?: ""
        // The lambda captures the position from this bind, and that value is what onItemClick
        // receives.
        holder.textView.setOnClickListener {
            GSLog.d("RefundForReasonAdapter()", "onBindViewHolder()--->>$position")
            listener?.onItemClick(position)
        }
    }

    /**
     * Has the same effect as assigning listener directly; a later call replaces the earlier
     * listener.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount(): Int {
        return causeData.size
    }
}
