/*
 * One entry of a study-page selector (subject, teaching way or course type).
 */
package com.soldador.base.entity

class StudyItemEntity {
    var id: Int = 0
    var name: String = ""
}
