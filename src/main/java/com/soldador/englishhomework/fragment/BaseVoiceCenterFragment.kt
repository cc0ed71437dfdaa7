/*
 * Base class for voice-practice page fragments, combining STBaseFragment with IControlListener.
 * Its open hooks do nothing by default, and `tempResultBean` returns a fresh bean on every read
 * and discards writes unless a subclass overrides it.
 */
package com.soldador.englishhomework.fragment

import com.soldador.englishhomework.entity.voice.EnglishVoiceQuestionsBean
import com.soldador.englishhomework.inter.IControlListener
import com.gstudentlib.base.STBaseFragment

abstract class BaseVoiceCenterFragment:STBaseFragment(),IControlListener {
    /**
     * 切换下一页
     */
    open fun chagePage(){

    }
    open var tempResultBean:EnglishVoiceQuestionsBean
        get() = EnglishVoiceQuestionsBean()
        set(englishVoiceQuestionsBean) {}

    /**
     * 延迟播放录音
     */
    open fun startDelayedPlay() {

    }
}
