/*
 * Reply of Auth/SwitchUser: the ids and login token of the student switched to.
 */
package com.soldador.base.entity

class GSAuthSwitchToken {
    var userId: String? = null
    var studentId: String? = null
    var code: String? = null

    /**
     * 新学员的登录 token
     */
    var token: String? = null
}
