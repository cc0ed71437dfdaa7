/*
 * Title bar built in code as a frame with three text views: a "<" button at the start, the title
 * in the centre, and an empty button at the end. Taps on either button go to the single
 * OnTitleClickListener. Its default methods do nothing, so callers override only the side they
 * need.
 */
package com.soldador.largeclasshomework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 大班作业页面标题栏：左侧返回、居中标题、右侧按钮
 */
public class OnlineLcTitleBar extends FrameLayout {

    public interface OnTitleClickListener {
        default void onLeftClicked(View v) {
        }

        default void onRightClicked(View v) {
        }
    }

    private final TextView title;
    private OnTitleClickListener listener;

    public OnlineLcTitleBar(Context context) {
        this(context, null);
    }

    public OnlineLcTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView left = new TextView(context);
        left.setText("<");
        // Padding is given in raw pixels, not dp, so the touch area shrinks on denser screens.
        left.setPadding(32, 24, 32, 24);
        title = new TextView(context);
        // TextView reads this size as sp.
        title.setTextSize(17f);
        TextView right = new TextView(context);
        // No text is set on the end button here and no accessor exposes it, so it shows only as
        // padding.
        right.setPadding(32, 24, 32, 24);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        // The listener is read at tap time, so setClickListener may come after construction; with
        // no listener, taps do nothing.
        left.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClicked(v);
        });
        right.setOnClickListener(v -> {
            if (listener != null) listener.onRightClicked(v);
        });
    }

    public void setClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public void setTitleText(CharSequence text) {
        title.setText(text);
    }

    /** 标题字体样式（Typeface.BOLD 等） */
    public void setTextStyle(int style) {
        // A null typeface keeps the default family and applies only the style, for example
        // Typeface.BOLD.
        title.setTypeface(null, style);
    }

    public CharSequence getTitleText() {
        return title.getText();
    }
}
