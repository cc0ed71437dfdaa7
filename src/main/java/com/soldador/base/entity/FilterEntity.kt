/*
 * 一个筛选项：显示名和取值
 */
package com.soldador.base.entity

/**
 * Both fields start empty rather than null, so readers need no null check.
 */
class FilterEntity {
    var name: String = ""
    var value: String = ""
}
