/*
 * Connects a JavaScript page to a speech-scoring engine. The page calls initAIEngine once, which
 * stores the created engine in mEngine, then startRecord and stopRecord for each attempt, and
 * release when done. startRecord keeps its callback in mJSCallback, and the shared launch listener
 * answers it with a JSON EvaluationResult. A usable score leads to an upload of the record file,
 * and the reply then carries the score JSON plus two strings from the upload. Every failure path
 * replies resultCode -1 with empty strings, including calls made before initialization has
 * succeeded.
 */
package com.soldador.englishhomework.module

import com.alibaba.fastjson.JSON
import com.chivox.AIConfig
import com.chivox.core.CoreService
import com.chivox.core.CoreType
import com.chivox.core.Engine
import com.chivox.core.OnCreateProcessListener
import com.chivox.core.OnLaunchProcessListener
import com.chivox.cube.output.JsonResult
import com.chivox.cube.output.RecordFile
import com.chivox.cube.param.CoreCreateParam
import com.chivox.cube.param.CoreLaunchParam
import com.chivox.cube.pattern.Rank
import com.chivox.cube.util.FileHelper
import com.chivox.cube.util.constant.ErrorCode
import com.soldador.englishhomework.activity.AIChineseActivity
import com.soldador.englishhomework.entity.VoiceSdkBean
import com.soldador.englishhomework.event.EnglishHomeworkEventType
import com.soldador.englishhomework.util.MessageUtil
import com.soldador.weex.module.AXXBaseModule
import com.soldador.weex.util.JSMethod
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.gson.Gson
import com.gsbaselib.base.event.EventBean
import com.gsbaselib.base.log.LogUtil
import com.gsbaselib.net.HGoWarningUtil
import com.gsbaselib.utils.LangUtil
import com.gsbaselib.utils.upload.Upload
import com.gstudentlib.base.STBaseConstants
import org.greenrobot.eventbus.EventBus

class AXXAiEngineModule : AXXBaseModule() {


    /**
     * One Gson instance is created on first use and reused to serialize every reply sent to the
     * page.
     */
    private val mGson by lazy { Gson() }

    /**
     * Only onCompletion of the create listener assigns it. It stays null until then, and while it
     * is null startRecord and stopRecord answer -1 at once.
     */
    var mEngine: Engine? = null
    /**
     * Set on each startRecord call. The launch listener reads it to decide whether the per-phone
     * check for single words applies.
     */
    var mCoreType: CoreType? = null
    /**
     * Taken from the latest startRecord parameters and handed to the upload of that recording.
     */
    private var mUploadToken: String = ""
    /**
     * Holds the callback of the most recent startRecord. A second startRecord before the first
     * result arrives replaces it, so every later reply goes to the newest caller.
     */
    private var mJSCallback: CallBackFunction? = null
    private var mUploadRecord : Int = 0

    //引擎初始化
    @JSMethod(uiThread = true)
    fun initAIEngine(callback: CallBackFunction) {
        LogUtil.w("GSAiEngineModule initAIEngine ")
        // The shared config must be filled before initCore, so the engine reads these keys and
        // file paths when it is created.
        initConfig()
        val param =
            CoreCreateParam(STBaseConstants.cloudServer, 20, 60, true)
        param.cloudConnectTimeout = 20
        param.cloudServerTimeout = 60
        param.vadSpeechLowSeek = 500
        // The engine is created asynchronously, so the JS callback is answered from onError or
        // onCompletion rather than from this method. Replies are posted through currentActivity,
        // so when no activity is attached no reply is sent.
        AIChineseActivity.service.initCore(currentActivity, param, object : OnCreateProcessListener {
            override fun onError(errorCode: Int, errorMsg: ErrorCode.ErrorMsg) {
                MessageUtil.getInstance().showMessageOfErrorCode(errorCode)
                LogUtil.e(
                    "GSAiEngineModule 语音引擎初始化失败==" + errorMsg.description + "==" + errorMsg.reason + "==" + errorMsg.suggest + "==" + errorMsg.errorId
                )
                // Code 0 tells the page that creation failed. onCompletion sends 1.
                val json = mGson.toJson(EngineResult(0))
                currentActivity?.runOnUiThread {
                    callback.onCallBack(json)
                }
                HGoWarningUtil.sendWarn(105,"驰声引擎初始化失败",errorCode,errorMsg.toString())
            }

            override fun onCompletion(errorCode: Int, aiengine: Engine) {
                mEngine = aiengine
                LogUtil.w(
                    "GSAiEngineModule 语音引擎初始化成功" + aiengine + "====" + aiengine.pointer
                )
                val json = mGson.toJson(EngineResult(1))
                currentActivity?.runOnUiThread {
                    callback.onCallBack(json)
                }
            }
        })
    }

