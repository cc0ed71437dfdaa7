/*
 * Sends a watch-progress report for a course video and builds JSONObject values for other callers.
 * endToWatch copies the ids and action type from a ProseminarEnterEntity, adds the playback
 * numbers and version, and sends everything as one JSON string through GSRequest to
 * SpecialCourseApi.endToWatch. The JSON-returning members catch any exception and return a fresh
 * JSONObject, so callers never receive null or an exception from them. No state is shared between
 * calls, so the members can be used in any order.
 */
package com.soldador.specialcourse.activity

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.soldador.specialcourse.SpecialCourseApi
import com.soldador.specialcourse.bean.ProseminarEnterEntity
import com.soldador.specialcourse.bean.QuestionListBean
import com.soldador.specialcourse.bean.SpecialClassReportEntity
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.net.callback.GSJsonCallback
import com.lzy.okgo.model.Response

class AnswerCase {
    fun getAnswerJson(questionListBean: QuestionListBean): JSONObject = try {
        val jsonObject = JSON.toJSON(questionListBean) as JSONObject
        jsonObject
    } catch (e: Exception) {
        JSONObject()
    }

    fun getResultJson(resp: SpecialClassReportEntity): JSONObject = try {
        val jsonObject = JSON.toJSON(resp) as JSONObject
        jsonObject
    } catch (e: Exception) {
        JSONObject()
    }

    val coinJson: JSONObject
        get() = try {
            val jsonObject = JSONObject()
            jsonObject
        } catch (e: Exception) {
            JSONObject()
        }

    fun endToWatch(
        enterEntity: ProseminarEnterEntity,
        currentPosition: Long,
        duration: Int,
        lastTimeWatchDuration: Int,
        version: String
    ) {
        val jsonObject = JSONObject()
        jsonObject["studentId"] = enterEntity.studentId
        jsonObject["classId"] = enterEntity.classId
        jsonObject["lessonId"] = enterEntity.lessonId
        jsonObject["actionType"] = enterEntity.actionType
        // Declared as Number because one branch gives an Int and the other a Long.
        val currentDuration: Number
        // Caps the reported position at the total duration. For example, currentPosition 95 with
        // duration 90 reports 90, while currentPosition 40 reports 40.
        currentDuration = if (currentPosition > duration) {
            duration
        } else {
            currentPosition
        }
        jsonObject["duration"] = currentDuration
        jsonObject["totalDuration"] = duration
        jsonObject["version"] = version
        jsonObject["lastTimeWatchDuration"] = lastTimeWatchDuration
        // The whole payload is serialized into a single string under the one form key "params",
        // not sent as separate fields.
        val map = mapOf(
            Pair(
                "params",
                com.alibaba.fastjson.JSON.toJSONString(jsonObject)
            )
        )
        GSRequest.startRequest(
            SpecialCourseApi.endToWatch,
            1,
            map,
            object :
                GSJsonCallback<SpecialClassReportEntity>() {
                override fun onResponseSuccess(
                    response: Response<*>?,
                    code: Int,
                    result: GSHttpResponse<SpecialClassReportEntity>
                ) {
                }

                override fun onResponseError(response: Response<*>?, code: Int, result: String?) {}
            })
    }
}
