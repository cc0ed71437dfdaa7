/* Stand-in for the maker's student library com.gstudentlib (not served): the device and app details the library reports. */
package com.gstudentlib.bean;

public class DeviceInfoBean {
    public String appVersion = "";
    public String systemType = "android";
    public int systemVersion = android.os.Build.VERSION.SDK_INT;
    public String deviceId = "";
    public int screenWidth = android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    public int screenHeight = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels;

    public int getScreenHeight() {
        return screenHeight;
    }
}
