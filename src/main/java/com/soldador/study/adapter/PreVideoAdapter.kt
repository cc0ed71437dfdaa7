/*
 * The preview player's list of videos: each row shows the video's thumbnail (task<i>.jpg in the
 * player's folder, once made), its name and whether it was watched to the end; the row playing is
 * selected. A tap is passed on with the row's position.
 */
package com.soldador.study.adapter

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldador.base.entity.PreviewClassEntity
import com.soldador.study.R
import java.io.File

class PreVideoAdapter(private val videos: ArrayList<PreviewClassEntity>) : RecyclerView.Adapter<PreVideoAdapter.ViewHolder>() {

    /**
     * Folder searched for thumbnails. Rows read it at bind time, so it must be set before the list
     * binds.
     */
    private var appDir = ""
    /**
     * Index of the playing row, which defaults to the first.
     */
    private var selectedPos = 0
    private var onItemClickListener: OnItemClickListener? = null

    fun setAppDir(dir: String) {
        appDir = dir
    }

    fun getSelectedPos(): Int = selectedPos

    /**
     * This only stores the index. The caller must refresh the rows, for example with
     * notifyDataSetChanged, for the highlight to move.
     */
    fun setSelectedPos(position: Int) {
        selectedPos = position
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivThumb: ImageView = itemView.findViewById(R.id.iv_videoThumb)
        val tvName: TextView = itemView.findViewById(R.id.tv_videoName)
        val tvStatus: TextView = itemView.findViewById(R.id.tv_videoStatus)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pre_video, parent, false))

    override fun getItemCount(): Int = videos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val video = videos[position]
        // The thumbnail is found by list index, not by video: task2.jpg belongs to whichever video
        // is third in the list.
        val thumb = File(appDir, "task$position.jpg")
        if (thumb.exists()) holder.ivThumb.setImageBitmap(BitmapFactory.decodeFile(thumb.absolutePath))
        else holder.ivThumb.setImageResource(R.drawable.default_video_bg)
        holder.tvName.text = video.taskName
        holder.tvStatus.text = if (video.isEnd) "已看完" else "未看完"
        // Compared at bind time, so only rows that are rebound change their highlight.
        holder.itemView.isSelected = position == selectedPos
        // Reports the position this row was bound with.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(position) }
    }
}
