/*
 * The signed-in student as the server returns it and as it is cached in Variables and the user
 * preferences. code is also read through getCode() from Kotlin, so it is a field with an explicit
 * getter, which gives "" when there is no code.
 */
package com.soldador.base.entity

class GSStudentInfo {
    /**
     * 学员编码
     */
    @JvmField
    var code: String? = null

    /**
     * 学员编码，没有时为空串
     */
    fun getCode(): String = code ?: ""

    var name: String? = null
    var phone: String? = null
    var icon: String? = null
    var headerImgUrl: String? = null

    /**
     * 性别，"2" 为女
     */
    var gender: String? = null
    var grade: String? = null
    var gradeName: String? = null
    var schoolName: String? = null
    var schoolCardNo: String? = null
    var birthday: String? = null
    var weChat: String? = null

    /**
     * 信息是否完善，"true" / "false"
     */
    var infoCompleted: String? = null
    var loginToken: String? = null
    var studentId: String? = null
    var userId: String? = null
    var gsId: String? = null
    var goldNum: String? = null

    /**
     * 认证状态
     */
    var verifyState: String? = null

    /**
     * 会员等级 "0"…"6"
     */
    var memberLevel: String? = null
}
