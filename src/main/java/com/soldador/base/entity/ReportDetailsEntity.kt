/*
 * A class's learning report (the study report and its share poster): the class, the student, the
 * lessons learned and their hours, the class's students, and the classes recommended next with
 * the grade and semester to look them up by. Travels to the share screen as a Serializable extra.
 */
package com.soldador.base.entity

import java.io.Serializable

class ReportDetailsEntity : Serializable {
    var classCode: String? = null
    var className: String? = null
    var stuName: String? = null
    var headImg: String? = null
    var lessonNum: Int = 0
    var totalDuration: Int = 0
    var peopleNum: Int = 0
    var recommendPara: RecommendPara? = null
    var recommendCourseList: RecommendCourseList? = null

    class RecommendPara : Serializable {
        var grade: String? = null
        var semester: String? = null
    }

    class RecommendCourseList : Serializable {
        var items: List<GSCourseType>? = null
    }
}
