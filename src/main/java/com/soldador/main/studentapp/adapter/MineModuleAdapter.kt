/*
 * Lists the modules of the "mine" page, each with a title, an optional "more" link and a nested
 * grid of its action items. Binding a module builds a fresh grid layout manager and
 * MineActionAdapter for its inner list and passes down the same tap callback, so taps on actions
 * in every module reach one handler. The "more" link opens the module's moreActionPath through
 * SchemeDispatcher. The grid is built with the context saved in onCreateViewHolder.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.soldador.base.entity.MineModuleActionInfo
import com.soldador.base.entity.MineModuleInfo
import com.soldador.main.R
import com.soldador.main.base.SchemeDispatcher

/**
 * 模块列表，每个模块以网格展示其操作项，"更多"可点击跳转
 */
class MineModuleAdapter(private val moduleEntities: List<MineModuleInfo>, private val onItemClick: (MineModuleActionInfo) -> Unit) : RecyclerView.Adapter<MineModuleAdapter.ViewHolder>() {

    private var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): ViewHolder {
        this.context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mine_template, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (position < moduleEntities.size) {
            holder.bind(moduleEntities[position])
        }
    }

    override fun getItemCount(): Int {
        return moduleEntities.size
    }

    /**
     * This is an inner class so that bind and displayModuleAction can reach the adapter's context
     * and tap callback.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val moduleName: TextView = itemView.findViewById(R.id.tv_moduleName)
        val moreActionView: TextView = itemView.findViewById(R.id.tv_more)
        val moduleAction: RecyclerView = itemView.findViewById(R.id.rv_moduleAction)

        fun bind(entity: MineModuleInfo) {
            moduleName.text = entity.moduleName
            moreActionView.visibility = if (entity.showMore) View.VISIBLE else View.GONE
            // A null or empty action list hides the grid. With a null list the grid is not
            // rebound, so it keeps its previous adapter but stays hidden.
            moduleAction.visibility = if (entity.listItem == null || entity.listItem?.isEmpty() == true) View.GONE else View.VISIBLE
            moreActionView.setOnClickListener {
                SchemeDispatcher.jumpPage(entity.moreActionPath)
            }
            entity.listItem?.let {
                displayModuleAction(moduleAction, entity.rowItemCount, it)
            }
        }
    }

    private fun displayModuleAction(rv: RecyclerView, rowCount: Int, actionList: List<MineModuleActionInfo>) {
        // rowCount is used as the span count, that is, the number of columns. For example,
        // rowItemCount 4 with 6 actions gives a row of 4 and a row of 2.
        rv.layoutManager = GridLayoutManager(context, rowCount)
        rv.animation = null
        rv.adapter = MineActionAdapter(actionList, onItemClick)
    }

}
