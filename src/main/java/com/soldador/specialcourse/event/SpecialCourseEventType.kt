/*
 * Defines the integer event code for a completed special-course task.
 */
package com.soldador.specialcourse.event

import java.io.Serializable

object SpecialCourseEventType : Serializable {
    val TASK_COMPLETE = 80001
}
