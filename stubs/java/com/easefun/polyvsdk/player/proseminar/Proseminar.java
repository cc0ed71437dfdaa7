/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served): the
 * special-course player's callbacks (speed button, the question page's messages).
 */
package com.easefun.polyvsdk.player.proseminar;

import android.view.View;

public class Proseminar {
    public interface OnClickVideoSpeedListener {
        void onClickVideoSpeed(View view);
    }

    public interface OnJsCallback {
        void onSuccess(String extra);
    }
}
