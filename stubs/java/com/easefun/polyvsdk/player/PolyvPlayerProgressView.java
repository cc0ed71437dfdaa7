/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served):
 * PolyvPlayerProgressView, the seek target shown while a swipe moves it (max, value).
 */
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PolyvPlayerProgressView extends View {
    public int max;
    public int value;

    public PolyvPlayerProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewMaxValue(int max) {
        this.max = max;
    }

    public void resetMaxValue() {
        max = 0;
    }

    public void setViewProgressValue(int value, int max, boolean end, boolean forward) {
        this.value = value;
        setVisibility(end ? GONE : VISIBLE);
    }
}
