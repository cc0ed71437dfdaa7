/*
 * Reply data of api/Util/Salt: the salt mixed into the password hash, md5(md5(pwd) + salt).
 */
package com.soldador.base.entity

class SaltEntity {
    /** 密码盐，可为空 */
    var salt: String? = null

    override fun toString(): String = "SaltEntity(salt=$salt)"
}
