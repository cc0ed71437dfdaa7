/*
 * Stand-in for the maker's log library com.gsbiloglib (not served): Util, the screen width in pixels.
 */
package com.gsbiloglib.util;

import android.content.Context;

public class Util {
    public static Integer getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
