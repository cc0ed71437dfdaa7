/*
 * 一所学校；ChooseSchoolActivity 也用它放左侧的分组名
 */
package com.soldador.base.entity

/**
 * Both fields are nullable text, null until set.
 */
class GSSchools {
    var schoolId: String? = null
    var name: String? = null
}
