/*
 * Stand-in for the maker's online-class library com.soldador.axxolcomm (not served): UtilsInitializer,
 * keeps the application context the library's modules were started with (OnLineSDKConfig.init).
 */
package com.soldador.axxolcomm.utils;

import android.content.Context;

public class UtilsInitializer {
    private static Context context;

    public static void init(Context c) {
        context = c == null ? null : c.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
