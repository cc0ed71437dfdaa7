/*
 * The live and recorded parts of a lesson (the course details add a task for each): partner
 * video bindings, the AI companion, the tutorial, the recorded lesson and the live lesson.
 */
package com.soldador.base.entity

class LessonDetailsEntity {
    var lessonDetail: LessonDetail? = null
    var videoPlayBackBindings: List<VideoPlayBackBinding>? = null
    var aiCompanion: AiCompanion? = null
    var tutorial: Tutorial? = null
    var tolLessonDetailDto: TolLessonDetailDto? = null
    var jiuYiLesson: JiuYiLessonEntity? = null
    var zhiBoByYunXiangLuBo: Boolean = false

    /** A live lesson given as a cloud recording: no live task. */
    fun isZhiBoByYunXiangLuBo(): Boolean = zhiBoByYunXiangLuBo

    class LessonDetail {
        var lessonNo: Int = 0
        var lessonName: String? = null
    }

    class VideoPlayBackBinding {
        var lessonType: Int = 0
        var lessonTypeName: String = ""
        var lessonVideoStatus: Int = 0
        var isLiveStyle: Boolean = false
        var videoClassCode: String? = null
        var videoLessonNo: String? = null
    }

    class AiCompanion {
        var name: String = ""
        var status: Int = 0
        var type: String = ""
        var playbackUrl: String = ""
        var companionDto: TolLessonDetailDto? = null
    }

    class Tutorial {
        var isHighlight: Boolean = false
        var tolLessonDetailDto: TolLessonDetailDto? = null
    }
}
