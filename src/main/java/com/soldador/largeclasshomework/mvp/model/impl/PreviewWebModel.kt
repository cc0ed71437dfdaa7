/*
 * Issues the two requests behind a preview page: loading its details and setting a preview's
 * status. Each request builds a parameter map, wraps it with AxxOlBaseRequestParams and sends it
 * under its own tag field. onDestroy cancels both tags, which ends either request that is still
 * running.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.PreviewWebContract
import com.gsbaselib.net.GSRequest

class PreviewWebModel : BaseModel(), PreviewWebContract.Model {
    /**
     * reqTagDetail and reqTagMod are kept in separate fields so each request is cancelled by its
     * own tag.
     */
    private val reqTagDetail: String = genHttpTag(this)
    private val reqTagMod: String = genHttpTag(this)

    override fun onDestroy() {
        GSRequest.cancelHttpRequest(reqTagDetail)
        GSRequest.cancelHttpRequest(reqTagMod)
    }

    override fun reqDetails(
        courseId: String?,
        diyLessonId: String?,
        classId: String?,
        key: String?,
        callback: LCStringCallback
    ) {
        // Null arguments are sent as empty strings, so every key is always present. The student id
        // comes from LCSpConfig at call time, not from the caller.
        val reqParams: MutableMap<String, Any> = HashMap()
        reqParams["courseId"] = courseId ?: ""
        reqParams["diyLessonId"] = diyLessonId ?: ""
        reqParams["axgStudentId"] = LCSpConfig.getStUid()
        reqParams["key"] = key ?: ""
        reqParams["classId"] = classId ?: ""
        GSRequest.startRequest(
            LargeClassHomeworkApi.PREVIEW_DETAIL_NEW,
            2,
            AxxOlBaseRequestParams().getJson(reqParams),
            reqTagDetail,
            callback
        )
    }

    override fun modStatus(
        lessonPreviewId: String?,
        callback: LCStringCallback
    ) {
        val reqParams: MutableMap<String, Any> = HashMap()
        // A null id is sent as an empty string rather than left out.
        reqParams["lessonPreviewId"] = lessonPreviewId ?: ""
        // The status is always the fixed string "2"; callers cannot choose another value.
        reqParams["lessonPreviewStatus"] = "2"
        GSRequest.startRequest(
            LargeClassHomeworkApi.PREVIEW_MODIFY,
            2,
            AxxOlBaseRequestParams().getJson(reqParams),
            reqTagMod,
            callback
        )
    }
}
