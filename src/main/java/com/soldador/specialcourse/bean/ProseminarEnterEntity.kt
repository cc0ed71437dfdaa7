/*
 * Serializable entry arguments for the course page; all ids and flags are strings, with
 * useNewVersion and newDiyFlag defaulting to "0".
 */
package com.soldador.specialcourse.bean

import java.io.Serializable

class ProseminarEnterEntity(
        var studentId: String = "",
        var lessonId: String = "",
        var classId: String = "",
        var actionType: String = "",  //行为:1-继续学习；2-复习(学习报告页回看时使用)；3-学习报告页
    var useNewVersion: String = "0",
        var newDiyFlag: String = "0"   // 自定义新课标版的文件是否+new
): Serializable
