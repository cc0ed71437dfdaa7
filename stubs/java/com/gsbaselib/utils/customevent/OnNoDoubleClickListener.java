/*
 * Stand-in for the maker's base library com.gsbaselib (not served): OnNoDoubleClickListener, a click
 * listener that drops a second tap within 500 ms of the last one it passed on.
 */
package com.gsbaselib.utils.customevent;

import android.os.SystemClock;
import android.view.View;

import com.gsbiloglib.log.GSLogUtil;

public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    private long last = -1000;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (now - last < 500) return;
        last = now;
        onNoDoubleClick(v);
    }

    public abstract void onNoDoubleClick(View v);

    /** 点击埋点 */
    public void collectClickEvent(String key) {
        GSLogUtil.collectClickLog("", key, "");
    }
}
