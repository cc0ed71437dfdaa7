/*
 * The live lesson of a lesson's details: flag is set when the lesson is taught live.
 */
package com.soldador.base.entity

class JiuYiLessonEntity {
    var flag: String? = null
    var lessonStartTime: String? = null
}
