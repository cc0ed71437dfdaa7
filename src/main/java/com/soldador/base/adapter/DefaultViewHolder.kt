/*
 * A row holder for binders that look their views up themselves (BaseViewBinder builds it by its
 * (View) constructor).
 */
package com.soldador.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class DefaultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
