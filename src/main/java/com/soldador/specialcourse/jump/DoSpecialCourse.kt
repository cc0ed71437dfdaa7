/*
 * Plain parameter holders for opening the course page and the playback page. Every field, flags
 * included, is a nullable String that starts as null.
 */
package com.soldador.specialcourse.jump

/** 专项课页面的参数 */
class DoSpecialCourse {
    var studentId: String? = null
    var classId: String? = null
    var lessonId: String? = null
    var actionType: String? = null
    var useNewVersion: String? = null
    var newDiyFlag: String? = null
}

/** 回放页面的参数 */
class DoPlayBack {
    var url: String? = null
    var title: String? = null
    var classId: String? = null
    var lessonId: String? = null
    var playType: String? = null
}
