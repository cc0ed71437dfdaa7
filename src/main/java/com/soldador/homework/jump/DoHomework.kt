/*
 * Plain parameter holders for the jump builders; every field is mutable, and most are nullable
 * strings. HomeworkOptions reads DoHomework, DoAnswerCard, DoScore and DoEnPicBook and sends their
 * non-null fields as query parameters.
 */
package com.soldador.homework.jump

/** 跳转作业页面的参数 */
class DoHomework {
    var classId: String? = null
    var lessonId: String? = null
    var lessonTitle: String? = null
    var num: String? = null
    var flag: String? = null
    /**
     * HomeworkOptions sends this value under the name showIndex.
     */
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
    /**
     * A non-null Int, so it is always sent, as showReward=0 by default.
     */
    var showReward: Int = 0
}

/** 跳转错题本的参数 */
class DoWrongBook

/** 跳转英语绘本的参数 */
class DoEnPicBook {
    var classId: String? = null
    var lessonId: String? = null
}

/** 课堂视频的参数 */
class DoClassVideo {
    var url: String? = null
    var lessonId: String? = null
    var classId: String? = null
    var title: String? = null
    var playType: String? = null
}

/** 达标报告的参数 */
class DoDTReport {
    var classId: String? = null
    var lessonId: String? = null
}

/** 学情报告的参数 */
class DoLearnReport {
    var lessonId: String? = null
    var classId: String? = null
    var lessonNameNum: String? = null
    var lessonName: String? = null
}

/** 作业预加载的参数 */
class DoPreloadHomework {
    /**
     * Holds the same fields as DoHomework.
     */
    var lessonId: String? = null
    var classId: String? = null
    var lessonTitle: String? = null
    var num: String? = null
    var flag: String? = null
    var questionIndex: String? = null
    var action: String? = null
}

/** 学习报告的参数 */
class DoStudyReport {
    var classId: String? = null
    var lessonId: String? = null
    var fromType: Int? = null
}
