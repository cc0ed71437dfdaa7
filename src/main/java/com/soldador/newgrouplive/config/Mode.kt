/*
 * Says whether a student enters a room live or its playback.
 */
package com.soldador.newgrouplive.config

/** 进房方式：直播或回放 */
enum class Mode {
    LIVE, PLAYBACK
}
