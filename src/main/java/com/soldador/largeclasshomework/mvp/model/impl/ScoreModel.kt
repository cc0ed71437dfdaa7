/*
 * Fetches homework question ids and scores for the score screen, each request under its own tag.
 * onDestroy uses those tags to cancel both requests, so a request still in flight after the screen
 * closes is dropped.
 */
package com.soldador.largeclasshomework.mvp.model.impl

import com.soldador.largeclasshomework.LargeClassHomeworkApi
import com.soldador.largeclasshomework.genHttpTag
import com.soldador.largeclasshomework.base.net.callback.LCStringCallback
import com.soldador.largeclasshomework.mvp.base.BaseModel
import com.soldador.largeclasshomework.mvp.contract.ScoreContract
import com.gsbaselib.net.GSRequest

class ScoreModel : BaseModel(), ScoreContract.Model {
    private val tagReqId = this.genHttpTag()
    private val tagReqDetail = this.genHttpTag()

    override fun obtainHomeworkIds(params: Map<String, String>, callback: LCStringCallback) {
        GSRequest.startRequest(LargeClassHomeworkApi.GET_QUESTION_ID_NEW, 2, params, tagReqId, callback)

    }

    override fun obtainScore(params: Map<String, String>, callback: LCStringCallback) {
        GSRequest.startRequest(LargeClassHomeworkApi.OBTAIN_SCORES, 2, params, tagReqDetail, callback)

    }


    override fun onDestroy() {
        // Cancels by tag, which covers both requests whether or not they were ever started.
        GSRequest.cancelHttpRequest(tagReqId)
        GSRequest.cancelHttpRequest(tagReqDetail)
    }
}
