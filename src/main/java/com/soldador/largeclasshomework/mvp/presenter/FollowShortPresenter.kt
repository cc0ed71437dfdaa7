/*
 * Runs a sentence-by-sentence read-aloud exercise for one question. initData shows the first child
 * item, and initEvaluateData then builds a voice evaluation request for the item at
 * currentPosition and passes it to the view, so initData must run first. After a successful
 * recording, setResult creates a fresh result, and two server calls run side by side: one fetches
 * the score and one uploads the audio. Both report to updateAIScore, and only the second arrival
 * stores the result and updates the item. onNext moves through the items, and after the last one
 * submitResult sends the stored results.
 */
package com.soldador.largeclasshomework.mvp.presenter

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.soldador.axxolcomm.utils.evaluate.OnEvaluateVoiceCallback
import com.soldador.axxolcomm.utils.evaluate.VoiceEvaluateBean
import com.soldador.largeclasshomework.LCSpConfig
import com.soldador.largeclasshomework.base.service.callback.OnServerCallback
import com.soldador.largeclasshomework.mvp.base.BasePresenter
import com.soldador.largeclasshomework.mvp.contract.FollowShortContract
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadBean.QuestionsBean
import com.soldador.largeclasshomework.mvp.model.entity.FollowReadResultBean
import com.soldador.largeclasshomework.mvp.model.impl.FollowShortModel
import com.soldador.largeclasshomework.ui.follow.activity.FollowReadActivity
import com.soldador.largeclasshomework.util.report.ReportCode
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.gsbaselib.utils.ToastUtil
import com.gsbiloglib.builder.GSConstants
import com.gsbiloglib.log.GSLogUtil

class FollowShortPresenter(view: FollowShortContract.View) : BasePresenter<FollowShortContract.Model, FollowShortContract.View>(view) {
    val TAG = "lcHomework_作业跟读FollowShortPresenter"
    /**
     * mOriginList holds every child item, while mList holds only those revealed so far, one more
     * per onNext, so index currentPosition refers to the same item in both.
     */
    private var mOriginList: ArrayList<QuestionsBean.ChildrenBean>? = null
    private var mList: ArrayList<QuestionsBean.ChildrenBean>? = null
    var currentPosition = 0
    private var mQuestionsBean: QuestionsBean? = null
    /**
     * Keyed by the child questionId, so recording the same item again replaces its earlier result
     * instead of adding a second entry.
     */
    private var mResulList: MutableMap<String, FollowReadResultBean?>? = HashMap()
    var isEvaluateSucess = false
    /**
     * The single in-progress result is written by setResult and by both server callbacks, then
     * read by notifyitem and submitResult.
     */
    var mResultdata: FollowReadResultBean? = null
    var mContext : Context?=null

    fun initEvaluateData(context: Context, activity: FragmentActivity?, questionsBean: QuestionsBean?) {
        mQuestionsBean = questionsBean
        mContext = context

        // mList already holds this item, because onNext appends it before asking the view to show
        // it.
        val childrenBean: QuestionsBean.ChildrenBean? = mList?.get(currentPosition)
        val voiceEvaluateBean = VoiceEvaluateBean()
        voiceEvaluateBean.context = context
        voiceEvaluateBean.evaluateType = "1"
        voiceEvaluateBean.topicSubType = "3"
        voiceEvaluateBean.textContent = childrenBean?.contentText
        voiceEvaluateBean.evaluateCallback = object : OnEvaluateVoiceCallback {
            override fun onOK(data: Any?) {
                // Every callback first checks mRootView, so callbacks that arrive after the view
                // has gone do nothing.
                if (mRootView == null) return
                ReportUtil.log2(TAG, "onOK-先声测评结果成功")
                val affix = data as String
                mRootView?.showFollowLoading()
                // setResult must come before the two server calls, because both of their callbacks
                // write into the mResultdata it creates.
                setResult(currentPosition)
                getAiScore(affix, currentPosition)
                updateRecord(currentPosition)
            }

            override fun onError(code: Int, desc: String?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "onError-测评失败,code=$code,msg=$desc")
                LCSpConfig.getEvaluate()?.handleError(code, desc)
                mRootView?.setAIScore("0")
            }

            override fun onPlayBackEnd() {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "onPlayBackEnd")
                mRootView?.stopPlayBack()
            }

