/*
 * Each invoke returns a new NavPlayer built on BaseUtils.context(). No instance is kept here, so
 * every call gives the caller its own player.
 */
package com.soldador.specialcourse.fragment

import com.callerex.gaosil.util.BaseUtils
import com.gstudentlib.player.IPlayerView
import com.gstudentlib.player.NavPlayer

/**
 * 答题音效的播放器
 */
object NavPlayerInitializer : () -> IPlayerView {
    override fun invoke(): IPlayerView = NavPlayer(BaseUtils.context())
}
