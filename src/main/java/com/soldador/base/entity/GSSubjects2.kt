/*
 * A subject of a grade (api/30/Class/Subjects: the home subject tabs) or, for the entrance
 * diagnosis, a grade's answer with its subjects in xueKes and the "all" text in describe.
 */
package com.soldador.base.entity

class GSSubjects2 {
    var name: String? = null
    /** 学科编码，首页学科页按它取数据 */
    var subject: String? = null
    /** 诊断页的学科键 */
    var key: String? = null
    var describe: String? = null
    var xueKes: List<GSSubjects2?>? = null
    /** 仅本地使用：学科弹窗里是否为当前项 */
    var isSelected: Boolean = false
}
