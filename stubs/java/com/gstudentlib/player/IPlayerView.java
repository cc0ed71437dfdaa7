/*
 * Stand-in for the maker's student library com.gstudentlib (not served): IPlayerView, an audio player
 * over the framework's MediaPlayer callbacks.
 */
package com.gstudentlib.player;

import android.media.MediaPlayer;

public interface IPlayerView extends MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    void withUrl(String url);

    void play();

    boolean isPlaying();

    void pause();

    void stop();

    void destroy();

    void reCreate(String url);

    void setOnPlayerStatusListener(OnPlayerStatusListener listener);
}
