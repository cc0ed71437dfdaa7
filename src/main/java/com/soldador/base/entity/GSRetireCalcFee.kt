/*
 * 退班算费结果：可退金额与学币合计、可选退费原因、每个退班班级的退费明细
 */
package com.soldador.base.entity

/**
 * The totals are text; both lists start empty rather than null on a fresh instance.
 */
class GSRetireCalcFee {
    var totalAmount: String? = null
    var totalGold: String? = null
    var possibleReasons: MutableList<FilterEntity> = ArrayList()
    var items: MutableList<GSLessonsRecordItem> = ArrayList()
}

/** 与退班班级关联（需一并退掉）的班级 */
class GSRetireClass {
    var cardCode: String? = null
    var className: String? = null
}

/** 退费申请提交结果：申请单号 */
class CourseManagerInfo {
    /**
     * Starts as an empty string, not null.
     */
    var applyId: String = ""
}
