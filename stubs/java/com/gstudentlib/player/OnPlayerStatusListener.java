/*
 * Stand-in for the maker's student library com.gstudentlib (not served): OnPlayerStatusListener, told
 * when an audio player is ready and when it has played to the end (with the player's id).
 */
package com.gstudentlib.player;

public interface OnPlayerStatusListener {
    void onPrepared(int id);

    void onCompletion(int id);
}
