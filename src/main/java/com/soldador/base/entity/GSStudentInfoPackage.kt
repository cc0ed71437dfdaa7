/*
 * Reply of the sign-in endpoints (SMS code, password, WeChat): the students of the phone's account,
 * the account's passport token pair and flags. Read with Gson on the suspend path, so the field
 * names are the wire keys.
 */
package com.soldador.base.entity

class GSStudentInfoPackage {
    /**
     * 该手机号下的学员，每个学员带自己的 loginToken
     */
    var students: List<GSStudentInfo> = ArrayList()

    var pToken: String = ""

    var pRefreshToken: String = ""

    /**
     * passport 是否开启
     */
    var isOpenPassport: Boolean = false

    var gsId: String? = null

    /**
     * 账号下学员密码不一致，需先重置密码
     */
    var existDifferentPwd: Boolean = false
}
