/*
 * Stand-in for the maker's live SDK com.callerex.gaosil (not served): the String.logV() trace
 * extension (to LogTrack).
 */
package com.callerex.gaosil.util.logtrack

import com.callerex.gaosil.util.LogTrack

fun String?.logV() = LogTrack.v(this)
