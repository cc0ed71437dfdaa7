/*
 * Stand-in for the maker's base library com.gsbaselib (not served): TypeValue, dp to pixels on the
 * current display.
 */
package com.gsbaselib.utils;

import android.content.res.Resources;

public class TypeValue {
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
