/*
 * A lesson schedule entry passed from an H5 page.
 */
package com.soldador.base.entity

class GSLessonSchedule {
    var cardCode: String? = null
}
