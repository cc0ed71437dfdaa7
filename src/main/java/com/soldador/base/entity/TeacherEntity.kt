/*
 * A teacher of a class. kind "0" teaches, "1" tutors.
 */
package com.soldador.base.entity

import java.io.Serializable

class TeacherEntity : Serializable {
    var code: String? = null
    var name: String = ""
    var avatar: String? = null
    var headPic: String? = null
    var kind: String? = null
    var role: String? = null

    /**
     * 按姓名排序用的首字母
     */
    var sort_letter: String = ""
}
