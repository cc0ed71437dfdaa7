/*
 * Page for one word or sentence question. It wraps a single VoiceContentPredView as its content
 * and passes itself as both the result listener and the state listener. State callbacks lock or
 * unlock paging in VoiceCenterActivity while recording or scoring. Each result recolours the
 * question's tab and calls changeNextQuestion with the next position.
 */
package com.soldador.englishhomework.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.soldador.englishhomework.activity.VoiceCenterActivity
import com.soldador.englishhomework.entity.SubmitEnglishStudentHomewrokDataBean
import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.inter.OnAutoPlayListener
import com.soldador.englishhomework.view.VoiceContentPredView

/**
 * 单词、句子题的一页：一句跟读；答完标出 Tab 颜色，答得完美时自动进入下一题
 */
class VoiceCenterFragment : BaseVoiceCenterFragment(), OnAutoPlayListener {
    private var mEnglishVoiceQuestionsBean: EnglishVoiceQuestionsBean? = null
    private var row: VoiceContentPredView? = null

    /**
     * Returns a new empty bean when none was set; that bean is not stored.
     */
    override var tempResultBean: EnglishVoiceQuestionsBean
        get() = mEnglishVoiceQuestionsBean ?: EnglishVoiceQuestionsBean()
        set(englishVoiceQuestionsBean) {
            mEnglishVoiceQuestionsBean = englishVoiceQuestionsBean
        }

    override fun initView(inflater: LayoutInflater?, container: ViewGroup?): View {
        // Without a question the page is an empty View and row stays null, so the other calls do
        // nothing.
        val bean = mEnglishVoiceQuestionsBean ?: return View(activity)
        // Index 0 and count 1 make the row the first and only sentence: predHeight 1 is not below
        // count 1, so the row never calls onNext.
        return VoiceContentPredView(activity, this, this, bean, mHandler, 0, 1).also { row = it }
    }

    override fun startDelayedPlay() {
        row?.play(true)
    }

    override fun chagePage() {
        row?.hideControlView()
    }

    override fun onResult(rank: SubmitEnglishStudentHomewrokDataBean?) {
        tempResultBean.trueAnswerResult = tempResultBean.answerResult
        (activity as? VoiceCenterActivity)?.notifyTabColor(tempResultBean.position)
        (activity as? VoiceCenterActivity)?.changeNextQuestion(tempResultBean.position + 1)
    }

    override fun onNext(height: Int) {}

    override fun onTesting() = lock(true)

    override fun onPreTesting() = lock(true)

    override fun onRecording() = lock(true)

    override fun onNone() = lock(false)

    override fun onPlaying() = lock(false)

    override fun onPlayNaving() = lock(false)

    /** 录音、评测时不能切题 */
    private fun lock(locked: Boolean) {
        (activity as? VoiceCenterActivity)?.setViewPagerCanSlide(!locked)
        (activity as? VoiceCenterActivity)?.setCanShowAll(!locked)
    }

    /**
     * Lets the row stop any recording still running when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        row?.destory()
    }
}
