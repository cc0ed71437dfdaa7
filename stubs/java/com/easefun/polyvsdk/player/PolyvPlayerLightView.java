/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served):
 * PolyvPlayerLightView, the light level shown while a gesture changes it (value).
 */
package com.easefun.polyvsdk.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PolyvPlayerLightView extends View {
    public int value;

    public PolyvPlayerLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewLightValue(int value, boolean end) {
        this.value = value;
        setVisibility(end ? GONE : VISIBLE);
    }
}
