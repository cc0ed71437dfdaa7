/*
 * Single-method listener, invoked once an animation has played to its end.
 */
package com.soldador.englishhomework.inter

/**
 * 动画播放结束回调
 */
interface IAnimaPlayListener {
    fun onPlayAnimationEnd()
}
