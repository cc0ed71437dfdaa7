/*
 * The student's enrolled classes (QueryRoster): each with its card, progress and what a product card
 * of the service chat shows.
 */
package com.soldador.base.entity

import com.soldador.base.web.entity.ShareEntity

class GSLessonsRecord {
    var items: ArrayList<GSLessonsRecordItem> = ArrayList()
}

/** An enrolled class; status "0" not begun, "1" finished; isChecked: picked on the page; also a refund's class. */
class GSLessonsRecordItem {
    var cardCode: String? = null
    var classCode: String? = null
    var className: String? = null
    var classTime: String? = null
    var areaName: String? = null
    var semester: String? = null
    var wayOfTeaching: String? = null
    var status: String? = null
    var lesson: String = "0"
    var hasBeginLesson: String = "0"
    var shareInfo: ShareEntity? = null
    var isChecked: Boolean = false
    // 退费明细（退班算费）：总讲数、剩余讲数、实付与已消耗的金额和学币、可退金额和学币、优惠提示
    var regLessonNum: String? = null
    var remainLesson: String? = null
    var teacherNames: String? = null
    var realPay: String? = null
    var usedAmount: String? = null
    var realPayGold: String? = null
    var usedGold: String? = null
    var amount: String? = null
    var gold: String? = null
    var tips: String? = null
}
