/*
 * The escort materials of a class in ResourceFragment: one row a file, its type's icon (fileType 1
 * PDF, 3 audio, 4 video) and its name; a tap is passed on by position.
 */
package com.soldador.study.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.MaterialEntity
import com.soldador.study.R

class ResourceAdapter(private val resourceList: ArrayList<MaterialEntity>) : RecyclerView.Adapter<ResourceAdapter.ViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    /**
     * The listener gets only the adapter position and must look the item up in the list itself.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view) {
        val ivFileIcon: ImageView = view.findViewById(R.id.iv_resFileIcon)
        val tvFileName: TextView = view.findViewById(R.id.tv_resFileName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_file_resource, parent, false))

    override fun getItemCount(): Int = resourceList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = resourceList[position]
        holder.tvFileName.text = item.name
        // fileType is a String. "1", "3" and "4" pick their icons, while anything else, "2" and
        // null included, gets the default. The icon is set as the background, not as the image.
        holder.ivFileIcon.setBackgroundResource(
            when (item.fileType) {
                "1" -> R.drawable.ic_study_file_pdf
                "3" -> R.drawable.ic_study_file_audio
                "4" -> R.drawable.ic_study_file_video
                else -> R.drawable.ic_study_file_default
            }
        )
        // The position is read at tap time, so it follows moves made since binding. RecyclerView
        // can report NO_POSITION (-1) for a holder that is being removed.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.adapterPosition) }
    }
}
