/*
 * The regions of the adjust-class location filter.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import com.soldador.base.entity.GSRegionalism2

class SchoolLeftAdapter(context: Context, list: ArrayList<GSRegionalism2>) : OptionAdapter<GSRegionalism2>(context, list, { it.regionalism })
