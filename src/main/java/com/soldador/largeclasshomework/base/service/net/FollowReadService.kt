/*
 * Wraps the follow-read homework endpoints as static calls that report back through an
 * OnServerCallback, with onOK carrying a bean or a string and onError carrying a code and message.
 * Request parameters are read from LCSpConfig, so it must already hold the course, lesson, student
 * and homework ids, and optionally a paper id, before any call. Uploading a recording takes two
 * steps: handleVoice fetches an upload token, then updateVoice uploads the voice file of
 * LCSpConfig.evaluate and returns a URL. requestReciteSignature writes auth info into that
 * evaluator and uses a shared flag to retry once on failure.
 */
package com.soldador.largeclasshomework.base.service.net

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.base.net.callback.LCGroupJsonCallback
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean
import com.soldador.largeclasshomework.mvp.model.entity.ReciteSignatureBean
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.soldador.online.elk_log.OnlineBuriedPointCourier
import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSHttpResponse
import com.gsbaselib.utils.upload.Upload
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import org.json.JSONArray
import org.json.JSONObject

class FollowReadService {

    /**
     * All members live in the companion, so isFirstRequestReciteSignature is shared by every
     * caller in the process.
     */
    companion object {

        /**
         * 获取跟读题数据
         */
        fun getFollowReadData(callback: OnServerCallback) {
            // These keys are sent even when their LCSpConfig values are null; only paperId is
            // optional and is left out when it is null or blank.
            val map = HashMap<String, Any?>()
            map["courseId"] = LCSpConfig.courseId
            map["diyLessonId"] = LCSpConfig.dIYLessonId
            map["axgStudentId"] = LCSpConfig.stUid
            val paperId = LCSpConfig.paperId
            if (!paperId.isNullOrBlank()) {
                map["paperId"] = paperId
            }
            GSRequest.startRequest(
                LargeClassHomeworkApi.FOLLOW_VOICE,
                2,
                AxxOlBaseRequestParams().getJson(map),
                object : LCGroupJsonCallback<FollowReadBean>() {
                    override fun onStart(request: Request<String, out Request<Any, Request<*, *>>>?) {
                        super.onStart(request)
                        // The body is the JSON built from map, so the content type is set to match
                        // it after the base onStart has run.
                        request!!.headers("Content-Type", "application/json")
                    }

                    override fun onResponseSuccess(
                        response: Response<*>?,
                        code: Int,
                        result: GSHttpResponse<FollowReadBean>
                    ) {
                        // A success response with no body is still reported as an error with code
                        // -1, so the caller gets either onOK or onError.
                        result.body?.let {
                            callback.onOK(it)
                        } ?: callback.onError(-1, "数据加载失败")
                    }

                    override fun onResponseError(
                        response: Response<*>?,
                        code: Int,
                        message: String?
                    ) {
                        // The caller is told first, then the failure is logged with the URL, the
                        // parameter map, the raw response and the code.
                        callback.onError(code, message)
                        logHttpE("lcHomework_follow_answer_req_detail",
                            mUrl,
                            "$map",
                            mResponse,
                            code.toString())
                    }

                })
        }

        /**
         * Retry flag for requestReciteSignature: true means the next failure may retry once, and
         * both a success and a second failure set it back to true.
         */
        var isFirstRequestReciteSignature = true

        /**
         * 处理音频
         */
        fun handleVoice(callback: OnServerCallback) {
            // The request sends only the base parameters, and its reply carries the token that
            // updateVoice needs, so callback.onOK fires only after the upload finishes, with the
            // uploaded URL.
            GSRequest.startRequest(LargeClassHomeworkApi.NEW_UPDATE_EVELUATE_RECORD,
                AxxOlBaseRequestParams().json,
                "handleVoice",
                object : LCStringCallback() {
                    override fun onResponseSuccess(
                        response: Response<*>?,
                        code: Int,
                        body: String
                    ) {
                        //获取新评测token
                        var json: JSONObject? = null
                        try {
                            json = JSONObject(body)
                            val msg = json?.optString("code")
                            // A code other than SUCCESS, or a missing data object, is reported
                            // with the HTTP code; an empty token is still passed on to
                            // updateVoice.
                            if (msg == "SUCCESS" && json.has("data")) {
                                val newUpdateEvaluateRecordTokenData =
                                    json.getJSONObject("data")
                                var token = newUpdateEvaluateRecordTokenData.optString("token")
                                updateVoice(token, callback)
                            } else
                                callback.onError(code, "网络异常")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback.onError(code, "跟读语音题,数据解析异常")
                        }
                    }

                    override fun onResponseError(response: Response<*>?, code: Int, message: String) {
                        callback.onError(code, message)

                    }
                }

            )
        }

        /**
         * 上传音频
         */
        fun updateVoice(updateToken: String, callback: OnServerCallback) {
            // Set on success so that a later uploadError for the same upload cannot send an error
            // after onOK.
            var isSuccess: Boolean = false
            Upload.upload(
                0,
                updateToken,
                LCSpConfig.evaluate?.voiceUrl,
                false,
                false, object : Upload.UploadListener {
                    override fun uploadSuccess(vararg url: String?) {
                        isSuccess = true
                        // Gives the caller the second element of url, or an empty string when that
                        // element is null.
                        callback.onOK(url[1] ?: "")
                    }

                    override fun uploadError() {
                        if (isSuccess) return
                        callback.onError(-1, "上传音频接口异常")
                    }
                }
            )
        }

        /**
         * 获取语音评分
         */
        fun getAIScore(voiceData: String, callback: OnServerCallback) {
            // The score arrives as an integer in data.score and is returned as a string; optInt
            // turns a missing or non-numeric score into 0, so data {"score":87} gives "87" and
            // data {} gives "0".
            val map = HashMap<String, Any>()
            map["voiceData"] = voiceData

            GSRequest.startRequest(LargeClassHomeworkApi.AI_SCORE,
                2,
                AxxOlBaseRequestParams().getJson(map),
                "getAIScore",
                object : LCStringCallback() {
                    override fun onResponseSuccess(
                        response: Response<*>?,
                        code: Int,
                        body: String
                    ) {
                        try {
                            val json = JSONObject(body)
                            val msg = json?.optString("code")
                            if (msg == "SUCCESS" && json.has("data")) {
                                val getScoreErrorVoice = json.getJSONObject("data").optInt("score")
                                callback.onOK(getScoreErrorVoice.toString())
                            } else
                                callback.onError(code, "网络异常")
                        } catch (e: Exception) {
                            e.printStackTrace()
                            callback.onError(code, "数据解析异常")
                        }
                    }

                    override fun onResponseError(
                        response: Response<*>?,
                        code: Int,
                        message: String
                    ) {
                        callback.onError(code, message)
                    }
                }

            )
        }

        /**
         * 提交跟读结果
         */
        fun submitResult(
            resultList: MutableMap<String, FollowReadResultBean?>, callback: OnServerCallback
        ) {
            // The base parameters are extended in place with the homework id, the answers array
            // and an optional paperId.
            val body = AxxOlBaseRequestParams()
            val j = body.getJson()
            j.put("voiceHomeworkId", LCSpConfig.homeworkId)

            val array = JSONArray()

            // One object is added per map value, in the map's iteration order, and the map keys
            // themselves are never sent. For a null bean every put receives null, which org.json
            // treats as removing the key, so an empty object is added.
            resultList.values.forEach {
                val obj = JSONObject()
                obj.put("questionParentId", it?.questionParentId)
                obj.put("questionId", it?.questionId)
                obj.put("answerUrl", it?.answerUrl)
                obj.put("score", it?.score)
                obj.put("index", it?.index)
                array.put(obj)
            }
            j.put("data", array)
            val paperId = LCSpConfig.paperId
            if (!paperId.isNullOrBlank()) {
                j.put("paperId", paperId)
            }
            GSRequest.startRequest(
                LargeClassHomeworkApi.COMMIT_VOICE_ANSWER,
                j,
                "submit",
                object : LCStringCallback() {
                    // The full request JSON goes to the buried-point error log before the caller
                    // is told.
                    override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                        OnlineBuriedPointCourier.getInstance().error(
                            "lcHomework_follow_answer_submit",
                            "reqParams = $j , errInfo = $message"
                        )
                        callback.onError(code, message)
                    }

                    override fun onResponseSuccess(
                        response: Response<*>?,
                        code: Int,
                        result: String
                    ) {
                        try {
                            val json = JSONObject(result)
                            val msg = json?.optString("code")
                            // Only the code field is checked and any data in the reply is ignored;
                            // a non-SUCCESS code is reported as -1 rather than the HTTP code.
                            if (msg == "SUCCESS") {
                                callback.onOK("true")
                            } else
                                callback.onError(-1, "网络异常")
                        } catch (e: Exception) {
                            callback.onError(code, "数据解析异常")
                            e.printStackTrace()
                        }

                    }
                })
        }

