/*
 * The lessons of a class in the study course details: those still to come and those ended, and
 * whether the class has escort materials (handouts) and a certificate (report).
 */
package com.soldador.base.entity

class LessonListEntity {
    var isHasEscort: Boolean = false
    var isCerificate: Boolean = false
    var willEndList: ArrayList<LectureEntity> = ArrayList()
    var endList: ArrayList<LectureEntity> = ArrayList()
}
