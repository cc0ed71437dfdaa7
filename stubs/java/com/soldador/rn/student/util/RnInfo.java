/*
 * Stand-in for the maker's React Native module com.soldador.rn (not served): RnInfo, what the
 * React manager is started with (module name, JS bundle file, initial properties).
 */
package com.soldador.rn.student.util;

import android.os.Bundle;

public class RnInfo {
    public final String moduleName;
    public final String jsBundleFile;
    public final Bundle launchOptions;

    public RnInfo(String moduleName, String jsBundleFile, Bundle launchOptions) {
        this.moduleName = moduleName;
        this.jsBundleFile = jsBundleFile;
        this.launchOptions = launchOptions;
    }
}
