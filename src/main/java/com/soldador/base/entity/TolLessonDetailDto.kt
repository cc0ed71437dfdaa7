/*
 * A recorded (TOL) lesson's parts, as the course details pass them on to the TOL SDK.
 */
package com.soldador.base.entity

class TolLessonDetailDto {
    var list: List<Any>? = null
    var highlight: Boolean = false

    fun setIsHighlight(isHighlight: Boolean) {
        highlight = isHighlight
    }
}