    private fun initConfig() {
        val config = AIConfig.getInstance()
        config.appKey = STBaseConstants.appKey
        config.secretKey = STBaseConstants.secertKey
        config.userId = STBaseConstants.userId
        // All engine files and folders are resolved under the current activity's app files
        // directory.
        config.provisionFile =
            FileHelper.getFilesDir(currentActivity).absolutePath + "/" + STBaseConstants.provisionFilename
        config.vadRes = FileHelper.getFilesDir(currentActivity).absolutePath + "/vad/bin/vad.0.9/vad.0.9.bin"
        config.recordFilePath = FileHelper.getFilesDir(currentActivity).absolutePath + "/Records"
        config.resdirectory = FileHelper.getFilesDir(currentActivity).absolutePath + "/Resources"
    }

    //开始录音
    @JSMethod(uiThread = true)
    fun startRecord(param: String, callback: CallBackFunction) {
        mJSCallback = callback
        // The stored callback is answered immediately with -1 when no activity is attached or the
        // engine has not been created yet.
        if (currentActivity == null || mEngine == null) {
            val json = mGson.toJson(EvaluationResult(-1, ""))
            currentActivity?.runOnUiThread {
                mJSCallback?.onCallBack(json)
            }
            return
        }
        // param is JSON with refText, coreType, uploadRecord and uploadToken. Because every field
        // has a default, keys that are absent keep the default values.
        val evaluationParam = mGson.fromJson(param, EvaluationParam::class.java)
        mUploadRecord = evaluationParam.uploadRecord
        mUploadToken = evaluationParam.uploadToken
        // For example, coreType 9 selects sentence scoring and 10 selects en_pred_score. Any other
        // value, including the default 0, selects word scoring.
        mCoreType = when (evaluationParam.coreType) {
            9 -> CoreType.en_sent_score
            10 -> CoreType.en_pred_score
            else -> CoreType.en_word_score
        }
        val launchParam = CoreLaunchParam(
            true, mCoreType, evaluationParam.refText, true
        )
        // Phone-level details are requested because, for word scoring, the listener rejects a
        // result whose first detail has no phones.
        launchParam.isResultDetailsPhoneForEnWordScore = true
        launchParam.request.setRank(Rank.rank100)
        launchParam.precision = 1.0f
        launchParam.isVadEnable = false
        launchParam.isSoundIntensityEnable = false
        // Nothing is returned here. The outcome arrives later in mOnLaunchProcessListener, which
        // answers mJSCallback.
        CoreService.getInstance()
            .recordStart(currentActivity, mEngine, -1, launchParam, mOnLaunchProcessListener)
    }

    //结束录音
    @JSMethod(uiThread = true)
    fun stopRecord(callback: CallBackFunction) {
        LogUtil.i("GSAiEngineModule stopRecord ")
        // The callback is answered only on this guard path. A normal stop sends no reply here,
        // because the score reaches the page through the callback stored by startRecord.
        if (currentActivity == null || mEngine == null) {
            currentActivity?.runOnUiThread {
                callback.onCallBack(mGson.toJson(EvaluationResult(-1, "")))
            }
            return
        }
        try {
            mEngine?.apply {
                // Stopping is attempted only while the engine reports it is running. Any exception
                // is logged and swallowed.
                if (isRunning) {
                    CoreService.getInstance().recordStop(mEngine)
                }
            }
        } catch (e: Exception) {
            LogUtil.e("GSAiEngineModule stopRecord exception-> " + e.message)
        }
    }

    //释放引擎相关的资源
    @JSMethod(uiThread = true)
    fun release(callback: CallBackFunction) {
        try {
            LogUtil.i("GSAiEngineModule release 释放引擎资源")
            // When mEngine is null the safe call does nothing and the page still receives code 1.
            mEngine?.destory()
            mEngine = null
            callback.onCallBack(mGson.toJson(EngineResult(1)))
        } catch (e: Exception) {
            callback.onCallBack(mGson.toJson(EngineResult(0)))
            LogUtil.e("GSAiEngineModule 释放引擎资源异常 " + e.message)
        }

    }


    //完成语音预习任务
    @JSMethod(uiThread = true)
    fun completeTask(){
        // Posts an event for other subscribers. The page gets no reply.
        EventBus.getDefault().post(EventBean(EnglishHomeworkEventType.ENGLISH_PREVIEW_COMPLETE))
    }


