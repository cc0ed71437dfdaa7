/*
 * Builds analytics payloads from the current homework ids stored in LCSpConfig and forwards
 * page-view and click events to GSLogUtil. Each gen helper reads the config when it is called, and
 * the helpers differ only in which keys they include and whether they return a JSON string or a
 * map. Both collectEvent overloads follow the same flow: a page event stores its key as
 * GSConstants.p's currRefer, and later click events send currRefer as their page. A page event
 * must therefore come before clicks for those clicks to be tied to the right page. The log helpers
 * flatten request details into single lines for ReportLog.
 */
package com.soldador.largeclasshomework.util.report

import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.mvp.model.entity.ReportEventEntity
import com.gsbiloglib.builder.GSConstants
import com.gsbiloglib.log.GSLogUtil
import com.gstudentlib.base.STBaseActivity
import com.gstudentlib.base.STBaseConstants

import java.util.HashMap

object ReportUtil {

    /**
     * Event type flags for collectEvent: EVENT_CLICK is 256 and EVENT_PPAGE is 257. Both overloads
     * ignore any other type value.
     */
    const val EVENT_CLICK = 1 shl 8
    const val EVENT_PPAGE = (1 shl 8) + 1
    fun onlineLogP(): JSONObject {
        val jsonObject = JSONObject()
        // If reading any id throws, the exception is printed and the partly filled object is still
        // returned, so every key after the failing one is missing.
        try {
            jsonObject.put(
                "uid",
                LCSpConfig.getGsId()
            )
            jsonObject.put(
                "studentId",
                LCSpConfig.getStUid()
            )
            jsonObject.put(
                "courseId",
                LCSpConfig.getCourseId()
            )
            jsonObject.put(
                "diyLessonId",
                LCSpConfig.getDIYLessonId()
            )
            jsonObject.put(
                "homeworkId",
                LCSpConfig.getHomeworkId()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Has the same keys as onlineLogP minus homeworkId, returned as a string. Here a failure while
     * reading config is not caught and reaches the caller.
     */
    fun genPageData(): String {
        val jsonObject = JSONObject()
        jsonObject.put(
            "uid",
            LCSpConfig.getGsId()
        )
        jsonObject.put("studentId", LCSpConfig.getStUid())
        jsonObject.put("courseId", LCSpConfig.getCourseId())
        jsonObject.put("diyLessonId", LCSpConfig.getDIYLessonId())
        return jsonObject.toString()
    }

    /**
     * Produces the same JSON as genPageDataNew, with no uid key.
     */
    fun genClickDataNew(): String {
        val jsonObject = JSONObject()
        jsonObject.put("studentId", LCSpConfig.getStUid())
        jsonObject.put("courseId", LCSpConfig.getCourseId())
        jsonObject.put("diyLessonId", LCSpConfig.getDIYLessonId())
        return jsonObject.toString()
    }

    fun genPageDataNew(): String {
        val jsonObject = JSONObject()
        jsonObject.put("studentId", LCSpConfig.getStUid())
        jsonObject.put("courseId", LCSpConfig.getCourseId())
        jsonObject.put("diyLessonId", LCSpConfig.getDIYLessonId())
        return jsonObject.toString()
    }

    /**
     * Map form of the three context ids, with no uid.
     */
    fun genMapExtra(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map["courseId"] = LCSpConfig.getCourseId()
        map["diyLessonId"] = LCSpConfig.getDIYLessonId()
        map["studentId"] = LCSpConfig.getStUid()
        return map
    }

    /**
     * duration is stored exactly as given, so the caller decides its unit and format.
     */
    fun genClickData(duration: String): String {
        val jsonObject = JSONObject()
        jsonObject.put("studentId", LCSpConfig.getStUid())
        jsonObject.put("courseId", LCSpConfig.getCourseId())
        jsonObject.put("diyLessonId", LCSpConfig.getDIYLessonId())
        jsonObject.put("duration", duration)
        return jsonObject.toString()
    }

    fun genClickData() {
        val map = JSONObject().apply {
            put("uid", STBaseConstants.userId)
            put("courseId", LCSpConfig.getCourseId())
            put("diyLessonId", LCSpConfig.getDIYLessonId())
            put("id", "安卓")
        }
    }

    @JvmStatic
    fun genFollowReadData(questionId: String): String {
        val jsonObject = JSONObject()
        jsonObject.put(
            "uid",
            LCSpConfig.getGsId()
        )
        jsonObject.put("studentId", LCSpConfig.getStUid())
        jsonObject.put("courseId", LCSpConfig.getCourseId())
        jsonObject.put("diyLessonId", LCSpConfig.getDIYLessonId())
        jsonObject.put("questionId", questionId)
        return jsonObject.toString()
    }

    /**
     * HashMap version of genPageData's four keys, typed to allow null values.
     */
    fun genPageMapData(): HashMap<String, String?> {
        val map = HashMap<String, String?>()
        map.put("uid", LCSpConfig.getGsId())
        map.put("studentId", LCSpConfig.getStUid())
        map.put("courseId", LCSpConfig.getCourseId())
        map.put("diyLessonId", LCSpConfig.getDIYLessonId())
        return map
    }

    /**
     * 统一H5事件的收集处理
     *
     * @param dataJson 含 key 与 value 的 JSON
     * @param type EVENT_CLICK 或 EVENT_PPAGE
     */
    @JvmStatic
    fun collectEvent(dataJson: String?, type: Int) {
        // Unparseable JSON or a missing key ends the call without logging. A null value is sent as
        // an empty string.
        val entity = parseH5EventData(dataJson) ?: return
        val key = entity.key ?: return
        when (type) {
            EVENT_PPAGE -> {
                //页面日志
                if (key != GSConstants.p?.previousRefer) {
                    GSLogUtil.collectPageLog(key, entity.value ?: "")
                    GSConstants.p?.currRefer = key
                }
            }
            EVENT_CLICK -> {
                //页面点击日志
                GSLogUtil.collectClickLog(
                    GSConstants.p?.currRefer,
                    key,
                    entity.value ?: ""
                )
            }
        }
    }

    /**
     * 统一事件的收集处理
     *
     * @param key 事件 key，为空时不收集
     * @param value 事件内容
     * @param type EVENT_CLICK 或 EVENT_PPAGE
     */
    @JvmStatic
    fun collectEvent(key: String?, value: String?, type: Int) {
        // A null or empty key ends the call, so no event is logged for it.
        if(key.isNullOrEmpty()) {
            return
        }
        when (type) {
            // Same page dedupe and currRefer update as the JSON overload above.
            EVENT_PPAGE -> {
                //页面日志
                if (key != GSConstants.p?.previousRefer) {
                    GSLogUtil.collectPageLog(key, value ?: "")
                    GSConstants.p?.currRefer = key
                }
            }

            EVENT_CLICK -> {
                //页面点击日志
                GSLogUtil.collectClickLog(GSConstants.p?.currRefer, key, value ?: "")
            }
        }
    }

    private fun getBaseActivity(frag: Fragment?): STBaseActivity? {
        return if (frag?.activity is STBaseActivity) {
            frag.activity as STBaseActivity
        } else {
            null
        }
    }

    /**
     * Any exception raised while parsing or reading fields is printed and turned into null, which
     * collectEvent treats as nothing to report.
     */
    private fun parseH5EventData(dataJson: String?): ReportEventEntity? {
        return try {
            val jsonObject = JSON.parseObject(dataJson)
            val key = jsonObject.getString("key")
            val value = jsonObject.getString("value")
            ReportEventEntity().apply {
                this.key = key
                this.value = value
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Defaults let callers pass only the fields they have. Any argument passed as null appears as
     * the text null in the line.
     */
    fun log(tag: String = "default", reqUrl: String? = "", reqParams: String? = "", code: String? = "", response: String? = "") {
        ReportLog.log(tag, "url = ${reqUrl}, reqParams = ${reqParams}, code = $code, data = $response")
    }

    fun error(tag: String = "default", reqUrl: String? = "", reqParams: String? = "", response: String? = "", errCode: String? = "", errInfo: String? = "") {
        ReportLog.error(tag, "url = ${reqUrl}, reqParams = ${reqParams}, response = $response, errCode = $errCode, errInfo = $errInfo")
    }

    /**
     * A null value becomes the text null through Kotlin's nullable toString. Any exception from
     * ReportLog is caught and printed.
     */
    fun log2(tag: String = "default", value: Any?) {
        try {
            ReportLog.log(tag, value.toString())
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Writes to logcat, to the LogUtils log file and to ReportLog. Only the ReportLog call swaps a
     * null tag for the default one.
     */
    fun logD(tag: String? = "lcHomework_default", msg : String? = "") {
        LogUtils.dTag(tag, msg)
        LogUtils.file(tag, msg)
        ReportLog.log("${tag ?: "lcHomework_default"}", msg)
    }
    /**
     * Error-level mirror of logD with the same three outputs and the same null-tag handling.
     */
    fun logE(tag: String? = "lcHomework_default", msg : String? = ""){
        LogUtils.eTag(tag, msg)
        LogUtils.file(tag, msg)
        ReportLog.error("${tag ?: "lcHomework_default"}", msg)
    }
}
