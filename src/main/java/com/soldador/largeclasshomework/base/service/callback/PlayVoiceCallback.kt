package com.soldador.largeclasshomework.base.service.callback

/** 音频播放结束（tag 为 -1 时是播放出错） */
interface PlayVoiceCallback {
    fun onCompletion(tag: Int)
}
