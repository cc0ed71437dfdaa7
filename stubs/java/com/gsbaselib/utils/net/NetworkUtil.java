/*
 * Stand-in for the maker's base library com.gsbaselib (not served): NetworkUtil, the kind of the
 * active network as text ("WIFI", "MOBILE", ... or "NONE"), sent with the live-lesson requests.
 */
package com.gsbaselib.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static String getNetWorkStatus(Context context) {
        if (context == null) return "NONE";
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "WIFI";
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : String.valueOf(info.getTypeName());
    }

    public static boolean isConnected(Context context) {
        return !"NONE".equals(getNetWorkStatus(context));
    }
}