            override fun onNext() {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "onNext")
                currentPosition += 1
                val size = mOriginList?.size
                // For example, with three items, onNext at position 2 makes currentPosition 3,
                // which equals the size, so the results are submitted instead of a fourth item
                // being shown.
                if (currentPosition >= size!!) {
                    submitResult()
                } else {
                    val childrenBean: QuestionsBean.ChildrenBean? = mOriginList?.get(currentPosition)
                    if(childrenBean!=null) {
                        mList?.add(childrenBean)
                    }
                    mRootView?.showNextShort(currentPosition)
                }
            }

            override fun checkPremission(): Boolean {
                // Returning false after asking for permission tells the evaluator not to start
                // recording yet.
                val hasPerm: Boolean = (activity as FollowReadActivity).hasVoicePermission()
                return if (hasPerm) true else {
                    (activity as FollowReadActivity).requestPermission()
                    false
                }
            }
        }
        mRootView?.showData(voiceEvaluateBean, childrenBean?.audioUrl)
    }

    private fun setResult(index: Int) {
        if (mRootView == null) return
        val childrenBeans: List<QuestionsBean.ChildrenBean>? = mQuestionsBean?.children
        mResultdata = null
        mResultdata = FollowReadResultBean()
        isEvaluateSucess = false
        mResultdata?.questionParentId = mQuestionsBean?.questionId.toString()
        // Reads from mQuestionsBean.children, the same list initData stored as mOriginList, so
        // index matches currentPosition.
        mResultdata?.questionId = (childrenBeans?.get(index)?.questionId).toString()
        mResultdata?.index = (mQuestionsBean?.questionIndex).toString()
    }

    private fun getAiScore(affix: String, index: Int) {
        mModel?.getAIScore(affix, object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) return
                val result = data as String
                mResultdata?.score = result
                ReportUtil.log2(TAG, "ai结果成功:data=" + data.toString())
                updateAIScore(index)
            }

            override fun onError(code: Int, desc: String?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "ai结果异常:code=$code,msg=$desc")
                mRootView?.setAIScore("0")
            }
        })
    }

    // Both the AI score and the audio upload must finish before the result is stored
    fun updateAIScore(index: Int) {
        if (mRootView == null) return
        // For example, if the upload returns first, the flag goes from false to true and nothing
        // is stored. When the score arrives the flag is true, so the result is stored, the item is
        // updated and the flag is reset for the next recording. If either call fails, its onError
        // only shows a score of "0"; setResult clears the flag for the next recording.
        if (isEvaluateSucess) {
            mResulList?.put(mResultdata?.questionId.toString(), mResultdata)
            notifyitem(index)
            mRootView?.setAIScore(mResultdata?.score)
            isEvaluateSucess = false
        } else {
            isEvaluateSucess = true
        }
    }

    private fun notifyitem(index: Int) {
        if (mRootView == null) return
        val childrenBeans: List<QuestionsBean.ChildrenBean?>? = mQuestionsBean?.children
        val childrenBean: QuestionsBean.ChildrenBean? = childrenBeans?.get(index)
        childrenBean?.isevaluateEnd = true
        // The score text from the server is turned into an Int on the child item, and the
        // answerUrl is copied alongside it for the list row.
        childrenBean?.score = mResultdata?.score?.toInt()!!
        childrenBean?.answerUrl = mResultdata!!.answerUrl
        mRootView?.notified(index)
    }

    private fun updateRecord(index: Int) {
        mModel?.handleVoice(object : OnServerCallback {
            override fun onOK(data: Any?) {
                if (mRootView == null) return
                val result = data as String
                mResultdata?.answerUrl = result
                ReportUtil.log2(TAG, "上传音频成功:data=" + data.toString())
                updateAIScore(index)
            }

            override fun onError(code: Int, desc: String?) {
                if (mRootView == null) return
                ReportUtil.log2(TAG, "上传音频异常:code=$code,msg=$desc")
                mRootView?.setAIScore("0")
            }
        })
    }

    fun submitResult() {
        if (mRootView == null) return

        GSConstants.p!!.let {
            // 作业跟读 提交结果点击
            val refer = it.currRefer
            // The click log carries the questionId of the most recent result, or null when no
            // evaluation has produced one.
            GSLogUtil.collectClickLog(refer, ReportCode.FOLLOW_READ_SUBMIT_RESULT, mResultdata?.questionId?.let {
                ReportUtil.genFollowReadData(
                    it
                )
            })
        }

        // When no result was stored, there is nothing to send, so the view simply moves on.
        if (mResulList == null || mResulList!!.isEmpty()) {
            ReportUtil.log2(TAG, "submitResult-showNext")
            mRootView?.showNext()
        } else {
            mModel?.submitResult(mResulList!!, object : OnServerCallback {
                override fun onOK(o: Any?) {
                    if (mRootView == null) return
                    ReportUtil.log2(TAG, "提交结果成功")
                    mRootView?.showNext()
                    //先声测评删除
                    LCSpConfig.getEvaluate()?.deleteSingleFile(LCSpConfig.getEvaluate()?.getVoiceUrl())
                }

                override fun onError(code: Int, desc: String?) {
                    if (mRootView == null) return
                    ReportUtil.log2(TAG, "提交结果异常:code=$code,msg=$desc")
                    // On failure the message is shown as a toast, and the view stays where it is
                    // so the user can try again.
                    ToastUtil.show(mContext, desc)
                }
            })
        }
    }

    init {
        // The model is set at construction, so mModel exists before any server call is made.
        mModel = FollowShortModel()
    }

    fun initData(questionsBean: QuestionsBean?) {
        mOriginList = questionsBean?.children
        mList = ArrayList()
        // Only the first child is shown at the start, and the rest are revealed one by one through
        // onNext.
        mOriginList?.get(0)?.let { mList?.add(it) }
        mRootView?.initRecycleView(mList!!)
    }
}
