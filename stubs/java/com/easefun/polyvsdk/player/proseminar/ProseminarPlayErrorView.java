/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served):
 * ProseminarPlayErrorView, shown over a video that failed, with its error code and two buttons:
 * retry (retryView) and another route (routeView).
 */
package com.easefun.polyvsdk.player.proseminar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.video.PolyvVideoView;

/**
 * The retry listener reads errorCode when tapped, so it gets the code from the latest show call,
 * or 0 if show was never called.
 */
public class ProseminarPlayErrorView extends LinearLayout {
    public final TextView codeView;
    public final TextView retryView;
    public final TextView routeView;
    private int errorCode;

    public ProseminarPlayErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeView = add("");
        retryView = add("重试");
        routeView = add("切换线路");
        setVisibility(GONE);
    }

    private TextView add(String text) {
        TextView v = new TextView(getContext());
        v.setText(text);
        addView(v);
        return v;
    }

    public void show(int errorCode, PolyvVideoView video) {
        this.errorCode = errorCode;
        codeView.setText("播放异常 " + errorCode);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setRetryPlayListener(IRetryPlayListener l) {
        retryView.setOnClickListener(v -> l.onRetry(errorCode));
    }

    public void setShowRouteViewListener(IShowRouteViewListener l) {
        routeView.setOnClickListener(v -> l.onShow());
    }

    public interface IRetryPlayListener {
        void onRetry(int errorCode);
    }

    public interface IShowRouteViewListener {
        void onShow();
    }
}
