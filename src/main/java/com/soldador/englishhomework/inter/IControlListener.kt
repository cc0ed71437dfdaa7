/*
 * VoiceContentPredView reports its states here; VoiceCenterFragment turns them into paging locks.
 */
package com.soldador.englishhomework.inter

/**
 * 录音控件的状态：评测中、录音中、播放中、空闲
 */
interface IControlListener {
    fun onTesting()
    fun onPreTesting()
    fun onNone()
    fun onPlaying()
    fun onRecording()
    fun onPlayNaving()
}
