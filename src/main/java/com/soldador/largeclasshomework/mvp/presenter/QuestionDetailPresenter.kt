/*
 * Loads one homework question for an H5 page hosted in a web view, merges any locally stored
 * answer into the question JSON sent to that page, and turns answers coming back from the page
 * into answer cache entities posted on the event bus. obtainQuestionDetail either reuses
 * mDataCache or requests the server; the success path parses on a background dispatcher, fills
 * mDetailEntity and the model's temporary answer lists, rewrites the index fields, merges answers
 * through handleAnswers, and only then stores mDataCache. afterReq hands that JSON to the view,
 * but only once the web view provider reports everything loaded, so a call made earlier delivers
 * nothing. mQuestionId, mQuestionMode, mIndex, mQuestionCount and isSimilar must be set before
 * loading, and setAnswerBasicData stamps every outgoing answer with the current ids, mRealIndex
 * and mJudgeResult.
 */
package com.soldador.largeclasshomework.mvp.presenter

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.LogUtils
import com.soldador.axxolcomm.AxxOlBaseRequestParams
import com.soldador.axxolcomm.utils.ReportLog
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.event
import com.soldador.largeclasshomework.logD
import com.soldador.largeclasshomework.logE
import com.soldador.largeclasshomework.logHttpD
import com.soldador.largeclasshomework.logHttpE
import com.soldador.largeclasshomework.base.constant.LCommen
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.QuestionDetailContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.entity.EnBlankReadEntity
import com.soldador.largeclasshomework.mvp.model.entity.QuestionDetailEntity
import com.soldador.largeclasshomework.mvp.model.event.EventSaveAnswer
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.soldador.largeclasshomework.mvp.model.impl.QuestionDetailModel
import com.soldador.largeclasshomework.util.EventBusManager
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.google.gson.Gson
import com.lzy.okgo.model.Response
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuestionDetailPresenter(view: QuestionDetailContract.View) :
    BasePresenter<QuestionDetailContract.Model, QuestionDetailContract.View>(view) {

    private val TAG: String = "QuestionDetailPresenter"
    private val mGson = Gson()

    var mQuestionId = ""
    /**
     * Only the values 1 and 2 change behaviour, in resetIndexAndCount and in handleAnswers; any
     * other mode leaves the index fields and mRealIndex untouched.
     */
    var mQuestionMode = 1//模式:1-正常答题模式 2-查看照片模式
    /**
     * Set by resetIndexAndCount and written as questionIndex into every saved answer, so it must
     * be set before any answer is saved.
     */
    var mRealIndex: Int = 0
    /**
     * Starts at -1 and is copied into every saved answer; afterReq auto-saves the photo list of a
     * similar category-2 question only while it is still -1, and updateSubjectImagesData(1) puts
     * it back to -1.
     */
    var mJudgeResult = -1

    /**
     * Mapped by Gson from the first question of the response; until then it is null, so type and
     * category reads fall back to 0 or -1 and sub-question lists to null.
     */
    var mDetailEntity: QuestionDetailEntity? = null
    /**
     * Non-null means the server answer was fully processed; obtainQuestionDetail then skips the
     * network and afterReq delivers this object's JSON string.
     */
    var mDataCache: JSONObject? = null

    var isSimilar = false//是否是相似题,false-原题

    var mIndex: Int = 0 //在原题或相似题里的序号(index)
    var mQuestionCount: Int = 0 //总题数

    init {
        mModel = QuestionDetailModel()
    }

    fun setAnswerCache(obtainAnswerCache: Map<String, AnswerCacheEntity>?) {
        mModel?.setAnswerCache(obtainAnswerCache)
    }

    /**
     * Two paths: a cached one that replays the success callbacks, and a network one whose success
     * continues in onReqSuccess.
     */
    fun obtainQuestionDetail() {
        mRootView?.startReq()
        // The view is told of success with the stored question type, then hasCache merges the
        // current local answer into the same cached JSON and calls afterReq; no request is sent.
        mDataCache?.let {
            LogUtils.dTag(TAG, "pageIndex = $mIndex, cache exist")
            mRootView?.x5WebViewProvider?.reqServerSuccess()
            mRootView?.reqDetailSuccess(mDetailEntity?.questionType ?: 0)
            hasCache()
            return
        }

        LogUtils.dTag(TAG, "pageIndex = $mIndex, cache not exist")

        // The shared values are read from LCSpConfig at call time; only questionId and
        // similarQuestion (the string "true" or "false") come from this page.
        val requestParam = HashMap<String, Any?>()
        //基本参数
        requestParam["courseId"] = LCSpConfig.getCourseId()
        requestParam["userId"] = LCSpConfig.getGsId()
        requestParam["diyLessonId"] = LCSpConfig.getDIYLessonId()
        //特殊参数
        requestParam["questionId"] = mQuestionId
        requestParam["homeworkId"] = LCSpConfig.getHomeworkId()
        requestParam["paperId"] = LCSpConfig.getPaperId()
        requestParam["axgStudentId"] = LCSpConfig.getStUid()
        requestParam["similarQuestion"] = isSimilar.toString()

        val requestBody =
            AxxOlBaseRequestParams().getJson(requestParam)
        mModel?.obtainQuestionDetailData(requestBody, object : LCStringCallback() {
            override fun onResponseError(
                response: Response<*>,
                code: Int,
                errorMsg: String
            ) {
                // The failure is logged and reported as an error event, then reqErr tells the view
                // the load failed.
                val map2: MutableMap<String, Any?> =
                    ReportUtil.onlineLogP() as MutableMap<String, Any?>
                map2.put("questionId", mQuestionId)
                map2.put("isSimilar", isSimilar)

                logHttpE(
                    this@QuestionDetailPresenter.tag, mUrl, requestParam.toString(), mResponse,
                    errorCode, errorMsg
                )
                event(this@QuestionDetailPresenter.tag, ReportLog.et_info, ReportLog.el_error, "HomeworkQuestion")
                mRootView?.reqErr()
            }

            override fun onResponseSuccess(
                response: Response<*>,
                code: Int,
                result: String
            ) {
                logHttpD(
                    this@QuestionDetailPresenter.tag, mUrl,
                    requestParam.toString(), code.toString(), mResponse
                )
                // Only the raw body is passed on; all parsing and later view callbacks happen in
                // onReqSuccess.
                onReqSuccess(result, mUrl, mResponse, errorCode, requestParam.toString())
            }
        })
    }

    private fun hasCache() {
        // Any exception while merging answers is caught and reported to the view through reqErr
        // instead of reaching the scope.
        presenterScope.launch {
            try {
                mDataCache?.let {
                    handleAnswers(it)
                }
                afterReq()
            } catch (e: Exception) {
                logE(tag, "hasCache() called, 出现异常, errorInfo = ${e.message}")
                mRootView?.reqErr()
            }
        }
    }

    private fun onReqSuccess(result: String, mUrl: String, mResponse: String?, errorCode: String?, reqParams: String) {
        presenterScope.launch {
            try {
                // The parse runs on Dispatchers.Default and returns a two-element array,
                // homeworkId then the question JSON, because the block can yield only one value.
                val arrays = withContext(Dispatchers.Default) {
                    val jsonObject = JSON.parseObject(result).getJSONObject("data")
                    val homeworkId = jsonObject.getString("homeworkId")

                    val listAny = jsonObject.getJSONArray("questions")
                    // Only the first question is used, both as the raw JSON object sent to the
                    // page and as the mapped entity.
                    val array = listAny.getJSONObject(0)

                    mDetailEntity =
                        mGson.fromJson(
                            listAny.getString(0),
                            QuestionDetailEntity::class.java
                        )
                    mDetailEntity?.questionType?.let {
                        // For types 6, 7 and 11 the model's temporary list is cleared and one
                        // empty slot is added per sub-question, so handleAnswer4EnBlankRead can
                        // later fill slots by index; three sub-questions give three empty slots.
                        // ensureActive stops the loop if the scope is cancelled.
                        if (it == 6 || it == 7 || it == 11) {
                            //英语子题: 重置临时答案
                            mModel?.clearEnAnswerTmpList()
                            mDetailEntity?.subQuestionList?.let {
                                for (en in it) {
                                    ensureActive()
                                    mModel?.addEnAnswer2Tmp()
                                    en.oldAnswer = ""
                                }
                            }
                        }
                    }

                    // The page also receives the total count and the similar flag as an int, then
                    // LCSpConfig.configParams4H5 adds its own fields to the same object.
                    array["questionsCount"] =
                        mQuestionCount
                    array["isSimilar"] =
                        LCSpConfig.convertSimilar2Int(isSimilar)

                    LCSpConfig.configParams4H5(array)


                    // Rewrites questionIndex and realQuestionIndex and sets mRealIndex before any
                    // answer can be saved from this page.
                    resetIndexAndCount(array)
                    val map2: MutableMap<String, Any?> =
                        ReportUtil.onlineLogP() as MutableMap<String, Any?>
                    map2.put("questionId", mQuestionId)
                    map2.put("isSimilar", isSimilar)
                    arrayOf(homeworkId, array)
                }
                val data = arrays[1] as JSONObject
                val homeworkId = arrays[0] as String?

                handleAnswers(data)

                // Outside preview, a changed homework id shows the dialog and returns before
                // mDataCache is set, so the page gets no data and a later obtainQuestionDetail
                // requests again.
                if (!LCSpConfig.isPreview()) {
                    if (AnswerCacheHelper.isHomeworkChanged(homeworkId)) {
                        mRootView?.showHomeworkChangeDialog(homeworkId)
                        return@launch
                    }
                }

                // Must be assigned before afterReq, which reads mDataCache to build what the page
                // receives.
                mDataCache = data
                mRootView?.x5WebViewProvider?.reqServerSuccess()
                mRootView?.reqDetailSuccess(mDetailEntity?.questionType ?: 0)
                afterReq()
                logHttpD(
                    tag, mUrl,
                    reqParams, errorCode, mResponse
                )
            } catch (e: Exception) {
                // A response without a data object or with an empty questions array throws inside
                // the parse and ends here, so the view gets reqErr.
                logE(tag, "request for url = $mUrl, exception occur, errInfo = $e")
                mRootView?.reqErr()
            }
        }
    }

    /**
     * Example: the server sends questionIndex 5 and mIndex is 2; in mode 1 both index fields are 5
     * and mRealIndex is 5; in mode 2 questionIndex becomes 2, realQuestionIndex stays 5 and
     * mRealIndex is 2.
     */
    internal fun resetIndexAndCount(question: JSONObject) {
        if (mQuestionMode == 1) {//正常模式, 使用realQuestionIndex就行了
            question["realQuestionIndex"] = question["questionIndex"]
            mRealIndex = question.getIntValue("questionIndex")
        } else if (mQuestionMode == 2) {//查看照片模式, 使用pageIndex就行了, 发送给前端的questionIndex为页码
            val temp = question["questionIndex"]
            question["questionIndex"] = mIndex
            mRealIndex = mIndex
            question["realQuestionIndex"] = temp
        }
    }

    /**
     * Looks up the stored answer for this id and mode; a non-empty h5Answers sets haveAnswer to 1
     * and myAnswer. For category 2 the answer is decoded into the model's temporary image list and
     * myAnswer is rebuilt from that list, so page and list agree. Similar questions also carry the
     * stored judgeResult.
     */
    internal suspend fun handleAnswers(question: JSONObject) {
        withContext(Dispatchers.Default) {
            mModel?.queryAnswerByQuestionId(
                mQuestionId,
                mQuestionMode
            )?.let { answer ->
                if (!answer.h5Answers.isNullOrEmpty()) {
                    question["haveAnswer"] = 1
                    val h5Answers = if (mDetailEntity?.questionCategory == 2) {
                        addAll2TempImgList(mModel?.decodeAnswerData(answer.h5Answers))
                        mModel?.convertTmpPicList2Json()
                    } else {
                        answer.h5Answers
                    }
                    val answerArr = JSONArray.parseArray(h5Answers)
                    question["myAnswer"] = answerArr
                    if (isSimilar) {
                        question["judgeResult"] = answer.judgeResult
                    }

                    handleAnswer4EnBlankRead(question, answerArr)
                }
            }

            //查看照片-myAnswer需要做处理
            if (mQuestionMode == 2) {
                // In mode 2, myAnswer, whether from the server or from the merge above, is decoded
                // into the temporary image list again, so the photo list is filled even without a
                // local answer.
                val answerArr = question.getJSONArray("myAnswer")
                if (mDetailEntity?.questionCategory == 2) {//拍照上传(主观题), 需要处理myAnswer
                    if (!answerArr.isNullOrEmpty()) {
                        addAll2TempImgList(mModel?.decodeAnswerData(answerArr))
                    }
                }
            }
        }
    }

    /**
     * Walks the answer array by index: a string is used as is, an object gives its contentText,
     * anything else gives "". Each value fills the model slot, and a non-blank one is also written
     * as [{contentText}] into the matching subQuestionList object. Example: ["A",
     * {"contentText":"B"}, 3] fills slots "A", "B", "" and sets myAnswer only on the first two.
     * Both sub-question lists need at least as many entries as answers, or get(idx) throws into
     * the caller's catch.
     */
    private fun handleAnswer4EnBlankRead(question: JSONObject, answerArr: JSONArray) {
        mDetailEntity?.questionType?.let {
            if (it == 7 || it == 6 || it == 11) {
                //添加答案, 将答案数组拆分为单个元素的答案进行处理
                val subQuestionArr = question.getJSONArray("subQuestionList")
                val subSize: Int = answerArr.size
                var idx = 0
                while (idx < subSize) {
                    val entity: EnBlankReadEntity? = mDetailEntity?.subQuestionList?.get(idx)
                    if (entity != null) {
                        val ansStr = when (val ansStr = answerArr[idx]) {
                            is String -> ansStr
                            is JSONObject -> ansStr.getString("contentText")
                            else -> ""
                        }
                        mModel?.addEnAnswer2Tmp(idx, ansStr)
                        if (ansStr.isNotBlank()) {
                            val subQuestionObj = subQuestionArr.getJSONObject(idx)
                            val subAnswerArr = JSONArray()
                            val subAnswerObject = JSONObject()
                            subAnswerObject["contentText"] = ansStr
                            subAnswerArr.add(subAnswerObject)
                            subQuestionObj["myAnswer"] = subAnswerArr
                        }

                        //设置类型
                        entity.answerParsing?.forEach {
                            it.questionType = entity.questionType
                        }

                        entity.oldAnswer = ansStr
                    }
                    idx++
                }
            }
        }
    }

    fun isDataReady(): Boolean {
        // True only when the view, its provider and the provider's isAllLoaded all say so.
        return mRootView?.x5WebViewProvider?.isAllLoaded() == true
    }

    fun afterReq() {
        // Only an explicit false returns early; a null view or provider makes the comparison not
        // false, so the method goes on.
        if (mRootView?.x5WebViewProvider?.isAllLoaded() == false) return
        if (mDataCache != null) {
            mRootView?.finalSuccess(mDataCache!!.toJSONString())
            logD(TAG, "afterReq() called, 加载成功, data = ${mDataCache!!.toJSONString()}")
        } else {
            logE(TAG, "afterReq() called, data is null!")
            mRootView?.reqErr()
        }

        // A similar photo question with no judge result yet re-saves its photo list and shows it
        // on the page.
        if (isSimilar && mJudgeResult == -1 && mDetailEntity?.questionCategory == 2) {
            updateSubjectImagesData(false)
        }
    }

    /**
     * 提交答案保存JSON
     */
    fun updateH5AnswerData(data: String?) {
        // Each answerParsing entry contributes its contentText, or "" when that is null, so
        // [{"contentText":"1"},{}] saves answers ["1",""] while h5Answers keeps the raw array
        // text. A missing answerParsing throws and is only logged, so nothing is posted.
        if (data.isNullOrEmpty()) return
        presenterScope.launch {
            try {
                logD(TAG, " 更新H5答案的数据 data = ${data}}")
                val jsonObject = JSON.parseObject(data)
                val answerParsingArr = jsonObject.getJSONArray("answerParsing")
                val arrays = ArrayList<String>()
                val size = answerParsingArr.size
                var index = 0
                while (index < size) {
                    val answerObj = answerParsingArr.getJSONObject(index)
                    val answer = answerObj.getString("contentText") ?: ""
                    arrays.add(answer)
                    index++
                }
                val answerEntity = AnswerCacheEntity()
                //answers,一维数组, 保存所有的用户答案
                answerEntity.answers = JSONObject.toJSONString(arrays)
                //h5Answers,二维数组, 保存h5返回的用户答案数据
                answerEntity.h5Answers = jsonObject.getString("answerParsing")
                setAnswerBasicData(answerEntity)
                EventBusManager.getInstance().post(EventSaveAnswer(answerEntity))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                logE(" 更新H5答案的数据失败 data = ${data}, e = ${e.message}}")
            }
        }
    }

    /**
     * 主观题图片
     */
    fun updateSubjectImagesData(type: Int) {
        // Type 1 clears the judge result of a similar photo question; every type then re-saves the
        // photos and notifies the page.
        if (type == 1) {
            if (isSimilar && mDetailEntity?.questionCategory == 2) {
                mJudgeResult = -1
            }
        }
        updateSubjectImagesData(false)
    }

    fun updateSubjectImagesData(isHideSelfEvaluation: Boolean) {
        // The entity is built and posted on Dispatchers.Default from the temporary picture list in
        // two encodings, and the page is notified afterwards with the answers encoding unless
        // isHideSelfEvaluation is true.
        presenterScope.launch {
            val data = withContext(Dispatchers.Default) {
                logD(
                    tag,
                    " 更新主观题拍照的数据 data = ${mModel?.tmpPicList}"
                )
                val answerEntity = AnswerCacheEntity()
                val data = mModel?.convertTmpPicList2Json()
                answerEntity.answers = data
                answerEntity.h5Answers = mModel?.convertTmpPicList2Json1()
                setAnswerBasicData(answerEntity)
                EventBusManager.getInstance().post(EventSaveAnswer(answerEntity))
                data
            }
            if (!isHideSelfEvaluation) {
                mRootView?.notifyH5ShowImages(data)
            }
        }
    }

    fun updateEnTmpAnswer(pageIndex: Int, option: String?, subQuestionType: Int) {
        // A null option is stored as "", then the whole English answer list is saved again, not
        // just this slot.
        mModel?.addEnAnswer2Tmp(pageIndex, option = option ?: "")
        pre4SaveEnAnswers(subQuestionType)
    }

    fun pre4SaveEnAnswers(subQuestionType: Int) {
        // The posted entity holds every temporary English answer, encoded by the model in two
        // forms.
        presenterScope.launch {
            withContext(Dispatchers.Default) {
                logD(tag, " prepare英语题答案")
                val answerEntity = AnswerCacheEntity()
                answerEntity.answers = mModel?.convertTmpEnAnswerList2Json()
                answerEntity.h5Answers = mModel?.convertTmpEnAnswerList2Json1()
                setAnswerBasicData(answerEntity)
                EventBusManager.getInstance().post(EventSaveAnswer(answerEntity))
            }
        }

    }

    /**
     * A null entity is left alone. answerSize comes from LCommen.calculateQuestionSize with type
     * and category defaulting to 0, while the stored type and category default to -1 when no
     * detail is loaded.
     */
    fun setAnswerBasicData(answer: AnswerCacheEntity?) {
        if (answer != null) {
            answer.courseId = LCSpConfig.getCourseId()
            answer.questionId = mQuestionId
            answer.diyLessonId = LCSpConfig.getDIYLessonId()
            answer.answerSize =
                LCommen.calculateQuestionSize(
                    mDetailEntity?.questionType ?: 0,
                    mDetailEntity?.questionCategory ?: 0, mDetailEntity
                )
            answer.questionIndex = mRealIndex
            answer.judgeResult = mJudgeResult

            //缓存批次id
            answer.homeworkId = LCSpConfig.getHomeworkId()

            answer.questionType = mDetailEntity?.questionType ?: -1
            answer.questionCategory = mDetailEntity?.questionCategory ?: -1
        }
    }

    /**
     * Passes append as false, so the decoded URLs go to the model with append off.
     */
    private fun addAll2TempImgList(c: Collection<String>?) {
        addAll2TempImgList(c, false)
    }

    fun addAll2TempImgList(c: Collection<String>?, append: Boolean) {
        mModel?.addPicUrl2Tmp(c, append)
    }

    /**
     * Expects {"index":n,"path":[...]}. If parsing fails before index is read, index stays -1 and
     * no page opens; if only path fails, the preview still opens with the existing temporary list.
     * An explicit index of -1 also opens nothing.
     */
    fun previewAndMod(json: String?) {
        var index = -1
        try {
            val paramsObj = JSON.parseObject(json)
            index = paramsObj.getIntValue("index")
            addAll2TempImgList(
                JSONArray.parseArray(
                    paramsObj.getJSONArray("path").toJSONString(),
                    String::class.java
                )
            )
        } catch (e: java.lang.Exception) {
            LogUtils.e(TAG, " 大图预览 for 主观题, 解析主观题传递数据错误 ${e.message}")
        }

        if (index == -1) return
        mRootView?.openPreviewDelPage(index, mModel?.tmpPicList ?: ArrayList())
    }

    fun prepareData4Sub() {
        // The list may be null when no detail has been loaded yet.
        mRootView?.onSubDataPrepared(mDetailEntity?.subQuestionList)
    }

    fun getSubListSize(): Int {
        return mDetailEntity?.subQuestionList?.size ?: 0
    }

    fun obtainTmpImgList(): List<String>? {
        return mModel?.tmpPicList
    }
}
