/*
 * Arguments for opening a learning page through AiXueXiService (homework, special course,
 * playback, pre-study): which class and lesson, the page id and the resource to show.
 */
package com.soldador.base.entity

class AiXueXiEntity {
    var classId: String? = null
    var lessonId: String? = null
    var lessonName: String? = null
    var lessonNum: String? = null
    var studentId: String? = null
    var pageId: String = ""
    var title: String? = null
    var resourceUrl: String? = null
    var actionType: String? = null
    var flag: String? = null
    var hasNewVersion: String? = null
}
