/*
 * The teachers of the adjust-class filter.
 */
package com.soldador.main.studentapp.adapter

import android.content.Context
import com.soldador.base.entity.TeacherEntity

class FilterTeacherAdapter(context: Context, list: ArrayList<TeacherEntity>) : OptionAdapter<TeacherEntity>(context, list, { it.name })
