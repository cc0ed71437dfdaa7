/*
 * Password rule of the account: 8 to 18 characters holding both English letters and digits.
 */
package com.soldador.base.utils

object PWDUtils {
    private val RULE = Regex("^(?=.*[A-Za-z])(?=.*\\d).{8,18}$")

    /**
     * 不符合规则（需包含英文字母和数字且在8-18位之间）时返回 true
     */
    @JvmStatic
    fun pwdIsSimple(pwd: String): Boolean = !RULE.matches(pwd)
}
