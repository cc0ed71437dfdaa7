/*
 * Asks the model for a lesson preview's details and gives the view either a URL to load or a
 * failure. The setters must fill the course, lesson, class and key values before prepareData runs,
 * because the request takes them as they are at that moment. A successful response is parsed off
 * the main thread. It also stores the preview id and status, which loadWebFinished later reads to
 * decide whether to send a status update. Request errors are logged together with the key and
 * class id, and the view is told the request failed.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.LogUtils
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.PreviewWebContract
import com.soldador.largeclasshomework.mvp.model.impl.PreviewWebModel
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreviewWebPresenter(view: PreviewWebContract.View) :
    BasePresenter<PreviewWebContract.Model, PreviewWebContract.View>(view) {
    private var courseId: String? = null
    private var diyLessonId: String? = null
    private var key: String? = null
    /**
     * mClassId and mStatus start as empty strings. Because "" is not "2", loadWebFinished still
     * sends the update before any status has been read.
     */
    private var mClassId: String? = ""
    private var mStatus: String? = ""
    /**
     * Set only by a successful prepareData response; until then it is null and is passed to
     * modStatus that way.
     */
    private var lessonPreviewId: String? = null
    /**
     * Separate from key: key goes into the details request, while mKey only gates loadWebFinished.
     */
    private var mKey: String? = ""

    init {
        mModel = PreviewWebModel()
    }

    fun getMClassId(): String? {
        return mClassId
    }

    fun setMClassId(mClassId: String?) {
        this.mClassId = mClassId
    }

    fun getMKey(): String? {
        return mKey
    }

    fun setMKey(mKey: String?) {
        this.mKey = mKey
    }

    fun getCourseId(): String? {
        return courseId
    }

    fun setCourseId(courseId: String?) {
        this.courseId = courseId
    }

    fun getDiyLessonId(): String? {
        return diyLessonId
    }

    fun setDiyLessonId(diyLessonId: String?) {
        this.diyLessonId = diyLessonId
    }

    fun getKey(): String? {
        return key
    }

    fun setKey(key: String?) {
        this.key = key
    }

    fun prepareData() {
        // The view is notified before the request is sent.
        mRootView?.startReq()
        mModel?.reqDetails(
            courseId, diyLessonId, mClassId, key,
            object : LCStringCallback() {
                override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                    LogUtils.e("reqDataFromServer error $response , $code , $msg")
                    val map = ReportUtil.onlineLogP()
                    map["key"] = getKey()
                    map["classId"] = getMClassId()
                    logHttpE(this@PreviewWebPresenter.tag, mUrl, map.toJSONString(), mResponse, code.toString(), msg)
                    mRootView?.reqFailed()
                }

                override fun onResponseSuccess(response: Response<*>?, code: Int, msg: String) {
                    LogUtils.d("reqDataFromServer success $response , $code , $msg")
                    presenterScope.launch {
                        try {
                            // Parsing runs on Dispatchers.Default; the view calls after
                            // withContext resume in the context presenterScope launched with.
                            val finalUrl = withContext(Dispatchers.Default) {
                                val jsonObject =
                                    JSON.parseObject(msg).getJSONObject("data")
                                val url = jsonObject.getString("url")
                                lessonPreviewId =
                                    jsonObject.getString("lessonPreviewId")
                                mStatus = jsonObject.getString("lessonPreviewStatus")
                                return@withContext url
                            }
                            // A null or empty "url", for example one missing from "data", counts
                            // as a failure.
                            if (!finalUrl.isNullOrEmpty()) {
                                mRootView?.reqSuccess(finalUrl)
                            } else {
                                mRootView?.reqFailed()
                            }
                        } catch (e: Exception) {
                            mRootView?.reqFailed()
                        }
                    }
                }
            })

    }


    // Marks the preview as viewed, unless a key is set or the status is already "2"
    fun loadWebFinished() {
        if (!mKey.isNullOrEmpty()) {
            return
        }
        if (mStatus == "2") {
            return
        }
        mModel?.modStatus(lessonPreviewId, object : LCStringCallback() {
            override fun onResponseSuccess(response: Response<*>?, code: Int, msg: String) {
                LogUtils.d("modStatus success $response , $code , $msg")
                // Once this is "2", later calls return early. On an error the status stays
                // unchanged, so the next call sends the update again.
                mStatus = "2"
            }

            override fun onResponseError(response: Response<*>?, code: Int, msg: String?) {
                LogUtils.e("modStatus error $response , $code , $msg")
            }
        })
    }
}
