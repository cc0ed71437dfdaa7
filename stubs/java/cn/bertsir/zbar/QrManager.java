/*
 * Stand-in for the QR scanner library cn.bertsir.zbar (not served): QrManager. There is no camera
 * scanner here; startScan records the config and the activity it was asked from and keeps the
 * result callback, which a test can answer with deliver(text).
 */
package cn.bertsir.zbar;

import android.app.Activity;

public class QrManager {
    private static final QrManager INSTANCE = new QrManager();

    public QrConfig config;
    public Activity lastActivity;
    public OnScanResultCallback callback;

    public interface OnScanResultCallback {
        void onScanSuccess(String result);
    }

    public static QrManager getInstance() {
        return INSTANCE;
    }

    public QrManager init(QrConfig config) {
        this.config = config;
        return this;
    }

    public void startScan(Activity activity, OnScanResultCallback callback) {
        this.lastActivity = activity;
        this.callback = callback;
    }

    /** 模拟扫码成功 */
    public void deliver(String result) {
        if (callback != null) callback.onScanSuccess(result);
    }
}
