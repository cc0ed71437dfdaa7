/*
 * Orders elements by their PlaybackSeekBar.TickData keyTime using compareValues, so an element of
 * any other type fails the cast.
 */
package com.soldador.newgrouplive.presenter

import com.soldador.newgrouplive.ui.room.videocontrol.PlaybackSeekBar

internal class TickDataKeyTimeComparator<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        return compareValues((o as PlaybackSeekBar.TickData).keyTime,(o1 as PlaybackSeekBar.TickData).keyTime)
    }

}
