/*
 * Stand-in for the maker's base library com.gsbaselib (not served): ErrorView, the error/empty state
 * laid over a page's content. netError/unContentError show it (with its text) and hide the registered
 * content; normalError hides it again; a tap reports the state shown to the listener (retry).
 */
package com.gsbaselib.utils.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class ErrorView extends TextView {
    public enum ERROR { NORMAL, NET_ERROR, UN_CONTENT }

    public interface OnClickCallBackListener {
        void onClick(ERROR status, View v);
    }

    private View content;
    private ERROR status = ERROR.NORMAL;
    private OnClickCallBackListener listener;

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
        setOnClickListener(v -> {
            if (listener != null) listener.onClick(status, v);
        });
    }

    public void register(View content) {
        this.content = content;
    }

    public void setClickCallBackListener(OnClickCallBackListener listener) {
        this.listener = listener;
    }

    public ERROR getStatus() {
        return status;
    }

    public void netError() {
        show(ERROR.NET_ERROR, "网络异常，点击重试");
    }

    public void unContentError() {
        show(ERROR.UN_CONTENT, "暂无内容");
    }

    public void normalError() {
        status = ERROR.NORMAL;
        setVisibility(GONE);
        if (content != null) content.setVisibility(VISIBLE);
    }

    private void show(ERROR status, String text) {
        this.status = status;
        setText(text);
        setVisibility(VISIBLE);
        if (content != null) content.setVisibility(GONE);
    }
}
