/*
 * The dates of the adjust-class filter.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import com.soldador.base.entity.FilterEntity

class FilterAdapter(context: Context, list: ArrayList<FilterEntity>) : OptionAdapter<FilterEntity>(context, list, { it.name })
