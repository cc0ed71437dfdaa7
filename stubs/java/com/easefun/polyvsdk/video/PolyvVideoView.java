/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served):
 * PolyvVideoView. It decodes nothing: it records the source, route, speed, position and the state
 * it was asked for; a source set is prepared on the main looper (duration DURATION) and starts
 * playing. What the SDK would report while playing is reported through playTo (the position, to
 * the media controller's progress listener; at the duration the end) and fail (a play error).
 */
package com.easefun.polyvsdk.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.easefun.polyvsdk.player.proseminar.ProseminarMediaController;
import com.easefun.polyvsdk.video.listener.*;

/**
 * setVideoPath and setVid reset position, completion and prepared at once, then post the
 * preparation that reads DURATION, sets playing and calls onPrepared. Until then getDuration gives
 * 0 and start leaves playing false. changeRoute posts the saved position after that preparation,
 * and posts on the main looper run in order, so the position comes back once the reload is done.
 * playTo caps the position at the duration. It reports once to the controller, then fires
 * completion a single time until start or a reload clears it. Only the prepared, completion and
 * play-error listeners are kept.
 */
public class PolyvVideoView extends FrameLayout {
    /** 替身视频的时长（毫秒） */
    public static int DURATION = 600_000;

    public String path;
    public String vid;
    public int route = 1;
    private float speed = 1f;
    private int position;
    private int duration;
    private boolean prepared;
    private boolean playing;
    private boolean completed;
    private int volume = 50;
    private int brightness = 50;
    private ProseminarMediaController controller;
    private IPolyvOnPreparedListener2 onPrepared;
    private IPolyvOnCompletionListener2 onCompletion;
    private IPolyvOnVideoPlayErrorListener2 onError;

    public PolyvVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path) {
        this.path = path;
        load();
    }

    public void setVid(String vid) {
        this.vid = vid;
        load();
    }

    private void load() {
        prepared = false;
        completed = false;
        position = 0;
        post(() -> {
            prepared = true;
            playing = true;
            duration = DURATION;
            if (onPrepared != null) onPrepared.onPrepared();
        });
    }

    /** 替身：播放到 position 毫秒，进度报给控制栏，到时长即播完 */
    public void playTo(int position) {
        this.position = Math.min(position, duration);
        if (controller != null) controller.progress(this, this.position, duration);
        if (this.position >= duration && !completed) {
            completed = true;
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion();
        }
    }

    /** 替身：播放出错 */
    public void fail(int errorCode) {
        playing = false;
        if (onError != null) onError.onVideoPlayError(errorCode);
    }

    public void changeRoute(int route) {
        this.route = route;
        int at = position;
        load();
        post(() -> position = at);
    }

    public void setMediaController(ProseminarMediaController controller) {
        this.controller = controller;
        controller.attach(this);
    }

    public void start() {
        playing = prepared;
        completed = false;
    }

    public void pause() {
        playing = false;
    }

    public void seekTo(int position) {
        this.position = position;
    }

    public void release() {
        prepared = false;
        playing = false;
    }

    public void destroy() {
        release();
    }

    public boolean onActivityStop() {
        boolean was = playing;
        playing = false;
        return was;
    }

    public void onActivityResume() {
        playing = prepared;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isInPlaybackState() {
        return prepared;
    }

    public boolean isCompletedState() {
        return completed;
    }

    public boolean isExceptionCompleted() {
        return false;
    }

    public boolean isLocalPlay() {
        return false;
    }

    public int getDuration() {
        return prepared ? duration : 0;
    }

    public int getCurrentPosition() {
        return position;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getBrightness(Activity activity) {
        return brightness;
    }

    public void setBrightness(Activity activity, int brightness) {
        this.brightness = brightness;
    }

    public void setOnPreparedListener(IPolyvOnPreparedListener2 l) {
        onPrepared = l;
    }

    public void setOnCompletionListener(IPolyvOnCompletionListener2 l) {
        onCompletion = l;
    }

    public void setOnVideoPlayErrorListener(IPolyvOnVideoPlayErrorListener2 l) {
        onError = l;
    }

    public void setOnVideoTimeoutListener(IPolyvOnVideoTimeoutListener l) {
    }

    public void setOnVideoStatusListener(IPolyvOnVideoStatusListener l) {
    }

    public void setOnGestureLeftUpListener(IPolyvOnGestureLeftUpListener l) {
    }

    public void setOnGestureLeftDownListener(IPolyvOnGestureLeftDownListener l) {
    }

    public void setOnGestureRightUpListener(IPolyvOnGestureRightUpListener l) {
    }

    public void setOnGestureRightDownListener(IPolyvOnGestureRightDownListener l) {
    }

    public void setOnGestureSwipeLeftListener(IPolyvOnGestureSwipeLeftListener l) {
    }

    public void setOnGestureSwipeRightListener(IPolyvOnGestureSwipeRightListener l) {
    }

    public void setOnGestureClickListener(IPolyvOnGestureClickListener l) {
    }

    public void setOnGestureDoubleClickListener(IPolyvOnGestureDoubleClickListener l) {
    }

    public void setPlayerBufferingIndicator(View view) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setOpenPreload(boolean open, int count) {
    }

    public void setAutoContinue(boolean auto) {
    }

    public void setNeedGestureDetector(boolean need) {
    }

    public void setSeekType(int type) {
    }

    public void setLoadTimeoutSecond(boolean on, int seconds) {
    }

    public void setBufferTimeoutSecond(boolean on, int seconds) {
    }

    public void disableScreenCAP(Activity activity, boolean disable) {
    }

    public void setPriorityMode(String mode) {
    }
}
