/*
 * WeChat profile handed to LoginBindActivity as the JSON "data" extra after WeChat OAuth; its
 * fields go into api/30/Student/LoginByWeiXin together with the phone and SMS code.
 */
package com.soldador.base.entity

class GSWXLogin {
    /** 微信头像地址 */
    var headImgUrl: String? = null

    /** 微信昵称 */
    var nickName: String? = null

    /** 性别（微信：0 未知，1 男，2 女） */
    var sex: Int = 0

    /** 微信 unionid */
    var unionId: String? = null
}