        /**
         * 申请先声鉴权
         */
        fun requestReciteSignature() {
            // Only the student id is sent. The reply's warrant_id and expire_at go into the
            // evaluator held by LCSpConfig, and no result is passed back to any caller.
            var map = HashMap<String, Any?>()
            map["axgStudentId"] = LCSpConfig.stUid
            GSRequest.startRequest(
                LargeClassHomeworkApi.RECITESIGNATURE,
                2,
                AxxOlBaseRequestParams().getJson(map),
                object : LCGroupJsonCallback<ReciteSignatureBean>() {

                    override fun onResponseSuccess(
                        response: Response<*>?,
                        code: Int,
                        result: GSHttpResponse<ReciteSignatureBean>
                    ) {
                        ReportUtil.log2("lcHomework_作业跟读", "先声鉴权接口，onResponseSuccess")
                        result.body?.let {
                            // Resetting the flag lets a failure after this success get its own
                            // retry.
                            isFirstRequestReciteSignature = true
                            // 将鉴权信息写入评测工具
                            LCSpConfig.evaluate?.setAuthInfo(
                                result.body?.warrant_id,
                                result.body?.expire_at ?: 0L,
                                STBaseConstants.userId
                            )
                            // The warrant id appears as *** when present and as null when absent,
                            // so its value never reaches the log.
                            ReportUtil.log2("lcHomework_作业跟读",
                                "先声鉴权接口，followreadxs_先声鉴权Success: warrant_id=${result.body?.warrant_id?.let { "***" }};expire_at=${result.body?.expire_at}")
                        } ?: errRetry()
                    }

                    override fun onResponseError(
                        response: Response<*>?,
                        code: Int,
                        message: String?
                    ) {
                        ReportUtil.log2("lcHomework_作业跟读", "先声鉴权接口，onResponseError，code=$code,message=$message")
                        errRetry()
                    }
                })
        }

        /**
         * 先声鉴权失败时重试一次
         */
        private fun errRetry() {
            // On a first failure the flag is true, so it is set to false and the request is sent
            // again. If that retry also fails, the flag is false, so it is reset to true and
            // nothing more is sent, which means at most two requests per failure chain.
            if (isFirstRequestReciteSignature) {
                isFirstRequestReciteSignature = false
                requestReciteSignature()
            } else {
                isFirstRequestReciteSignature = true
            }
        }
    }
}
