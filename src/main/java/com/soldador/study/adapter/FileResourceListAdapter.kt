/*
 * Shows MaterialEntity items as RecyclerView rows with a type icon and name, and reports row
 * clicks by position to a listener. getItemCount treats a null or empty list as zero rows, and
 * onBindViewHolder reads the list by that position. getFileIcon maps each item's newFileType code
 * to a drawable, falling back to a default icon.
 */
package com.soldador.study.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.MaterialEntity
import com.soldador.study.R

/**
 * 附件资源列表
 */
class FileResourceListAdapter(resourceList: List<MaterialEntity>) :
    RecyclerView.Adapter<FileResourceListAdapter.ViewHolder>() {

    private var resourceList: List<MaterialEntity>? = resourceList

    interface OnItemClickListener{
        fun onItemClick(position: Int)
    }

    companion object{
        /**
         * Codes compared with MaterialEntity.newFileType; any other code gets the default icon.
         */
        private const val FILE_PDF = "1"
        private const val FILE_AUDIO = "3"
        private const val FILE_VIDEO = "4"
    }

    private var onItemClickListener : OnItemClickListener?=null
    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_file_resource, viewGroup, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Zero rows are reported for a null or empty list, so onBindViewHolder is not called then.
        return if (resourceList.isNullOrEmpty()) 0 else resourceList!!.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.setOnClickListener {
            // The listener must be set before a row is clicked, since it is dereferenced with !!,
            // and it receives the position from bind time.
            onItemClickListener!!.onItemClick(position)
        }
        viewHolder.ivFileIcon.setBackgroundResource(getFileIcon(resourceList!![(position)].newFileType))
        if (resourceList!![position].name.isNotEmpty()) {
            viewHolder.tvFileName.text = resourceList!![(position)].name
        } else {
            viewHolder.tvFileName.text = ""
        }
        viewHolder.itemView.setOnClickListener { onItemClickListener!!.onItemClick(position) }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused when the row is rebound.
         */
        var ivFileIcon: ImageView = itemView.findViewById(R.id.iv_resFileIcon)
        var tvFileName: TextView = itemView.findViewById(R.id.tv_resFileName)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?){
        this.onItemClickListener = onItemClickListener
    }

    /**
     * 根据文件类型设置图标
     */
    private fun getFileIcon(fileType: String): Int {
        // Example: "3" gives the audio icon, while an empty string or any unlisted code gives the
        // default icon.
        return if (!TextUtils.isEmpty(fileType)) {
            when (fileType) {
                FILE_PDF -> {
                    R.drawable.ic_study_file_pdf
                }
                FILE_AUDIO -> {
                    R.drawable.ic_study_file_audio
                }
                FILE_VIDEO -> {
                    R.drawable.ic_study_file_video
                }
                else -> {
                    R.drawable.ic_study_file_default
                }
            }
        } else {
            R.drawable.ic_study_file_default
        }
    }

}
