/*
 * Serializable holder for one voice comment's URL and its duration.
 */
package com.soldador.homework.entity.homework

import java.io.Serializable

/**
 * 老师的语音点评
 */
class TeacherVoiceComment : Serializable {
    var voiceUrl: String? = null
    var duration: Int = 0
}
