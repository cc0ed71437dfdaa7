/*
 * Asks the server whether a lesson is activated and hands the status and message to a listener. An
 * error reply reports status 0 with its message, and a reply without a body object reports status
 * 0 with the reply's message.
 */
package com.soldador.homework.activity.homework

import com.gsbaselib.net.GSRequest
import com.gsbaselib.net.callback.GSStringCallback
import com.gstudentlib.GSAPI
import com.gstudentlib.base.STBaseConstants
import com.lzy.okgo.model.Response
import org.json.JSONObject

/**
 * 作业相关的课程校验
 */
object HomeworkPresenter {

    /**
     * 课程是否已激活：status 1 已激活，其余状态由 msg 说明
     * @param scene 场景：3 订正、看解析
     */
    @JvmStatic
    fun checkCourseActivation(classId: String, lessonId: String, scene: Int, listener: OnCheckCourseActivationListener) {
        val params = HashMap<String, String>()
        params["classId"] = classId
        params["lessonId"] = lessonId
        params["studentId"] = STBaseConstants.userId
        params["scene"] = scene.toString()
        GSRequest.startRequest(GSAPI.BASE_URL + "lessoninfo/course/activation", params, object : GSStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, result: String) {
                // The status comes from body.status and the text from the top-level message;
                // optInt yields 0 when status is absent.
                val json = JSONObject(result)
                val data = json.optJSONObject("body")
                listener.onCheckCourseStatus(data?.optInt("status") ?: 0, json.optString("message"))
            }

            override fun onResponseError(response: Response<*>?, code: Int, message: String?) {
                // Errors report status 0, which differs from the activated value 1, with an empty
                // text when no message came.
                listener.onCheckCourseStatus(0, message ?: "")
            }
        })
    }

    interface OnCheckCourseActivationListener {
        fun onCheckCourseStatus(status: Int, msg: String)
    }
}
