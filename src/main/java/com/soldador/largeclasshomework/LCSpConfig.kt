/*
 * Holds process-wide state for large-class homework. The object keeps the current course, lesson,
 * student, question, homework and paper ids in memory, and stores overdue and guide flags in two
 * SharedPreferences files. It also builds request tags and cache keys, and owns the voice
 * evaluator. initEvaluateVoice must run before getEvaluate returns non-null. reset clears the
 * in-memory ids and then releases the evaluator.
 */
package com.soldador.largeclasshomework

import android.content.Context
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.SPUtils
import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateUtil
import com.soldador.largeclasshomework.base.service.net.FollowReadService
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.gstudentlib.base.STBaseConstants

/**
 * 描述:  homeworkId学生id等的私有 或者 存储在sp中
 */
object LCSpConfig {
    /**
     * isPreview treats a courseId of "-1" as preview, and reset sets courseId back to empty.
     */
    var courseId : String = ""
    var DIYLessonId : String = ""
    var gsId: String = ""
    var questionId : String = ""
    // homeworkId 与 paperId 为平台类型：读出当 String 用，写入可为 null；调用方也用 getX()/setX() 的写法
    @get:JvmName("homeworkIdValue") @set:JvmName("homeworkIdValue")
    var homeworkId = java.util.Objects.toString("")
    @get:JvmName("paperIdValue") @set:JvmName("paperIdValue")
    var paperId = java.util.Objects.toString("")
    @JvmName("courseIdOf") fun getCourseId() = courseId
    @JvmName("courseIdTo") fun setCourseId(id: String?) { courseId = id ?: "" }
    @JvmName("diyLessonIdOf") fun getDIYLessonId() = DIYLessonId
    @JvmName("diyLessonIdTo") fun setDIYLessonId(id: String?) { DIYLessonId = id ?: "" }
    @get:JvmName("dIYLessonIdValue") val dIYLessonId get() = DIYLessonId
    @JvmName("gsIdOf") fun getGsId() = gsId
    @JvmName("gsIdTo") fun setGsId(id: String?) { gsId = id ?: "" }
    @JvmName("questionIdTo") fun setQuestionId(id: String?) { questionId = id ?: "" }
    @get:JvmName("stUidValue") val stUid get() = getStUid()
    @get:JvmName("evaluateValue") val evaluate get() = getEvaluate()
    @get:JvmName("isPreviewValue") val isPreview get() = isPreview()
    fun setHomeworkId(id : String?){
        // Null becomes an empty string, so getHomeworkId never returns null.
        homeworkId = id ?: ""
    }
    fun getHomeworkId() = homeworkId

    fun setStUid(uid : String) {
        gsId = uid
    }

    fun getStUid(): String = STBaseConstants.userId

    fun setIsOverTime(key: String, overDue : Boolean){
        // Overdue flags live in the "lc_cache_basic" file under keys the caller chooses, and
        // isOverTime reads false for any key never written.
        SPUtils.getInstance("lc_cache_basic").put(key, overDue)
    }

    fun isOverTime(key: String) : Boolean = SPUtils.getInstance("lc_cache_basic").getBoolean(key,false)

    fun setPaperId(id: String){
        paperId =id
    }
    fun getPaperId() = paperId ?: ""


    const val globalKey4ModAnswer = "global.memoryCache.key.modAnswer"


    /**
     * 生成网络请求的tag，以当前时间戳为后缀，能够保证足够的可区别性
     *
     * @param targetClass 请求接口的那个类对象
     * @return  返回的tag，格式为：  "largeclasshomework." + class类全名 + ".reqTag." + 时间戳
     */
    fun generateReqTag(targetClass: Any): String {
        // Adding the current millisecond makes tags from the same class differ whenever the calls
        // fall in different milliseconds.
        return "largeclasshomework." + targetClass.javaClass.name + ".reqTag." + System.currentTimeMillis()
    }


