/*
 * Wraps one Android MediaPlayer that plays either a URL or a bundled mp3 asset, and reports
 * preparation and completion to a single OnPlayerStatusListener. Loading always runs reset, set
 * source, then prepareAsync. The player never starts by itself, so the listener's onPrepared has
 * to call play. Every player call sits in a try/catch that only logs through ReportLog, so
 * failures never reach the caller. After destroy releases and nulls the player, reCreate or
 * reLocalCreate builds a fresh one before loading.
 */
package com.soldador.largeclasshomework.util

import android.media.AudioManager
import android.media.MediaPlayer

import com.soldador.axxolcomm.utils.ReportLog
import com.gsbaselib.base.GSBaseApplication
import com.gstudentlib.player.IPlayerView
import com.gstudentlib.player.OnPlayerStatusListener
import com.xs.utils.LogUtil

/**
 * mTag is passed back in onPrepared and onCompletion so a listener can tell which instance fired;
 * errors report -1 instead.
 */
class FollowReadPlayer(private var mTag: Int) : MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, IPlayerView {

    private val TAG = "lcHomework_作业跟读FollowReadPlayer"
    /**
     * Null if construction failed or after destroy; every use goes through ?. so calls then do
     * nothing.
     */
    private var mMediaPlayer: MediaPlayer? = null
    private var mOnPlayerStatusListener: OnPlayerStatusListener? = null

    init {
        createPlay()
    }

    private fun createPlay() {
        try {
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.let {
                it.setAudioStreamType(AudioManager.STREAM_MUSIC) // 设置媒体流类型（3）音乐回放，即在music通道播放
                it.setOnBufferingUpdateListener(this) // 缓冲
                it.setOnPreparedListener(this) // 准备
                it.setOnCompletionListener(this)
                it.setOnErrorListener(this)
            }
        } catch (e: Exception) {
            ReportLog.log(TAG, "createPlay,e=$e")
        }
    }

    /**
     * Replaces whatever was loaded: reset returns the player to the idle state that setDataSource
     * requires, and prepareAsync returns at once, with onPrepared arriving later. Exceptions from
     * any step are only logged, so a rejected URL produces no callback.
     */
    override fun withUrl(url: String) {
        try {
            mMediaPlayer?.let {
                it.reset()
            }
            mMediaPlayer?.let {
                it.setDataSource(url)
            }
            mMediaPlayer?.let {
                it.prepareAsync()
            }
        } catch (e: java.lang.IllegalArgumentException) {
            ReportLog.log(TAG, "withUrl,e=$e")
        } catch (e: java.lang.SecurityException) {
            ReportLog.log(TAG, "withUrl,e=$e")
        } catch (e: java.lang.IllegalStateException) {
            ReportLog.log(TAG, "withUrl,e=$e")
        } catch (e: java.io.IOException) {
            ReportLog.log(TAG, "withUrl,e=$e")
        } catch (e: Exception) {
            ReportLog.log(TAG, "withUrl,e=$e")
        }
    }

    /**
     * Loads the asset audio/<url>.mp3 from the application's assets, for example "ding" becomes
     * audio/ding.mp3. The local val shadows the field, so the null check and the later calls use
     * the same reference.
     */
    fun withlocalUrl(url: String) {
        val mMediaPlayer = mMediaPlayer
        if (mMediaPlayer != null) {
            val audio = "audio/" + url + ".mp3"
            try {
                var content = GSBaseApplication.getApplication().getAssets().openFd(audio)
                try {
                    mMediaPlayer?.let {
                        it.stop()
                        it.reset()
                        // The offset and length are passed because the descriptor from openFd can
                        // cover more bytes than this one asset.
                        it.setDataSource(content.fileDescriptor, content.startOffset, content.length)
                        it.prepareAsync()
                    }
                } finally {
                    content.close()
                }
            } catch (e: java.lang.IllegalArgumentException) {
                ReportLog.log(TAG, "withlocalUrl,e=$e")
            } catch (e: java.lang.SecurityException) {
                ReportLog.log(TAG, "withlocalUrl,e=$e")
            } catch (e: java.lang.IllegalStateException) {
                ReportLog.log(TAG, "withlocalUrl,e=$e")
            } catch (e: java.io.IOException) {
                ReportLog.log(TAG, "withlocalUrl,e=$e")
            } catch (e: Exception) {
                ReportLog.log(TAG, "withlocalUrl,e=$e")
            }
        }
    }

    override fun play() {
        try {
            ReportLog.log(TAG, "play,start前")
            mMediaPlayer?.let { it.start() }
            ReportLog.log(TAG, "play,start后")
        } catch (e: Exception) {
            ReportLog.log(TAG, "$e")
        }
    }

    override fun isPlaying(): Boolean {
        // Starts as true, so if the query throws, the method reports that the player is playing.
        var isPlaying = true
        try {
            isPlaying = mMediaPlayer != null && mMediaPlayer!!.isPlaying()
        } catch (e: Exception) {
            ReportLog.log(TAG, "isPlaying,e=$e")
        }
        return isPlaying
    }

    override fun pause() {
        try {
            mMediaPlayer?.let { it.pause() }
        } catch (e: Exception) {
            ReportLog.log(TAG, "pause,e=$e")
        }
    }

    /**
     * Pauses first, then stops; a stopped MediaPlayer must be reset and prepared again before play
     * works, which withUrl and withlocalUrl do.
     */
    override fun stop() {
        pause()
        try {
            mMediaPlayer?.let {
                it.stop()
            }
        } catch (e: Exception) {
            ReportLog.log(TAG, "stop,e=$e")
        }
    }

    /**
     * A released player cannot be reused, so the field is nulled and reCreate or reLocalCreate
     * must build a new one.
     */
    override fun destroy() {
        try {
            ReportLog.log(TAG, "destro前")
            mMediaPlayer?.let {
                it.stop()
            }
            mMediaPlayer?.let {
                it.release()
            }
            mMediaPlayer = null

            ReportLog.log(TAG, "destroy后")
        } catch (e: Exception) {
            ReportLog.log(TAG, "destroy,e=$e")
        }
    }

    /**
     * Builds a new player only when destroy has nulled the old one, then loads url.
     */
    override fun reCreate(url: String) {
        if (mMediaPlayer == null) {
            createPlay()
        }
        withUrl(url)
    }

    fun reLocalCreate(url: String) {
        if (mMediaPlayer == null) {
            createPlay()
        }
        withlocalUrl(url)
    }


    override fun onPrepared(mp: MediaPlayer) {
        mOnPlayerStatusListener?.run {
            onPrepared(mTag)
        }
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
    }

    override fun onCompletion(mp: MediaPlayer) {
        mOnPlayerStatusListener?.run {
            onCompletion(mTag)
        }
    }

    override fun setOnPlayerStatusListener(onPlayerStatusListener: OnPlayerStatusListener) {
        mOnPlayerStatusListener = onPlayerStatusListener
    }

    /**
     * Errors are passed on as onCompletion with tag -1, not mTag, so listeners treat a failed clip
     * as finished. Returning true marks the error as handled, so MediaPlayer does not also call
     * onCompletion.
     */
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        LogUtil.d("FollowReadPlayer", "音频资源错误,what=$what,extra=$extra")
        mOnPlayerStatusListener?.run {
            onCompletion(-1)
        }
        return true
    }
}
