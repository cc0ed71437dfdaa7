/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served):
 * PolyvNetworkDetection, which tells Wi-Fi from mobile data by the system's active network and
 * keeps whether the user allowed playing on mobile data. It watches no change of network.
 */
package com.easefun.polyvsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class PolyvNetworkDetection {
    private final Context context;
    private boolean allowMobile;

    public PolyvNetworkDetection(Context context) {
        this.context = context;
    }

    private int type() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? -1 : info.getType();
    }

    public boolean isMobileType() {
        return type() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isWifiType() {
        return type() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isAllowMobile() {
        return allowMobile;
    }

    public void allowMobile() {
        allowMobile = true;
    }

    public void setOnNetworkChangedListener(IOnNetworkChangedListener l) {
    }

    public void destroy() {
    }

    public interface IOnNetworkChangedListener {
        void onChanged(int networkType);
    }
}
