/*
 * Steps through frames by posting each next step on the image view; setting the listener reports
 * start and begins playback at frame 0.
 */
package com.soldador.englishhomework.util

import android.widget.ImageView

/**
 * 逐帧动画：每 duration 毫秒换一帧，不循环时放完最后一帧即结束
 */
class FrameAnimationUtil(private val imageView: ImageView, private val frames: IntArray, private val duration: Int, private val isRepeat: Boolean) {

    interface AnimationListener {
        fun onAnimationStart()
        fun onAnimationEnd()
        fun onAnimationRepeat()
    }

    private var listener: AnimationListener? = null

    fun setAnimationListener(listener: AnimationListener) {
        this.listener = listener
        listener.onAnimationStart()
        play(0)
    }

    private fun play(index: Int) {
        // With repeat on, the end of each pass reports a repeat and restarts at frame 0 with no
        // delay. For example, three frames of 100 ms loop every 300 ms.
        if (index >= frames.size) {
            if (isRepeat) {
                listener?.onAnimationRepeat()
                play(0)
            } else {
                listener?.onAnimationEnd()
            }
            return
        }
        // A frame of -1 keeps the current image but still waits duration.
        if (frames[index] != -1) imageView.setImageResource(frames[index])
        imageView.postDelayed({ play(index + 1) }, duration.toLong())
    }
}
