/*
 * Opens a lesson's video task: the preview player (PreviewClassActivity) with the lesson, the
 * student and the videos as JSON, the way the player reads them ("taskDetails").
 */
package com.soldador.study.helper

import android.app.Activity
import android.content.Intent
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.soldador.base.entity.GSTaskEntity

class BXTaskHelper private constructor() {

    companion object {
        private val helper = BXTaskHelper()

        @JvmStatic
        fun getInstance(activity: Activity): BXTaskHelper = helper
    }

    /** A gifted lesson's videos in the preview player, which saves how far each was watched. */
    fun controlVideoPreview(activity: Activity, task: GSTaskEntity) {
        val videos = JSONArray()
        task.taskDetails.forEach {
            videos.add(JSONObject().fluentPut("id", it.id).fluentPut("IsEnd", it.isEnd).fluentPut("lastDuration", it.lastDuration)
                .fluentPut("rule", it.rule).fluentPut("taskName", it.taskName).fluentPut("taskUrl", it.taskUrl))
        }
        activity.startActivity(Intent().setClassName(activity, "com.soldador.study.ui.preclass.PreviewClassActivity")
            .putExtra("studentCode", task.studentCode)
            .putExtra("classCode", task.classCode)
            .putExtra("lessonName", task.lessonName)
            .putExtra("isFreeLesson", true)
            .putExtra("lessonId", task.lessonId)
            .putExtra("lessonNo", task.lessonNo)
            .putExtra("taskDetails", videos.toJSONString()))
    }
}