    /**
     * 生成内存缓存等的key值，
     *
     * @param target  上下文，任意的一个类对象
     * @param oriFlag 生成key的来源，必传，与同级其他地方进行区分
     */
    fun generateCacheKey(target: Any?, oriFlag: String?): String {
        // The flag is checked before the target, so a call with both missing reports the flag
        // error.
        if ((oriFlag == null) || (oriFlag.isEmpty())) {
            throw IllegalArgumentException("the original flag must not be null when generateCacheKey()!!! ")
        }
        if (target == null) {
            throw IllegalArgumentException("the target must not be null when generateCacheKey()!!! ")
        }
        // For example, a target of class a.B with flag "list" gives
        // "largeclasshomework.a.B.cacheKey.list." followed by the current millisecond time.
        return "largeclasshomework." + target.javaClass.name + ".cacheKey." + oriFlag + "." + System.currentTimeMillis()
    }

    fun isPreview() : Boolean{
        return courseId == "-1"
    }

    /**
     * 转换相似度为string
     *
     * @param similar 相似度， 0-非相似，1-相似
     * @return  string类型
     */
    fun convertSimilar2Str(similar: Int): String {
        return convertSimilar2Bool(similar).toString()
    }

    fun convertSimilar2Int( isSimilar: Boolean?): Int {
        return if (isSimilar == true) 1 else 0
    }

    fun convertSimilar2Bool( similar: Int): Boolean {
        // Only 1 maps to true, and 0 and every other value such as 2 or -1 map to false. So
        // convertSimilar2Str(1) gives "true" and convertSimilar2Str(5) gives "false".
        return if (similar == 0) false else similar == 1
    }

    fun configParams4H5(obj: JSONObject?){
        // A null object is ignored. Otherwise the three keys are overwritten with the current
        // in-memory values.
        obj?.let {
            it.put("diyLessonId", DIYLessonId)
            it.put("courseId",courseId)
            it.put("studentId", getStUid())
        }
    }
    private const val keyEnMultiBlankGuid = "sp.key.largeclasshomework.quesion.enmulti.guid"
    private const val lcCfgFileName = "SpFileName_LargeClassHomeWork"
    fun setEnMultiBlankGuid(hadShow: Boolean) {
        // The guide flag uses a different SP file from the overdue flags and reads false until it
        // is set.
        SPUtils.getInstance(lcCfgFileName).put(keyEnMultiBlankGuid, hadShow)
    }

    fun hasEnMultiBlankGuidShow(): Boolean {
        return SPUtils.getInstance(lcCfgFileName).getBoolean(keyEnMultiBlankGuid, false)
    }

    fun reset(){
        // paperId and both SP files are left as they are, and only the in-memory ids are cleared
        // before the evaluator is released.
        courseId = ""
        DIYLessonId =""
        gsId= ""
        homeworkId= ""
        questionId = ""
        releaseEngline()
    }

    private var mVoiceEvaluate : VoiceEvaluateUtil?=null
    fun initEvaluateVoice(context: Context, isUseVad : Boolean){
        // Each call first releases any earlier evaluator, then builds a new one and stores it. VAD
        // timing is applied before initSingEngine, and only when isUseVad is true.
        releaseEngline()
        mVoiceEvaluate = VoiceEvaluateUtil(getCallback())
        if (isUseVad){
            mVoiceEvaluate?.setVadTime(true,5000,3000)
        }
        mVoiceEvaluate?.initSingEngine(context)
        FollowReadService.requestReciteSignature()
    }

    fun getEvaluate() : VoiceEvaluateUtil?{
        return mVoiceEvaluate
    }

    private fun getCallback(): OnEvaluateVoiceCallback {
        return object : OnEvaluateVoiceCallback{
            override fun onVoiceEvaluateSuccess(result: String?) {
                // 语音评测成功
            }

            override fun onVoiceEvaluateFail(error: String?) {
                //失败
            }

            override fun onVoiceSampleStart() {
                //开启
            }

            override fun onVoiceSampleStop() {
                //结束
            }

            override fun onNoInputTimeout() {
                //超时
            }
        }
    }
    /**
     * 销毁语音引擎
     */
    fun releaseEngline() {
        // If no evaluator was ever created, both calls are skipped and only the log line is
        // written. Cancel runs before deleteSafe.
        ReportUtil.log2("lcHomework_作业跟读", "releaseEngline")
        LCSpConfig.getEvaluate()?.cancelVoiceEvaluate()
        LCSpConfig.getEvaluate()?.deleteSafe()
    }
}
