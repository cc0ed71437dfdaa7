/*
 * Stand-in for the maker's React Native module com.soldador.rn (not served): ReactConfig, where
 * the JS bundle of the student pages is found. No bundle is shipped here; the path is the
 * conventional asset bundle name and can be reassigned.
 */
package com.soldador.rn.student.util;

public class ReactConfig {
    public static String jsBundleFile = "assets://index.android.bundle";

    public static String getJsBundleFile() {
        return jsBundleFile;
    }
}
