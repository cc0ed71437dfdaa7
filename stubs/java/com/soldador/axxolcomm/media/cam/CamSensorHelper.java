/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served): CamSensorHelper,
 * follows the phone's posture for the camera screen. There is no motion sensor here: the phone
 * stays upright, which is told once when the helper starts (onPortrait, orientation 0).
 */
package com.soldador.axxolcomm.media.cam;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class CamSensorHelper {
    public interface OnSensorChangedListener {
        void originalCallBack(int orientation);

        void onPortrait(int old);

        void onLandLeft();

        void onLandRight();
    }

    private final List<OnSensorChangedListener> listeners = new ArrayList<>();
    private boolean registered;

    public CamSensorHelper(Activity activity) {
    }

    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }

    public void addOnSensorChangedListener(OnSensorChangedListener listener) {
        listeners.add(listener);
    }

    public void onStart() {
        if (!registered) return;
        for (OnSensorChangedListener l : listeners) {
            l.originalCallBack(0);
        }
    }

    public void onStop() {
    }
}
