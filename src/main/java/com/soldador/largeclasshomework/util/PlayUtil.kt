/*
 * Keeps one shared FollowReadPlayer and plays one clip at a time, by URL or by asset name, passing
 * the end of each clip to a one-shot PlayVoiceCallback. play and playLocal register this object as
 * the player's listener and load the clip. Playback then starts in onPrepared, unless stop was
 * called in between, which isStop records. destory releases the player and clears the singleton,
 * so the next getInstance builds a new one.
 */
package com.soldador.largeclasshomework.util

import com.soldador.largeclasshomework.base.service.callback.PlayVoiceCallback
import com.soldador.largeclasshomework.util.report.ReportUtil
import com.gstudentlib.player.OnPlayerStatusListener

class PlayUtil : OnPlayerStatusListener {

    // 声明为一个全局单例的PlayUtil
    companion object {
        @Volatile
        private var single: PlayUtil? = null

        fun getInstance(): PlayUtil? {
            if (single == null) {
                synchronized(PlayUtil::class.java) {
                    if (single == null) {
                        single = PlayUtil()
                    }
                }
            }
            return single
        }
    }

    private val TAG = "lcHomework_作业跟读PlayUtil"

    private var mPlayer: FollowReadPlayer? = null;

    /**
     * Set by stop and cleared by each play call; onPrepared reads it to skip starting a clip that
     * was stopped while still preparing.
     */
    private var isStop: Boolean = false

    var mListener: PlayVoiceCallback? = null

    init {
        mPlayer = mPlayer ?: FollowReadPlayer(0)
    }

    fun play(name: String) {
        ReportUtil.log2(TAG, "play-name=${name}")
        isStop = false
        mPlayer = mPlayer ?: FollowReadPlayer(0)
        mPlayer?.setOnPlayerStatusListener(this)
        mPlayer?.run {
            reCreate(name)
        }

    }

    fun playLocal(name: String) {
        ReportUtil.log2(TAG, "playLocal-name=${name}")
        isStop = false
        mPlayer = mPlayer ?: FollowReadPlayer(0)
        mPlayer?.setOnPlayerStatusListener(this)
        mPlayer?.run {
            reLocalCreate(name)
        }
    }

    fun stop() {
        ReportUtil.log2(TAG, "stop，isPlaying=停止音效${isStop}")
        isStop = true
        // Only stops a player that reports playing; a clip that is still preparing is held back by
        // isStop instead.
        if (mPlayer != null && mPlayer?.isPlaying() == true) {
            mPlayer?.stop()
        }
    }

    fun destory() {
        ReportUtil.log2(TAG, "destory")
        mPlayer?.destroy()
        mPlayer = null
        single = null
        mListener = null
    }

    /**
     * The callback is cleared after one use, so each clip needs setListener again; a player error
     * also arrives here, with tag -1.
     */
    override fun onCompletion(tag: Int) {
        mListener?.run {
            onCompletion(tag)
        }
        mListener = null
    }

    override fun onPrepared(tag: Int) {
        ReportUtil.log2(TAG, "onPrepared-mPlayer=${mPlayer == null}，isPlaying=${mPlayer?.isPlaying()},isStop=$isStop，tag=$tag")
        if (!mPlayer!!.isPlaying() && !isStop) {
            mPlayer?.play()
        }
    }

    fun setListener(callback: PlayVoiceCallback?) {
        mListener = callback
    }

}
