/*
 * Stand-in for the Qiniu PLDroidPlayer SDK's video view (com.pili.pldroid.player.widget; its
 * decoder is native): plays nothing, but keeps a play clock. A path set is prepared at once (with
 * the "start-position" option as the place to start); while started, the position runs with the
 * main looper's clock, and at DURATION_MS the video ends (completion). lastPath is the last video asked for.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnSeekCompleteListener;

import java.util.HashMap;

public class PLVideoTextureView extends FrameLayout {
    /**
     * Every video lasts this long here, whatever the path; the SDK's getDuration reports the real
     * length of the video opened.
     */
    public static long DURATION_MS = 600_000;
    public static String lastPath;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AVOptions options;
    private PLOnInfoListener onInfo;
    private PLOnCompletionListener onCompletion;
    private PLOnPreparedListener onPrepared;
    private PLOnSeekCompleteListener onSeekComplete;
    private long position;
    private long startedAt = -1;
    private final Runnable end = this::end;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        lastPath = path;
        pause();
        Object start = options == null ? null : options.values.get("start-position");
        position = start instanceof Integer ? Math.min((Integer) start, DURATION_MS) : 0;
        handler.post(() -> {
            if (onPrepared != null) onPrepared.onPrepared(0);
            if (onInfo != null) onInfo.onInfo(PLOnInfoListener.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        });
    }

    public void start() {
        if (lastPath == null || isPlaying()) return;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(end, DURATION_MS - position);
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
        handler.removeCallbacks(end);
    }

    public void stopPlayback() {
        pause();
        lastPath = null;
    }

    public boolean isPlaying() {
        return startedAt >= 0;
    }

    public long getCurrentPosition() {
        return startedAt < 0 ? position : Math.min(DURATION_MS, position + SystemClock.uptimeMillis() - startedAt);
    }

    public long getDuration() {
        return DURATION_MS;
    }

    public void seekTo(long to) {
        boolean playing = isPlaying();
        pause();
        position = Math.max(0, Math.min(to, DURATION_MS));
        if (playing) start();
        if (onSeekComplete != null) handler.post(onSeekComplete::onSeekComplete);
    }

    private void end() {
        position = DURATION_MS;
        startedAt = -1;
        if (onCompletion != null) onCompletion.onCompletion();
    }

    /**
     * Fixed at full, where the SDK reports how much of the stream has been buffered.
     */
    public int getBufferPercentage() {
        return 100;
    }

    public HashMap<String, String> getMetadata() {
        return new HashMap<>();
    }

    public String getResponseInfo() {
        return "";
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setBufferingIndicator(View view) {
    }

    public void addIOCache(String url) {
    }

    public void setIOCacheSize(long size) {
    }

    public void setDisplayAspectRatio(int ratio) {
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        onInfo = listener;
    }

    /**
     * The listener is dropped, so no error is ever reported, unlike the SDK, which calls onError
     * when a video fails to open or play.
     */
    public void setOnErrorListener(PLOnErrorListener listener) {
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        onCompletion = listener;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnSeekCompleteListener(PLOnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }
}
