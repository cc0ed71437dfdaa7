/*
 * Stand-in for the PolyV player SDK com.easefun.polyvsdk (vendor repository, not served):
 * PolyvScreenUtils; the player here fills its parent, so there is no 16:9 height to set.
 */
package com.easefun.polyvsdk.util;

import android.app.Activity;

public class PolyvScreenUtils {
    public static void generateHeight16_9(Activity activity) {
    }
}
