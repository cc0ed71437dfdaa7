package com.soldador.englishhomework.activity

import com.gstudentlib.player.IPlayerView
import com.soldador.specialcourse.fragment.NavPlayerInitializer

/**
 * 题目音频的播放器（与专项课答题音效同一个播放器）
 */
internal fun navPlayerInitializer(): () -> IPlayerView = NavPlayerInitializer