    //监听测评结果
    private val mOnLaunchProcessListener = object : OnLaunchProcessListener {

        // All scoring checks happen here, and each rejection sends -1 and reports the raw result
        // as a warning.
        override fun onAfterLaunch(
            resultCode: Int,
            jsonResult: JsonResult?,
            recordFile: RecordFile?
        ) {
            LogUtil.d("GSAiEngineModule onAfterLaunch resultCode-> $resultCode  jsonResult-> $jsonResult recordFile-> $recordFile")
            // Only codes 4 and 5 go on to the scoring checks. Every other code replies -1.
            when(resultCode){
                4, 5 -> {
                    val voiceSdkBean = JSON.parseObject(jsonResult.toString(),VoiceSdkBean::class.java)
                    //测评结果为空
                    if(voiceSdkBean.result == null){
                        val json = mGson.toJson(EvaluationResult(-1, ""))
                        currentActivity?.runOnUiThread {
                            mJSCallback?.onCallBack(json)
                        }
                        jsonResult?.let {
                            HGoWarningUtil.sendWarn(106,"驰声测评失败",resultCode,it.toString())
                        }
                        return
                    }
                    // The checks run in order: a missing result, then empty details, then, for
                    // word scoring only, an empty phone list in the first detail.
                    val result = voiceSdkBean.result
                    //判断是否录音中包含了内容
                    if(LangUtil.isEmpty(result.details)){
                        val json = mGson.toJson(EvaluationResult(-1, ""))
                        currentActivity?.runOnUiThread {
                            mJSCallback?.onCallBack(json)
                        }
                        jsonResult?.let {
                            HGoWarningUtil.sendWarn(106,"驰声测评失败",resultCode,it.toString())
                        }
                        return
                    }
                    //判断当次的单词是否读清或者读对
                    if(mCoreType == CoreType.en_word_score){
                        val detail = result.details[0]
                        if(LangUtil.isEmpty(detail.phone)){
                            val json = mGson.toJson(EvaluationResult(-1, ""))
                            currentActivity?.runOnUiThread {
                                mJSCallback?.onCallBack(json)
                            }
                            jsonResult?.let {
                                HGoWarningUtil.sendWarn(106,"驰声测评失败",resultCode,it.toString())
                            }
                            return
                        }
                    }
                    // The evaluation JSON is forwarded unchanged as the result text once the
                    // upload succeeds.
                    currentActivity?.runOnUiThread {
                        uploadQiNiu(jsonResult.toString(), recordFile)
                    }
                }
                else -> {
                    currentActivity?.runOnUiThread {
                        mJSCallback?.onCallBack(mGson.toJson(EvaluationResult(-1, "")))
                    }
                    jsonResult?.let {
                        HGoWarningUtil.sendWarn(106,"驰声测评失败",resultCode,it.toString())
                    }
                }
            }

        }

        override fun onBeforeLaunch(timestamp: Long) {

        }

        // Engine errors during recording reply -1 to the latest startRecord callback. A warning is
        // sent only when errorMsg is present.
        override fun onError(errorCode: Int, errorMsg: ErrorCode.ErrorMsg?) {
            LogUtil.d("GSAiEngineModule onError errorCode-> $errorCode  errorMsg-> ${errorMsg?.reason}")
            currentActivity?.runOnUiThread {
                mJSCallback?.onCallBack(mGson.toJson(EvaluationResult(-1, "")))
            }
            errorMsg?.let {
                HGoWarningUtil.sendWarn(106,"驰声测评失败",errorCode,it.toString())
            }


        }

        override fun onRealTimeVolume(volume: Double) {

        }

    }


    /**
     * Called on the UI thread from onAfterLaunch. It answers mJSCallback itself, so the listener
     * sends no further reply after scheduling it.
     */
    private fun uploadQiNiu(result: String, recordFile: RecordFile?) {

        if (recordFile == null) {
            val json = mGson.toJson(EvaluationResult(-1, ""))
            mJSCallback?.onCallBack(json)
            return
        }
        LogUtil.w("开始上传七牛")

        // The record file's string form is used as the local path to upload.
        Upload.upload(0, mUploadToken, recordFile.toString(), false, false, object : Upload.UploadListener {
            override fun uploadSuccess(vararg url: String) {
                LogUtil.w("上传成功" + url[0])
                // A successful reply uses code 0 and carries the raw evaluation JSON, with url[0]
                // as recordKey and url[1] as recordUrl.
                val json = mGson.toJson(EvaluationResult(0, result, url[0], url[1]))
                mJSCallback?.onCallBack(json)
            }

            override fun uploadError() {
                LogUtil.w("上传失败")
                val json = mGson.toJson(EvaluationResult(-1, ""))
                mJSCallback?.onCallBack(json)
            }
        })
    }

    /**
     * Sent to the page after creation or release: 1 means success and 0 means failure.
     */
    data class EngineResult(
        var code: Int = 0
    )

    /**
     * Parsed only from the string passed to startRecord.
     */
    private data class EvaluationParam(
        var refText: String = "",
        var coreType: Int = 0,
        var uploadRecord : Int = 0,
        var uploadToken: String = ""
    )

    /**
     * resultCode is 0 after a successful upload and -1 on any failure. On failure recordKey and
     * recordUrl keep their empty defaults.
     */
    data class EvaluationResult(
        var resultCode: Int = 0,
        var result: String = "",
        var recordKey: String = "",
        var recordUrl: String = ""
    )

}
