/*
 * Holds the per-question state for the question detail screen. It fetches question data over HTTP
 * and decides whether a saved answer comes from the in-memory map given by setAnswerCache or from
 * AnswerCacheHelper. It turns stored answers into plain string lists, and keeps two scratch lists
 * of typed answers and picture URLs that callers fill by index and then serialise to JSON. Both
 * scratch lists are created lazily, so their flags let the clear methods skip them when nothing
 * was ever added.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.QuestionDetailContract
import com.soldador.largeclasshomework.mvp.model.entity.AnswerCacheEntity
import com.soldador.largeclasshomework.mvp.model.helper.AnswerCacheHelper
import com.gsbaselib.net.GSRequest

class QuestionDetailModel : BaseModel(), QuestionDetailContract.Model {
    /**
     * One tag per instance, so this model's question-detail request can be told apart from other
     * requests.
     */
    private val tagReqDetail = this.genHttpTag()
    /**
     * onDestroy removes every key in this set from CacheMemoryStaticUtils and then empties the
     * set.
     */
    private val cacheKeys = HashSet<String>()
    /**
     * Stays null until setAnswerCache is called, and queryAnswerByQuestionId only reads it when
     * its mode picks the cache.
     */
    var mCacheMap: Map<String, AnswerCacheEntity>? = null

    private var isTmpEnListInit = false
    private var isTmpPicListInit = false

    override fun setAnswerCache(obtainAnswerCache: Map<String, AnswerCacheEntity>?) {
        mCacheMap = obtainAnswerCache
    }

    override fun obtainQuestionDetailData(params: Map<String, String>, callback: LCStringCallback) {
        GSRequest.startRequest(LargeClassHomeworkApi.GET_QUESTION_LIST, 2, params, tagReqDetail, callback)
    }

    override suspend fun queryAnswerByQuestionId(questionId: String?, mQuestionMode: Int): AnswerCacheEntity? {
        // Mode 2 always reads the in-memory cache; otherwise only in preview
        val queryFromCache = when (mQuestionMode) {
            1 -> {
                LCSpConfig.isPreview
            }
            2 -> {
                true
            }
            else -> {
                LCSpConfig.isPreview
            }
        }
        // A null map, or a map without this key, gives null. A hit returns from the whole function
        // straight from inside let.
        return if (queryFromCache) {
            mCacheMap?.let {
                if (it.keys.contains(questionId)) {
                    return it[questionId]
                }
            }
            null
        } else {
            // Outside the cache case the answer is looked up through AnswerCacheHelper.
            AnswerCacheHelper.queryAnswerByQuestionId(questionId)
        }
    }

    /**
     * 统一解析答案数据
     *
     * @param answer 答案对象：String 或 JSONArray（元素为 String 或含 contentText 的 JSONObject）
     * @return 解析之后的答案列表，统一为 String 类型
     */
    override fun decodeAnswerData(answer: Any?): List<String> {
        // Null gives an empty list, and so does any input that is neither a String nor a
        // JSONArray.
        if (answer == null) return mutableListOf()
        val array = when (answer) {
            is String -> {
                JSONArray.parseArray(answer) ?: JSONArray()
            }
            is JSONArray -> {
                answer
            }
            else -> {
                JSONArray()
            }
        }

        var answerList = mutableListOf<String>()
        // Each item adds one string. For example [\"a\",{\"contentText\":\"b\"},3] gives
        // [\"a\",\"b\"], because the number is neither a String nor a JSONObject and is skipped.
        for (i in 0 until array.size) {
            val item = array[i]
            when (item) {
                is String -> {
                    answerList.add(item)
                }
                is JSONObject -> {
                    answerList.add(item.getString("contentText"))
                }
            }
        }
        return answerList
    }

    override fun addEnAnswer2Tmp(index: Int, opt: String?) {
        // An index of -1 appends. Any other index overwrites the entry already there, so it must
        // be below the current size.
        if (index == -1) {
            tmpEnData.add(opt ?: "")
        } else {
            tmpEnData[index] = opt ?: ""
        }
    }

    private val tmpEnData: MutableList<String> by lazy {
        // Reading tmpEnData for the first time sets this flag, which clearEnAnswerTmpList checks.
        isTmpEnListInit = true
        mutableListOf()
    }

    override fun convertTmpEnAnswerList2Json(): String {
        // Writes a flat array of strings, such as [\"a\",\"b\"].
        return JSONObject.toJSONString(tmpEnData)
    }

    /**
     * Writes each entry as an object, so [\"a\"] becomes [{\"contentText\":\"a\"}], a shape that
     * decodeAnswerData reads back.
     */
    override fun convertTmpEnAnswerList2Json1(): String {
        val resultArray = JSONArray()
        synchronized(tmpEnData) {
            tmpEnData.forEach {
                val item = JSONObject()
                item["contentText"] = it
                resultArray.add(item)
            }
        }
        return resultArray.toJSONString()
    }

    override fun clearEnAnswerTmpList() {
        // Checking the flag first keeps this method from creating the lazy list only to clear it.
        if (isTmpEnListInit) {
            if (tmpEnData.isNotEmpty()) {
                tmpEnData.clear()
            }
        }
    }

    override fun getEnAnswerTmpList(): List<String> {
        // Returns the live list, not a copy, so later adds and clears show through it.
        return tmpEnData
    }

    override fun addPicUrl2Tmp(index: Int, url: String?) {
        if (index == -1) {
            tmpPicData.add(url ?: "")
        } else {
            // Unlike the English list, a non-negative index here inserts and shifts later URLs
            // along. It does not replace.
            tmpPicData.add(index, url ?: "")
        }
    }

    override fun addPicUrl2Tmp(c: Collection<String>?, append: Boolean) {
        // A null or empty collection leaves the list as it is, even when append is false.
        if (c.isNullOrEmpty()) return
        if (!append) tmpPicData.clear()
        tmpPicData.addAll(c)
    }


    private val tmpPicData: MutableList<String> by lazy {
        isTmpPicListInit = true
        mutableListOf()
    }

    override fun convertTmpPicList2Json(): String {
        return JSONObject.toJSONString(tmpPicData)
    }

    /**
     * Same object-per-entry form as convertTmpEnAnswerList2Json1, with picture URLs as the
     * contentText values.
     */
    override fun convertTmpPicList2Json1(): String {
        val resultArray = JSONArray()
        synchronized(tmpPicData) {
            tmpPicData.forEach {
                val item = JSONObject()
                item["contentText"] = it
                resultArray.add(item)
            }
        }
        return resultArray.toJSONString()
    }

    override fun clearTmpPicList() {
        if (isTmpPicListInit) {
            if (tmpPicData.isNotEmpty()) {
                tmpPicData.clear()
            }
        }
    }

    override fun getTmpPicList(): List<String> {
        return tmpPicData
    }


    override fun onDestroy() {
        cacheKeys.forEach {
            CacheMemoryStaticUtils.remove(it)
        }
        cacheKeys.clear()
    }
}
