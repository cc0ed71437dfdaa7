/*
 * Stand-in for the QQ open SDK com.tencent.tauth (not served): Tencent, of which the app only
 * grants the SDK its permission before sharing to QQ.
 */
package com.tencent.tauth;

public class Tencent {
    public static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }
}
