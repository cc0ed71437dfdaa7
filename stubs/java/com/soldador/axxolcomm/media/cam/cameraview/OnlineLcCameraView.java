/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served):
 * OnlineLcCameraView, the camera preview (a host: the phone's camera). There is no camera here:
 * start opens it at once, and takePicture hands over a small JPEG (one grey square) as the shot.
 * It records what it was asked (CALLS).
 */
package com.soldador.axxolcomm.media.cam.cameraview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Records each start, stop, flash change and takePicture in CALLS. The first start after a stop
 * posts onCameraOpened to the main thread, and stop tells onCameraClosed at once on the caller's
 * thread. Each takePicture posts onPictureTaken with a 64×48 grey JPEG at quality 80. Callbacks
 * are told from a copy of the list, so one may add callbacks while being told.
 */
public class OnlineLcCameraView extends FrameLayout {
    public abstract static class Callback {
        public void onCameraOpened(OnlineLcCameraView cameraView) {
        }

        public void onCameraClosed(OnlineLcCameraView cameraView) {
        }

        public void onPictureTaken(OnlineLcCameraView cameraView, byte[] data) {
        }

        public void notPermission() {
        }

        public void onSurfaceChanged(int width, int height) {
        }
    }

    public static final List<String> CALLS = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int facing;
    private int flash;
    private boolean autoFocus;
    private boolean opened;

    public OnlineLcCameraView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.BLACK);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        CALLS.add("flash " + flash);
    }

    public int getFlash() {
        return flash;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public boolean getAutoFocus() {
        return autoFocus;
    }

    /** 预览方向（度） */
    public int getOrientation() {
        return 0;
    }

    public void start() {
        CALLS.add("start");
        if (opened) return;
        opened = true;
        main.post(() -> {
            for (Callback c : new ArrayList<>(callbacks)) c.onCameraOpened(this);
        });
    }

    public void stop() {
        CALLS.add("stop");
        if (!opened) return;
        opened = false;
        for (Callback c : new ArrayList<>(callbacks)) c.onCameraClosed(this);
    }

    public void takePicture() {
        CALLS.add("takePicture");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] data = out.toByteArray();
        main.post(() -> {
            for (Callback c : new ArrayList<>(callbacks)) c.onPictureTaken(this, data);
        });
    }
}
