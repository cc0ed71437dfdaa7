package com.soldador.homework.jump

/** 跳转作业页面的参数 */
class DoHomework {
    var classId: String? = null
    var lessonId: String? = null
    var lessonTitle: String? = null
    var num: String? = null
    var flag: String? = null
    var questionIndex: String? = null
    var action: String? = null
}

/** 跳转答题卡的参数 */
class DoAnswerCard {
    var classId: String? = null
    var lessonId: String? = null
    var lessonTitle: String? = null
    var flag: String? = null
    var source: String? = null
    var action: String? = null
}

/** 跳转成绩页的参数 */
class DoScore {
    var classId: String? = null
    var lessonId: String? = null
    var showReward: Int = 0
}

/** 跳转错题本的参数 */
class DoWrongBook

/** 跳转英语绘本的参数 */
class DoEnPicBook {
    var classId: String? = null
    var lessonId: String? = null
}
