/*
 * Album picker callback that ignores every result it receives.
 */
package com.soldador.homework.activity.homework

import com.yanzhenjie.album.Action

/**
 * 相册回调，忽略返回结果
 */
object HomeWorkActivityShowAlbumAction : Action<String> {
    override fun onAction(it: String) {
    }
}
