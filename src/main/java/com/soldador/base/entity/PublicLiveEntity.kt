/*
 * The lesson of a public live room (liveChannel 2) as the live SDK enters it.
 */
package com.soldador.base.entity

class PublicLiveEntity {
    var classTypeId: String? = null
    var classId: String? = null
    var className: String? = null
    var lessonId: String? = null
    var lessonName: String? = null
    var studentIdInteger: String? = null
    var studentName: String? = null
    var institutionId: String? = null
    var goldCount: String? = null
}
