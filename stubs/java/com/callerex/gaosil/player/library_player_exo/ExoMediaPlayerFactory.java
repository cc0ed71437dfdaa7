/*
 * Stand-in for the maker's live player library com.callerex.gaosil (not served):
 * ExoMediaPlayerFactory, the ExoPlayer-based player factory handed to GslPlayerManager.
 */
package com.callerex.gaosil.player.library_player_exo;

public class ExoMediaPlayerFactory {

    public static ExoMediaPlayerFactory create() {
        return new ExoMediaPlayerFactory();
    }
}
