/*
 * Account-balance part of MineCountInfo: the balance as decimal text and whether it changed.
 */
package com.soldador.base.entity

class AccountInfo {
    var balance: String? = null
    var isHaveNew: Boolean = false
}
