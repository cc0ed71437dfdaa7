/*
 * The preview player's reports on the main API through GSOkHttpUtil (POSTs of the entities as JSON).
 */
package com.soldador.study.ui.preclass

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.base.entity.TaskDetailEntity
import com.soldador.base.net.GSOkHttpUtil
import com.soldador.base.net.model.HttpResult

/**
 * Each report serializes its entity with fastjson's JSON.toJSON and posts the resulting JSONObject
 * as the body. For a plain bean, toJSON yields a JSONObject, which is what the casts rely on.
 */
class PreviewClassRepository : PreviewClassContract.Model {

    /**
     * Each kind of report has its own path: one video, the session's videos, or a gifted lesson's
     * video.
     */
    companion object {
        const val SUBMIT_TASK = "api/V4/Study/SubmitVideoTask"
        const val SUBMIT_TASKS = "api/V4/Study/SubmitVideoTasks"
        const val SAVE_FREE_LESSON = "api/V4/Study/SaveFreeLesson"
    }

    // 视频开始播放
    override suspend fun submitSingleTask(task: TaskDetailEntity): HttpResult<Any> =
        GSOkHttpUtil.post(SUBMIT_TASK, JSON.toJSON(task) as JSONObject)

    // 离开时各视频的观看进度
    override suspend fun submitMultiTask(tasks: TaskDetailsEntity): HttpResult<Any> =
        GSOkHttpUtil.post(SUBMIT_TASKS, JSON.toJSON(tasks) as JSONObject)

    // 赠课视频的观看进度
    override suspend fun saveFreeLesson(task: TaskDetailEntity): HttpResult<Any> =
        GSOkHttpUtil.post(SAVE_FREE_LESSON, JSON.toJSON(task) as JSONObject)
}
