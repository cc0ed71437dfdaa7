/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served):
 * ProseminarMediaController, the player's control bar. It keeps its title, address, speed text and
 * states; its speed button (speedView) and back button call the listeners set; the video view
 * reports the playing position here (progress), which goes to the progress listener.
 */
package com.easefun.polyvsdk.player.proseminar;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;

/**
 * Progress from the video view reaches the listener only while one is set and disable has not been
 * called, and nothing shown turns it back on. destroy drops the listener. playOrPause does nothing
 * until attach has linked a video; it then pauses or starts by isPlaying. isShowing and show/hide
 * work only through this view's visibility.
 */
public class ProseminarMediaController extends LinearLayout {
    public final TextView backView;
    public final TextView titleView;
    public final TextView speedView;
    public String videoUrl;
    public boolean report;
    private boolean locked;
    private boolean enabled = true;
    private PolyvVideoView video;
    private OnPlayingProgressListener progressListener;

    public ProseminarMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        backView = add("<");
        titleView = add("");
        speedView = add("1.0X");
    }

    private TextView add(String text) {
        TextView v = new TextView(getContext());
        v.setText(text);
        addView(v);
        return v;
    }

    public void attach(PolyvVideoView video) {
        this.video = video;
    }

    public void progress(View view, int position, int duration) {
        if (progressListener != null && enabled) {
            progressListener.onProgress(view, new PlayingProgressInfo(position, duration));
        }
    }

    public void initConfig(ViewGroup parent) {
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setVideoUrl(String url) {
        videoUrl = url;
    }

    public void setSpeedText(String text) {
        speedView.setText(text);
    }

    public void uiReport(boolean report) {
        this.report = report;
    }

    public void preparedView() {
    }

    public void changeToLandscape() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void hideTickTips() {
    }

    public void playOrPause() {
        if (video == null) return;
        if (video.isPlaying()) video.pause();
        else video.start();
    }

    public void resume() {
    }

    public void destroy() {
        progressListener = null;
    }

    public void disable() {
        enabled = false;
    }

    public void setOnPlayingProgressListener(OnPlayingProgressListener l) {
        progressListener = l;
    }

    public void setOnClickBackPressedListener(OnClickBackPressedListener l) {
        backView.setOnClickListener(v -> l.onClick());
    }

    public void setOnClickVideoSpeedListener(Proseminar.OnClickVideoSpeedListener l) {
        speedView.setOnClickListener(l::onClickVideoSpeed);
    }

    public interface OnPlayingProgressListener {
        void onProgress(View view, PlayingProgressInfo info);
    }

    public interface OnClickBackPressedListener {
        void onClick();
    }

    public static class PlayingProgressInfo {
        public final long position;
        public final long duration;

        PlayingProgressInfo(long position, long duration) {
            this.position = position;
            this.duration = duration;
        }
    }
}
