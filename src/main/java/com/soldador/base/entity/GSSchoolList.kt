/*
 * 学校分组（区县等）及其学校（ChooseSchoolActivity）
 */
package com.soldador.base.entity

/**
 * key is the group label; schools starts empty rather than null.
 */
class GSSchoolList {
    var key: String? = null
    var schools: ArrayList<GSSchools> = ArrayList()
}
