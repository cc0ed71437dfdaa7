/*
 * Stand-in for the maker's React Native module com.soldador.rn (not served): GSReactManager, which
 * prepares the React Native host for the RN pages. No React Native runtime exists here; init only
 * records what it was given (the RnInfo of each call and the caller's class).
 */
package com.soldador.rn.base;

import android.app.Activity;

import com.soldador.rn.student.util.RnInfo;

import java.util.ArrayList;
import java.util.List;

public class GSReactManager {
    public static final List<RnInfo> initCalls = new ArrayList<>();
    public static String lastActivityClass;
    public static RnInfo lastRnInfo;

    public static void init(Activity activity, RnInfo rnInfo) {
        lastActivityClass = activity == null ? null : activity.getClass().getName();
        lastRnInfo = rnInfo;
        initCalls.add(rnInfo);
    }
}
