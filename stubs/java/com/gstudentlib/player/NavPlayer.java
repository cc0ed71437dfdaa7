/*
 * Stand-in for the maker's student library com.gstudentlib (not served): NavPlayer, the library's
 * sound player behind IPlayerView (the app reaches it through NavPlayerInitializer). It plays no
 * sound: each sound asked (reCreate) is reported prepared on the main looper, and each one played
 * is recorded in PLAYED.
 */
package com.gstudentlib.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NavPlayer implements IPlayerView {
    public static final List<String> PLAYED = Collections.synchronizedList(new ArrayList<>());

    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPlayerStatusListener listener;
    private String url;
    private boolean playing;

    public NavPlayer(Context context) {
    }

    @Override
    public void withUrl(String url) {
        this.url = url;
    }

    @Override
    public void reCreate(String url) {
        this.url = url;
        playing = false;
        main.post(() -> {
            if (listener != null) listener.onPrepared(0);
        });
    }

    @Override
    public void play() {
        playing = true;
        PLAYED.add(url);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void stop() {
        playing = false;
    }

    @Override
    public void destroy() {
        playing = false;
        listener = null;
    }

    @Override
    public void setOnPlayerStatusListener(OnPlayerStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        playing = false;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
