/*
 * An adjustable class's row action: the class (its card, whether it can be adjusted, and why not).
 */
package com.soldador.main.studentapp.service.adjustclass

import com.soldador.base.entity.GSCourse

fun interface AdjustClassAbleListClickListener {
    fun onAdjustClass(course: GSCourse)
}
